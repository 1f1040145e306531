/*
 * Supplies RecyclerView rows for the vocabs that match a prefix and a search scope. The rows are
 * loaded from UserDb in pages. count holds the full number of matches, while vocabs holds only the
 * rows loaded so far, starting with 100. onBindViewHolder loads more rows when a position goes
 * past the loaded rows, using the last loaded row's updatedAt and word as the point to continue
 * from. A swipe-dismiss takes the word out of the Leitner box and drops its row.
 */
package com.ixmeto.leitnary.leitnerbox

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixmeto.leitnary.HelperFuncs
import com.ixmeto.leitnary.ItemTouchHelperAdapter
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.UserDb
import com.ixmeto.leitnary.models.Vocab
import com.ixmeto.leitnary.widget.ColorBand

import java.util.Date

class LeitnerBoxAdaptor(
    private var startWith: String,
    private var scope: UserDb.SearchScope,
    private val mContext: Context
): RecyclerView.Adapter<LeitnerBoxAdaptor.ViewHolder>(), ItemTouchHelperAdapter {

    private val db: UserDb = UserDb.getInstance()
    /**
     * getItemCount reports this total, so positions can reach beyond the rows held in vocabs until
     * more are fetched.
     */
    private var count = db.getVocabsCount(Date(), startWith, scope)
    private var vocabs = db.getVocabs(Date(), "", startWith, scope, 100)

    /**
     * Reloads both the total and the first page from scratch, which throws away any rows loaded
     * earlier.
     */
    fun updateAdaptor(startWith: String, scope: UserDb.SearchScope) {
        this.startWith = startWith
        this.scope = scope
        count = db.getVocabsCount(Date(), startWith, scope)
        vocabs = db.getVocabs(Date(), "", startWith, scope, 100)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.myvocabs_item, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (position >= count) {
            throw RuntimeException("position >= mCount")
        }

        // check if we need to ask for more entries
        val localPosition = position - vocabs.size
        // With nothing loaded yet, the query continues from the current time and an empty word.
        var oldestItemTime = if (vocabs.size != 0) vocabs[vocabs.size - 1].updatedAt else Date()
        var oldestItemString = if (vocabs.size != 0) vocabs[vocabs.size - 1].word else ""
        // Example: with 100 rows loaded, position 100 gives localPosition 0 and fetches 100 more
        // rows. Position 105 gives 5 and fetches 110 rows, which covers the gap.
        if (localPosition >= 0) {
            vocabs.addAll(db.getVocabs(oldestItemTime, oldestItemString, startWith, scope, 100 + localPosition * 2))
        }

        // inflate data into recyclerView
        val vocab = vocabs[position]
        holder.tvWord.text = HelperFuncs.indexToSuperscript(vocab.word)
        holder.tvComment.text = vocab.metadata.comment
        // Leitner-box membership takes priority over bookmarking when choosing the band state (2,
        // then 1, then 0), and checkedCount is always passed along.
        if (vocab.leitner_isInLeitnerBox) {
            holder.colorBand.setState(2, vocab.checkedCount)
        } else if (vocab.bookmarkLevel == 1) {
            holder.colorBand.setState(1, vocab.checkedCount)
        } else {
            holder.colorBand.setState(0, vocab.checkedCount)
        }
    }

    override fun getItemCount(): Int {
        return count
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvWord: TextView = itemView.findViewById(R.id.tvWord)
        var tvComment:TextView = itemView.findViewById(R.id.tvComment)
        var colorBand: ColorBand = itemView.findViewById(R.id.circleTag)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
    }

    /**
     * The word is only marked as out of the box in the database, not deleted. count is reduced so
     * that it still matches the rows that remain.
     */
    override fun onItemDismiss(position: Int) {
        val vocab = vocabs[position]
        vocab.leitner_isInLeitnerBox = false
        UserDb.getInstance().updateVocab(vocab)
        vocabs.removeAt(position)
        count--
        notifyItemRemoved(position)
    }

    /**
     * Indexes only the loaded rows, so the position must be one that has already been bound.
     */
    fun getVocab(position: Int): Vocab {
        return vocabs[position]
    }
}
