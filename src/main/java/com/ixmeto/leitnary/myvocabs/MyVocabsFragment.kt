/*
 * Fills the shared vocab list screen for My vocabs. Its adaptor starts with no prefix over ALL
 * words, and reload maps the spinner through SCOPES. The add button opens AddVocabDialogFragment,
 * and MainActivity turns that dialog's dismissal into a reload.
 */
package com.ixmeto.leitnary.myvocabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.UserDb
import com.ixmeto.leitnary.VocabListFragment

/**
 * A swipe deletes the word; a button adds one.
 */
class MyVocabsFragment : VocabListFragment<MyVocabsAdaptor>(R.layout.fragment_my_vocabs) {

    override fun createAdaptor() = MyVocabsAdaptor("", UserDb.SearchScope.ALL, requireActivity())

    override fun getVocab(position: Int) = adaptor.getVocab(position)

    override fun reload() {
        // selectedItemPosition indexes SCOPES directly, so the spinner must offer exactly these
        // three scopes in this order; position 1, for example, gives BOOKMARKED.
        adaptor.updateAdaptor(etStartWith.text.toString(), SCOPES[spScope.selectedItemPosition])
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view.findViewById<View>(R.id.btAddVocab).setOnClickListener {
            AddVocabDialogFragment().show(parentFragmentManager, "addVocabDialogFragment")
        }
        return view
    }

    companion object {
        // in the order of R.array.myvocabs_scopes
        private val SCOPES = arrayOf(UserDb.SearchScope.ALL, UserDb.SearchScope.BOOKMARKED, UserDb.SearchScope.IN_LEITNERBOX)
    }
}
