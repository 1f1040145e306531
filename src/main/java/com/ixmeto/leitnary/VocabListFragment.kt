package com.ixmeto.leitnary

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.definition.DefinitionActivity
import com.ixmeto.leitnary.models.Vocab

/**
 * My vocabs and Leitner box: a prefix field (etStartWith) and a scope choice (spScope) over a list
 * (rvVocabs) that pages in by itself. A swipe hands the row to the adaptor's onItemDismiss and a tap
 * opens the word's definition.
 */
abstract class VocabListFragment<A>(private val layout: Int) : Fragment()
        where A : RecyclerView.Adapter<*>, A : ItemTouchHelperAdapter {
    internal lateinit var adaptor: A
    internal lateinit var etStartWith: EditText
    internal lateinit var spScope: Spinner

    abstract fun createAdaptor(): A

    abstract fun getVocab(position: Int): Vocab

    /**
     * Hands the prefix and the chosen scope to the adaptor.
     */
    abstract fun reload()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layout, container, false)
        etStartWith = view.findViewById(R.id.etStartWith)
        spScope = view.findViewById(R.id.spScope)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rvVocabs)
        adaptor = createAdaptor()
        recyclerView.adapter = adaptor
        ItemTouchHelper(SimpleItemTouchHelperCallback(adaptor)).attachToRecyclerView(recyclerView)
        recyclerView.addOnItemTouchListener(MainActivity.RecyclerTouchListener(requireActivity(), recyclerView, object : MainActivity.ClickListener {
            override fun onClick(view: View, position: Int) {
                val intent = Intent(activity, DefinitionActivity::class.java)
                intent.putExtra(DefinitionActivity.EXTRA_WORD, getVocab(position).word)
                startActivity(intent)
            }

            override fun onLongClick(view: View, position: Int) {
            }
        }))

        etStartWith.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) = reload()
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        spScope.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) = reload()
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        return view
    }

    /**
     * Words looked up since the list was made show when the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        reload()
    }
}
