/*
 * Runs the search screen: text typed into an EditText is matched against DictionaryDb, and the
 * results are listed through LookupAdaptor, with a button to clear the text. onCreate loads
 * matches for the empty query so that onCreateView can attach the first adapter. Each text change
 * re-queries words and idioms, swaps in a new adapter and scrolls to the top. Tapping a row opens
 * DefinitionActivity, resolving the position through the adapter's helpers against the fragment's
 * current lists. onResume clears the text with mEditTextFlag raised so the watcher skips the
 * query.
 */
package com.ixmeto.leitnary.lookup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixmeto.leitnary.DictionaryDb
import com.ixmeto.leitnary.MainActivity
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.definition.DefinitionActivity
import com.ixmeto.leitnary.models.ArianpourEntry

/**
 * A simple [Fragment] subclass.
 * Use the [LookupFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LookupFragment : Fragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    private var mListener: OnFragmentInteractionListener? = null
    internal lateinit var editText: EditText
    /**
     * While true, afterTextChanged only updates the clear button and returns before querying.
     */
    internal var mEditTextFlag: Boolean = false
    private lateinit var btClearText: ImageView

    // recycler view
    private var recyclerView: RecyclerView? = null
    /**
     * These lists are replaced on every text change. The click handler indexes them by adapter
     * position, so they must stay the lists the attached adapter was built from.
     */
    private lateinit var arianpourEntries: List<ArianpourEntry>
    private lateinit var idiomEntries: List<Triple<String, String, String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
        // The empty query fills both lateinit lists before onCreateView reads them to build the
        // adapter.
        arianpourEntries = DictionaryDb.getInstance().getMatchedWords("")
        idiomEntries = DictionaryDb.getInstance().getMatchedIdioms("")
    }

    override fun onResume() {
        super.onResume()

        // Raising the flag around setText stops the watcher from re-querying while the field is
        // cleared.
        mEditTextFlag = true
        editText.setText("")
        mEditTextFlag = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view : View = inflater.inflate(R.layout.fragment_lookup, container, false)

        // Clear text button
        btClearText = view.findViewById(R.id.btClearText)
        // The flag is false here, so the watcher re-queries with the empty string.
        btClearText.setOnClickListener({
            editText.setText("")
        })

        // Recycler view
        recyclerView = view.findViewById(R.id.rvDictionary)
        val adaptor = LookupAdaptor(arianpourEntries, idiomEntries, requireActivity())
        recyclerView!!.setAdapter(adaptor)

        // Any touch on the list hides the keyboard. Returning false leaves the touch unconsumed,
        // so scrolling and item clicks still work.
        recyclerView!!.setOnTouchListener({ v, _ ->
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            false
        })

        // The position is mapped to a word or an idiom with the same helpers the adapter uses for
        // binding.
        recyclerView!!.addOnItemTouchListener(MainActivity.RecyclerTouchListener(requireActivity(), recyclerView!!, object : MainActivity.ClickListener {
            override fun onClick(view: View, position: Int) {
                val intent = Intent(activity, DefinitionActivity::class.java)
                val adaptor : LookupAdaptor = recyclerView!!.adapter as LookupAdaptor
                if (adaptor.isIdiom(position)) {
                    val idiomIndex = adaptor.getIdiomIndex(position)
                    // For idioms, the second component is sent as EXTRA_WORD and the first, the
                    // idiom text, as EXTRA_IDIOM.
                    intent.putExtra(DefinitionActivity.EXTRA_WORD, idiomEntries[idiomIndex].second)
                    intent.putExtra(DefinitionActivity.EXTRA_IDIOM, idiomEntries[idiomIndex].first)
                } else {
                    val wordIndex = adaptor.getWordIndex(position)
                    intent.putExtra(DefinitionActivity.EXTRA_WORD, arianpourEntries[wordIndex].word)
                }

                startActivity(intent)
            }

            override fun onLongClick(view: View, position: Int) {
            }
        }))

        // EditText
        editText = view.findViewById(R.id.editText)
        // The lists are refreshed after each edit, which keeps the click handler's indices aligned
        // with the new adapter.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The clear button hides on empty text. This runs before the flag check, so it
                // also applies during onResume's clear.
                if (s.length == 0) {
                    btClearText.visibility = View.INVISIBLE
                } else {
                    btClearText.visibility = View.VISIBLE
                }

                if (mEditTextFlag) return

                // Both lists are reassigned before the new adapter is built, so clicks resolve
                // against the same data the adapter shows.
                arianpourEntries = DictionaryDb.getInstance().getMatchedWords(s.toString())
                idiomEntries = DictionaryDb.getInstance().getMatchedIdioms(s.toString())

                val adaptor = LookupAdaptor(arianpourEntries, idiomEntries, activity!!)
                // Passing false keeps the existing holders for reuse, since the new adapter uses
                // the same view types and layouts.
                recyclerView!!.swapAdapter(adaptor, false)

                val mLayoutManager : LinearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                // Each new query shows its results from the top.
                mLayoutManager.scrollToPosition(0)
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        return view
    }

    /**
     * Does nothing while mListener is null.
     */
    fun onButtonPressed(uri: Uri) {
        if (mListener != null) {
            mListener!!.onFragmentInteraction(uri)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener avoids calling into a detached host.
        mListener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment LookupFragment.
         */
        fun newInstance(param1: String, param2: String): LookupFragment {
            // The parameters travel in the arguments bundle, and onCreate reads them back under
            // the same keys.
            val fragment = LookupFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
