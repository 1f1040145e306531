/*
 * Shows a vocab's note as the only possible row, reusing the note layout, NoteVH and RowType from
 * BaEnAdaptor. The init block decides the rows once. After that, getItemViewType,
 * onCreateViewHolder and onBindViewHolder only ever meet the note type.
 */
package com.ixmeto.leitnary.definition

import android.content.Context
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.models.Vocab

class CustomPhraseAdaptor(vocab: Vocab,
                          private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds at most one row. With a null comment it stays empty, so getItemCount returns 0 and
     * nothing is shown.
     */
    private val rows: MutableList<RowType> = mutableListOf()

    init {
        //has notes? add
        if (vocab.metadata.comment != null) {
            rows.add(RowType.NOTE(vocab))
        }

    }

    override fun getItemViewType(position: Int): Int {
        return rows[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflate the custom layout
        val holder: RecyclerView.ViewHolder?

        val inflater = LayoutInflater.from(mContext)
        // Only the note type can arrive here, since rows holds nothing else. Any other type would
        // leave holder null and make the assertion below throw.
        when (viewType) {
            RowType.TYPE_NOTE -> {
                // Inflate the custom layout
                val view = inflater.inflate(R.layout.definition_note, parent, false)
                holder = NoteVH(view)
            }
            else -> holder = null
        }

        // Return a new holder instance
        return holder!!
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // Get the data model based on position
        val row: RowType
        val type = viewHolder.itemViewType

        when (type) {
            RowType.TYPE_NOTE -> {
                row = rows[position] as RowType.NOTE
                var vh = viewHolder as NoteVH
                vh.tvNote.text = row.vocab.metadata.comment

                val spannableStringBuilder = SpannableString(row.vocab.word)
                // The word is drawn at twice the normal size as the note's heading.
                spannableStringBuilder.setSpan(RelativeSizeSpan(2f), 0, spannableStringBuilder.length, 0)
                vh.tvNoteHeader.text = spannableStringBuilder
            }

        }
    }

    override fun getItemCount(): Int {
        return rows.size
    }

}
