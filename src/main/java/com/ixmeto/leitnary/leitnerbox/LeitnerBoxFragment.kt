package com.ixmeto.leitnary.leitnerbox

import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.UserDb
import com.ixmeto.leitnary.VocabListFragment

/**
 * A swipe takes the word out of the box.
 */
class LeitnerBoxFragment : VocabListFragment<LeitnerBoxAdaptor>(R.layout.fragment_leitner_box) {

    override fun createAdaptor() = LeitnerBoxAdaptor("", UserDb.SearchScope.BOX_1, requireActivity())

    override fun getVocab(position: Int) = adaptor.getVocab(position)

    override fun reload() {
        // R.array.leitnerbox_scopes runs from BOX_1 to DONE, as UserDb.SearchScope does from its second
        adaptor.updateAdaptor(etStartWith.text.toString(), UserDb.SearchScope.values()[spScope.selectedItemPosition + 1])
    }
}
