/*
 * Builds a fixed list of rows from a vocab and a BabyloneEntry, then inflates and fills one of
 * three holder types per row. The init block fills rows once. getItemViewType reports each row's
 * type, and onCreateViewHolder picks the layout and holder for it. onBindViewHolder casts the row
 * back to the matching RowType and copies its data into the holder's text views.
 */
package com.ixmeto.leitnary.definition

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.models.BabyloneEntry
import com.ixmeto.leitnary.models.Vocab

class BaEnAdaptor(babyloneEntry: BabyloneEntry,
                  vocab: Vocab,
                  private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order: an optional note, the header, then one row per subdefinition. For
     * example, a comment with three subdefinitions gives five rows at positions 0 to 4.
     */
    private val rows: MutableList<RowType> = mutableListOf()

    init {
        //has notes? add
        if (vocab.metadata.comment != null) {
            // The note row is added only for a non-null comment, so when present it always comes
            // first and pushes the header to position 1.
            rows.add(RowType.NOTE(vocab))
        }

        //add header to rows
        rows.add(RowType.BA_EN_HEADER(babyloneEntry))

        // Requires mSubdefinitions to be non-null, or construction throws here. An empty list
        // leaves only the note and header rows.
        babyloneEntry.babyloneDefObj.mSubdefinitions!!.forEach {
            rows.add(RowType.BA_DEFINITION(it))
        }

    }

    override fun getItemViewType(position: Int): Int {
        return rows[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflate the custom layout
        val holder: RecyclerView.ViewHolder?

        val inflater = LayoutInflater.from(mContext)
        // A view type other than these three leaves holder null, and the non-null assertion on
        // return then throws.
        when (viewType) {
            RowType.TYPE_NOTE -> {
                // Inflate the custom layout
                val view = inflater.inflate(R.layout.definition_note, parent, false)
                holder = NoteVH(view)
            }
            RowType.TYPE_BA_EN_HEADER -> {
                // Inflate the custom layout
                val view = inflater.inflate(R.layout.definition_ar_en2fa_header, parent, false)
                holder = BaMainHeaderVH(view)
            }

            RowType.TYPE_BA_DEFINITION -> {
                // Inflate the custom layout
                val view = inflater.inflate(R.layout.definition_ba_en_item, parent, false)
                holder = BaEnDefinitionVH(view)
            }

            else -> holder = null
        }

        // Return a new holder instance
        return holder!!
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // Get the data model based on position
        val row: RowType
        // RecyclerView set this type from getItemViewType for the same position, so each cast of
        // rows[position] below matches its branch.
        val type = viewHolder.itemViewType

        when (type) {
            RowType.TYPE_BA_EN_HEADER -> {
                row = rows[position] as RowType.BA_EN_HEADER

                // Set item views based on your views and data model
                var vh = viewHolder as BaMainHeaderVH

                val spannableStringBuilder = SpannableStringBuilder()
                val ssb1 = SpannableString(row.babyloneEntry.caseInsensitiveWord)
                // The span covers the whole word, from 0 to its length, at twice the surrounding
                // size.
                ssb1.setSpan(RelativeSizeSpan(2f), 0, ssb1.length, 0)
                spannableStringBuilder.append(ssb1)

                vh.tvBaHeader.text = spannableStringBuilder
                vh.tvFormsHeader.text = row.babyloneEntry.wordForms

            }


            RowType.TYPE_BA_DEFINITION -> {
                //get ba definition
                row = rows[position] as RowType.BA_DEFINITION
                // Set item views based on your views and data model
                var vh = viewHolder as BaEnDefinitionVH

                // A null grammar is shown as "noun".
                if (row.enSubDefinition.grammer != null) {
                    vh.tvEnGrammar.text = row.enSubDefinition.grammer
                } else {
                    vh.tvEnGrammar.text = "noun"
                }

                // Both branches set visibility because holders are recycled. Without the GONE
                // branch, a holder reused from a row with phonetics would keep showing them.
                if (row.enSubDefinition.phonetic != null) {
                    vh.tvEnPhonetics.text = row.enSubDefinition.phonetic
                    vh.tvEnPhonetics.visibility = View.VISIBLE
                } else {
                    vh.tvEnPhonetics.visibility = View.GONE
                }

                // Requires a non-null definition. Each "; " starts a new bulleted line, so "to
                // run; to flee" becomes "- to run" and "- to flee".
                vh.tvEnDefinition.text = "- " + row.enSubDefinition.definition!!.replace("; ", "\n- ")

            }

            RowType.TYPE_NOTE -> {
                row = rows[position] as RowType.NOTE
                var vh = viewHolder as NoteVH
                vh.tvNote.text = row.vocab.metadata.comment

                val spannableStringBuilder = SpannableString(row.vocab.word)
                spannableStringBuilder.setSpan(RelativeSizeSpan(2f), 0, spannableStringBuilder.length, 0)
                vh.tvNoteHeader.text = spannableStringBuilder
            }

        }
    }

    override fun getItemCount(): Int {
        return rows.size
    }

}
