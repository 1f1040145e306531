package com.ixmeto.leitnary.leitnerbox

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

class LeitnerBoxFragment : Fragment() {
    internal lateinit var adaptor: LeitnerBoxAdaptor
    internal lateinit var etStartWith: EditText
    internal lateinit var spScope: Spinner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_leitner_box, container, false)
        etStartWith = view.findViewById(R.id.etStartWith)
        spScope = view.findViewById(R.id.spScope)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rvVocabs)
        adaptor = LeitnerBoxAdaptor("", UserDb.SearchScope.BOX_1, requireActivity())
        recyclerView.adapter = adaptor
        // a swipe takes the word out of the box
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
        return view
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    fun reload() {
        // R.array.leitnerbox_scopes runs from BOX_1 to DONE, as UserDb.SearchScope does from its second
        adaptor.updateAdaptor(etStartWith.text.toString(), UserDb.SearchScope.values()[spScope.selectedItemPosition + 1])
    }
}
