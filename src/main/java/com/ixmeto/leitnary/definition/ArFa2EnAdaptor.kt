/*
 * Builds the rows for a Persian-to-English Arianpour entry and serves them to a RecyclerView. The
 * row layout is the same as in ArEn2FaAdaptor: an optional note first, then for each definition
 * object a header, its sub-definitions, and each idiom header followed by its own sub-definitions.
 * Here the headers carry no number, and each sub-definition shows as a list of lines that start
 * with a dash. The rows are fixed once in init. The type-based view holder creation, binding and
 * getIdiomPosition then read them by position.
 */
package com.ixmeto.leitnary.definition

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.definition.RowType.AR_FA2EN_DEFINITION
import com.ixmeto.leitnary.definition.RowType.AR_FA2EN_HEADER
import com.ixmeto.leitnary.definition.RowType.Companion.TYPE_AR_FA2EN_DEFINITION
import com.ixmeto.leitnary.definition.RowType.Companion.TYPE_AR_FA2EN_HEADER
import com.ixmeto.leitnary.definition.RowType.Companion.TYPE_IDIOM_HEADER
import com.ixmeto.leitnary.definition.RowType.Companion.TYPE_NOTE
import com.ixmeto.leitnary.definition.RowType.IDIOM_HEADER
import com.ixmeto.leitnary.definition.RowType.NOTE
import com.ixmeto.leitnary.models.ArianpourEntry
import com.ixmeto.leitnary.models.Vocab

class ArFa2EnAdaptor(
    arianpourEntry: ArianpourEntry,
    vocab: Vocab,
    private val mContext: Context,
    private val targetIdiom: String? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This list is built only in init, so positions stay stable for getIdiomPosition and every
     * callback.
     */
    private val rows = mutableListOf<RowType>()

    init {
        // When the vocab has a comment, the note row goes at position 0 and pushes every other row
        // down by one.
        if (vocab.metadata.comment != null) {
            rows.add(NOTE(vocab))
        }
        // Each header row stores the word and the definition object, but binding reads only the
        // word.
        arianpourEntry.arianpourDefArray.forEach { defObj ->
            rows.add(AR_FA2EN_HEADER(arianpourEntry.word, defObj))
            // A null sub-definition list throws here; a null idiom list is skipped.
            defObj.subdefinitions!!.forEach { subDef ->
                rows.add(AR_FA2EN_DEFINITION(subDef))
            }
            defObj.idioms?.forEach { idiom ->
                rows.add(IDIOM_HEADER(idiom))
                idiom.subdefinitions!!.forEach { subDef ->
                    rows.add(AR_FA2EN_DEFINITION(subDef))
                }
            }
        }
    }
    /**
     * Returns the index of the first idiom header whose text equals targetIdiom. It returns -1
     * when targetIdiom is null or no idiom header matches.
     */
    fun getIdiomPosition():Int {
        if (targetIdiom != null) {
            for ((index, row) in rows.withIndex()) {
                if (row is IDIOM_HEADER && row.idiom.idiom == targetIdiom ) {
                    return index
                }
            }
        }
        return -1
    }

    override fun getItemViewType(position: Int): Int {
        return rows[position].type
    }

    /**
     * Picks a layout and holder for each of the four row types; any other type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)

        val viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_NOTE) {
            val view = inflater.inflate(R.layout.definition_note, parent, false)
            viewHolder = NoteVH(view)
        } else if(viewType == TYPE_AR_FA2EN_HEADER) {
            val view = inflater.inflate(R.layout.definition_ar_fa2en_header, parent, false)
            viewHolder = ArFaHeaderVH(view)
        } else if (viewType == TYPE_AR_FA2EN_DEFINITION) {
            val view = inflater.inflate(R.layout.definition_ar_fa2en_item, parent, false)
            viewHolder = ArEnDefinitionVH(view)
        } else if(viewType == TYPE_IDIOM_HEADER) {
            val view = inflater.inflate(R.layout.definition_idiom_header_item, parent, false)
            viewHolder = IdiomHeaderVH(view)
        } else {
            throw NullPointerException()
        }
        return viewHolder
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The holder's view type comes from getItemViewType for this position, so each cast fits
        // the row it reads.
        val type = viewHolder.itemViewType
        if (type == TYPE_AR_FA2EN_DEFINITION) {
            val item = rows[position] as AR_FA2EN_DEFINITION
            val vh = viewHolder as ArEnDefinitionVH
            // Every comma starts a new dash line. For example, "book,volume" becomes "- book",
            // then "- volume", then a trailing newline. A null text throws here.
            val subDefText = SpannableStringBuilder("- " + item.subDefinition.text!!.replace(",", "\n- ") + "\n")
            vh.tvEnDefinition.text = subDefText
        } else if(type == TYPE_AR_FA2EN_HEADER) {
            val item = rows[position] as AR_FA2EN_HEADER
            val vh = viewHolder as ArFaHeaderVH
            // Each definition header shows only the word, at twice the normal size.
            val mainHeader = SpannableString(item.word)
            mainHeader.setSpan(RelativeSizeSpan(2f), 0, mainHeader.length, 0);
            vh.tvMainHeader.text = mainHeader
        } else if(type == TYPE_IDIOM_HEADER) {
            val item = rows[position] as IDIOM_HEADER
            val vh = viewHolder as IdiomHeaderVH
            vh.tvIdiomHeaderViewHolder.text = item.idiom.idiom
        } else if (type == TYPE_NOTE) {
            // A note row shows the comment, with the vocab's word at double size above it.
            val item = rows[position] as NOTE
            val vh = viewHolder as NoteVH
            vh.tvNote.text = item.vocab.metadata.comment
            val mainHeader = SpannableString(item.vocab.word)
            mainHeader.setSpan(RelativeSizeSpan(2f), 0, mainHeader.length, 0);
            vh.tvNoteHeader.text = mainHeader
        }
    }

    override fun getItemCount(): Int {
        return rows.size
    }
}
