package com.ixmeto.leitnary.myvocabs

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
import com.ixmeto.leitnary.MainActivity
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.SimpleItemTouchHelperCallback
import com.ixmeto.leitnary.UserDb
import com.ixmeto.leitnary.definition.DefinitionActivity

class MyVocabsFragment : Fragment() {
    internal lateinit var adaptor: MyVocabsAdaptor
    internal lateinit var etStartWith: EditText
    internal lateinit var spScope: Spinner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_my_vocabs, container, false)
        etStartWith = view.findViewById(R.id.etStartWith)
        spScope = view.findViewById(R.id.spScope)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rvVocabs)
        adaptor = MyVocabsAdaptor("", UserDb.SearchScope.ALL, requireActivity())
        recyclerView.adapter = adaptor
        // a swipe deletes the word
        ItemTouchHelper(SimpleItemTouchHelperCallback(adaptor)).attachToRecyclerView(recyclerView)
        recyclerView.addOnItemTouchListener(MainActivity.RecyclerTouchListener(requireActivity(), recyclerView, object : MainActivity.ClickListener {
            override fun onClick(view: View, position: Int) {
                val intent = Intent(activity, DefinitionActivity::class.java)
                intent.putExtra(DefinitionActivity.EXTRA_WORD, adaptor.getVocab(position).word)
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
        view.findViewById<View>(R.id.btAddVocab).setOnClickListener {
            AddVocabDialogFragment().show(parentFragmentManager, "addVocabDialogFragment")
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

    fun reload() {
        adaptor.updateAdaptor(etStartWith.text.toString(), SCOPES[spScope.selectedItemPosition])
    }

    companion object {
        // in the order of R.array.myvocabs_scopes
        private val SCOPES = arrayOf(UserDb.SearchScope.ALL, UserDb.SearchScope.BOOKMARKED, UserDb.SearchScope.IN_LEITNERBOX)
    }
}
