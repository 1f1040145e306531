/*
 * Feeds a RecyclerView with UserDb vocabs matching a prefix and a search scope, loading them in
 * pages. The row count comes from getVocabsCount and the first 100 rows from getVocabs.
 * onBindViewHolder fetches more when a position past the loaded list is bound. updateAdaptor
 * reloads both for a new filter, and a swiped row is deleted from the database and the list.
 */
package com.ixmeto.leitnary.myvocabs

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

class MyVocabsAdaptor(
        private var mStartWith: String,
        private var mScope: UserDb.SearchScope,
        private val mContext: Context) :
        RecyclerView.Adapter<MyVocabsAdaptor.ViewHolder>(), ItemTouchHelperAdapter {

    private val db = UserDb.getInstance()
    /**
     * mCount is the full number of matches and is what getItemCount reports, while mVocabs may
     * hold fewer rows.
     */
    private var mCount = db.getVocabsCount(Date(),
            mStartWith, mScope)
    private var mVocabs: MutableList<Vocab>? = db.getVocabs(Date(),
            "", mStartWith, mScope, 100)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvWord = itemView.findViewById(R.id.tvWord) as TextView
        var tvComment = itemView.findViewById(R.id.tvComment) as TextView
        var colorBand = itemView.findViewById(R.id.circleTag) as ColorBand
    }

    fun updateAdaptor(startWith: String, scope: UserDb.SearchScope) {
        mStartWith = startWith
        mScope = scope
        mCount = db.getVocabsCount(Date(), startWith, scope)
        mVocabs = db.getVocabs(Date(), "", startWith, scope, 100)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVocabsAdaptor.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val rowView = inflater.inflate(R.layout.myvocabs_item, parent, false)

        return ViewHolder(rowView)
    }



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position >= mCount)
            throw RuntimeException("position >= mCount")

        // Continue loading the rest of the vocabs
        val i = position - mVocabs!!.size
        // The next page is requested after the last loaded vocab's updatedAt and word, or from now
        // and an empty word when nothing is loaded.
        val dt = if (mVocabs!!.size != 0) mVocabs!![mVocabs!!.size - 1].updatedAt else Date()
        val tag = if (mVocabs!!.size != 0) mVocabs!![mVocabs!!.size - 1].word else ""

        if (i >= 0)
            mVocabs!!.addAll(db.getVocabs(dt, tag,
                    mStartWith, mScope, 100 + 2 * i))

        // Load view.
        val vocab = mVocabs!![position]
        holder.tvWord.text = HelperFuncs.indexToSuperscript(vocab.word)
        holder.tvComment.text = vocab.metadata.comment
        // Leitner membership wins over bookmarking: state 2, then 1, else 0, each with
        // checkedCount.
        if (vocab.leitner_isInLeitnerBox) holder.colorBand.setState(2, vocab.checkedCount)
        else if (vocab.bookmarkLevel == 1) holder.colorBand.setState(1, vocab.checkedCount)
        else holder.colorBand.setState(0, vocab.checkedCount)
    }

    override fun getItemCount(): Int {
        return mCount
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
    }

    /**
     * The database row goes first, then the list and mCount shrink together so positions match
     * getItemCount.
     */
    override fun onItemDismiss(position: Int) {
        UserDb.getInstance().deleteVocab(mVocabs!![position])
        mVocabs!!.removeAt(position)
        mCount -= 1
        notifyItemRemoved(position)
    }

    fun getVocab(position: Int): Vocab {
        return mVocabs!![position]
    }
}
