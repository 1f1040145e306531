/*
 * Runs a swipe-card review of the vocabs that UserDb reports as due at the current time. A left
 * swipe sends a word back to box 1 and a right swipe moves it up one box. Either way the box-entry
 * time is stamped and the word is saved through UserDb. The vocabs list is shared with
 * CardsAdapter, so after each exit the listener drops the head of the list and notifies the
 * adapter. The left and right buttons trigger the same swipes on the top card and are hidden when
 * no cards are left.
 */
package com.ixmeto.leitnary.review

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.lorentzos.flingswipe.SwipeFlingAdapterView
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.UserDb
import com.ixmeto.leitnary.definition.DefinitionActivity
import com.ixmeto.leitnary.models.Vocab
import java.util.Date

class ReviewFragment : Fragment() {
    internal lateinit var flingContainer: com.lorentzos.flingswipe.SwipeFlingAdapterView
    internal lateinit var vocabs: MutableList<Vocab>
    internal lateinit var cardsAdapter: CardsAdapter
    internal lateinit var left: Button
    internal lateinit var right: Button
    private var mListener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded once when the fragment is created, before onCreateView builds the adapter over
        // this same list.
        vocabs = UserDb.getInstance().getVocabsForReview(Date())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_review, container, false)
        flingContainer = view.findViewById(R.id.swipeFlingframe)


        cardsAdapter = CardsAdapter(activity!!, R.layout.flingview_item, vocabs)
        flingContainer.adapter = cardsAdapter
        flingContainer.setFlingListener(object : com.lorentzos.flingswipe.SwipeFlingAdapterView.onFlingListener {
            override fun removeFirstObjectInAdapter() {
                Log.d("LIST", "removed object!")
                // The container treats index 0 as the top card, so removing the head keeps vocabs
                // in step with what is shown.
                vocabs.removeAt(0)
                cardsAdapter.notifyDataSetChanged()
            }

            override fun onLeftCardExit(dataObject: Any) {
                val vocab = dataObject as Vocab
                vocab.leitner_enteredCurrentBoxAt = Date()
                // Resets to box 1 whatever box the word was in before.
                vocab.leitner_currentBox = 1
                UserDb.getInstance().updateVocab(vocab)
            }

            override fun onRightCardExit(dataObject: Any) {
                val vocab = dataObject as Vocab
                vocab.leitner_enteredCurrentBoxAt = Date()
                // Promotes by exactly one box, so box 2 becomes 3. No upper limit is applied here,
                // and a null box makes the !! throw.
                vocab.leitner_currentBox = vocab.leitner_currentBox!! + 1
                UserDb.getInstance().updateVocab(vocab)
            }

            override fun onAdapterAboutToEmpty(itemsInAdapter: Int) {
                // Hides the buttons only once the last card has gone; while cards remain they stay
                // visible.
                if (itemsInAdapter == 0) {
                    right!!.visibility = View.INVISIBLE
                    left!!.visibility = View.INVISIBLE
                }
            }

            override fun onScroll(scrollProgressPercent: Float) {

            }
        })

        flingContainer.setOnItemClickListener { itemPosition, dataObject ->
            val intent = Intent(context, DefinitionActivity::class.java)
            // itemPosition indexes the current vocabs, which no longer holds cards already swiped
            // away.
            intent.putExtra(DefinitionActivity.EXTRA_WORD, vocabs[itemPosition].word)
            startActivity(intent)
        }

        left = view.findViewById(R.id.left)
        left!!.setOnClickListener { flingContainer.getTopCardListener().selectLeft() }
        right = view.findViewById(R.id.right)
        right!!.setOnClickListener { flingContainer.getTopCardListener().selectRight() }

        // Covers a review that starts with no due words by hiding both buttons before any swipe
        // happens.
        if (vocabs.size == 0) {
            right!!.visibility = View.INVISIBLE
            left!!.visibility = View.INVISIBLE
        }
        return view
    }

    /**
     * Does the same thing as the right button's click listener, taking a View so it matches a
     * click-handler signature.
     */
    fun right(view: View) {
        flingContainer.getTopCardListener().selectRight()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        fun newInstance(): ReviewFragment {
            return ReviewFragment()
        }
    }
}
