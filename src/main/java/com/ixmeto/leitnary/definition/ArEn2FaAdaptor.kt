/*
 * Flattens one Arianpour entry, plus the user's note on the vocab, into a single list of rows that
 * a RecyclerView shows. The init block fills the rows once, in this order: an optional note, then
 * for each definition object a numbered header, its sub-definitions, and each idiom as a header
 * followed by its own sub-definitions. After that, every callback reads rows by position.
 * getItemViewType reports each row's type. onCreateViewHolder picks a layout and holder for that
 * type, and onBindViewHolder casts the row and holder back by the same type and builds styled text
 * with spans. getIdiomPosition lets a caller find the row of a requested idiom.
 */
package com.ixmeto.leitnary.definition

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.definition.RowType.AR_EN2FA_DEFINITION
import com.ixmeto.leitnary.definition.RowType.AR_EN2FA_HEADER
import com.ixmeto.leitnary.definition.RowType.Companion.TYPE_AR_EN2FA_DEFINITION
import com.ixmeto.leitnary.definition.RowType.Companion.TYPE_AR_EN2FA_HEADER
import com.ixmeto.leitnary.definition.RowType.Companion.TYPE_IDIOM_HEADER
import com.ixmeto.leitnary.definition.RowType.Companion.TYPE_NOTE
import com.ixmeto.leitnary.definition.RowType.IDIOM_HEADER
import com.ixmeto.leitnary.definition.RowType.NOTE
import com.ixmeto.leitnary.models.ArianpourEntry
import com.ixmeto.leitnary.models.Vocab

class ArEn2FaAdaptor(
    arianpourEntry: ArianpourEntry,
    vocab: Vocab,
    private val mContext: Context,
    private val targetIdiom: String? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled only in init and never changed afterwards, so each position means the same row for
     * the adapter's whole life.
     */
    private val rows = mutableListOf<RowType>()

    init {
        // The note row goes first only when a comment exists, which shifts every later row down by
        // one.
        if (vocab.metadata.comment != null) {
            rows.add(NOTE(vocab))
        }
        // Numbers the definition objects from 1; the third object gets idx 3, which the header
        // later shows as a superscript.
        var idx = 0
        arianpourEntry.arianpourDefArray.forEach { defObj ->
            idx++
            rows.add(AR_EN2FA_HEADER(idx, arianpourEntry.word, defObj))
            // A definition object with a null sub-definition list throws here, while a null idiom
            // list below is simply skipped.
            defObj.subdefinitions!!.forEach { subDef ->
                rows.add(AR_EN2FA_DEFINITION(subDef))
            }
            defObj.idioms?.forEach { idiom ->
                rows.add(IDIOM_HEADER(idiom))
                // Idiom sub-definitions use the same row type as ordinary ones, so they look the
                // same, only placed under the idiom header.
                idiom.subdefinitions!!.forEach { subDef ->
                    rows.add(AR_EN2FA_DEFINITION(subDef))
                }
            }
        }
    }
    /**
     * Returns the index of the first idiom header whose text equals targetIdiom, or -1 when there
     * is no target or no match. For example, with a note and one definition that has two
     * sub-definitions and then the idiom, the rows are note 0, header 1, sub-definitions 2 and 3,
     * and idiom 4, so it returns 4.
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
     * Each of the four handled types gets its own layout and holder; any other view type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)

        val viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_NOTE) {
            val view = inflater.inflate(R.layout.definition_note, parent, false)
            viewHolder = NoteVH(view)
        } else if (viewType == TYPE_AR_EN2FA_DEFINITION) {
            val view = inflater.inflate(R.layout.definition_ar_en2fa_item, parent, false)
            viewHolder = ArFaDefinitionVH(view)
        } else if(viewType == TYPE_AR_EN2FA_HEADER) {
            val view = inflater.inflate(R.layout.definition_ar_en2fa_header, parent, false)
            viewHolder = ArMainHeaderVH(view)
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
        // RecyclerView sets the holder's view type from getItemViewType for this position, so the
        // casts below match the row at that position.
        val type = viewHolder.itemViewType
        if (type == TYPE_AR_EN2FA_DEFINITION) {
            val item = rows[position] as AR_EN2FA_DEFINITION
            val vh = viewHolder as ArFaDefinitionVH
            // The definition text comes first and ends in a newline; a null text throws here.
            val spnDefinition = SpannableStringBuilder(item.subDefinition.text!! + "\n")

            // Each example adds a newline, the sentence in purple sans-serif, then a newline, the
            // translation in blue, and a closing newline. This leaves a blank line between
            // examples.
            item.subDefinition.examples?.forEach { example ->
                val tvSentence = SpannableString("\n" + example.sentence!!)
                tvSentence.setSpan(ForegroundColorSpan(
                    ContextCompat.getColor(mContext, R.color.colorPurpelText)),0 , tvSentence.length,0)
                tvSentence.setSpan(TypefaceSpan("sans-serif"), 0, tvSentence.length, 0);
                spnDefinition.append(tvSentence)

                val tvTranslate = SpannableString("\n" + example.translation + "\n")
                tvTranslate.setSpan(ForegroundColorSpan(
                    ContextCompat.getColor(mContext, R.color.colorBlueText)),0 , tvTranslate.length,0)
                spnDefinition.append(tvTranslate)
            }
            vh.tvFaDefinition.text = spnDefinition
        } else if (type == TYPE_AR_EN2FA_HEADER) {
            val item = rows[position] as AR_EN2FA_HEADER
            val vh = viewHolder as ArMainHeaderVH
            val arabicHeader = SpannableStringBuilder()
            val mainHeader = SpannableString(item.word)
            // The word is drawn at twice the normal text size.
            mainHeader.setSpan(RelativeSizeSpan(2f), 0, mainHeader.length, 0);
            arabicHeader.append(mainHeader)
            // The first definition shows the bare word. Later ones add their number in blue,
            // raised by SuperscriptSpanAdjuster; idx 2 shows as the word followed by a small
            // raised 2. Both spans cover the span range 0 to 1.
            if (item.idx != 1) {
                val subdefNumber = SpannableString(item.idx.toString())
                subdefNumber.setSpan(ForegroundColorSpan(
                    ContextCompat.getColor(mContext, R.color.colorBlueText)),0 , 1,0)
                subdefNumber.setSpan(SuperscriptSpanAdjuster(1.0),0,1,0)
                arabicHeader.append(subdefNumber)
            }
            vh.tvArMainHeader.text = arabicHeader

            val detailHeader = SpannableStringBuilder()
            // The phonetic text is wrapped in slashes, and only the two slashes are colored blue.
            // Three spaces then separate it from the grammar.
            if (item.arianpourDefObj.phonetic != null) {
                val phonetic = SpannableString("/" + item.arianpourDefObj.phonetic + "/")
                phonetic.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(mContext, R.color.colorBlueText)
                    ), 0, 1, 0
                )
                phonetic.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(mContext, R.color.colorBlueText)
                    ), phonetic.length - 1, phonetic.length, 0
                )
                detailHeader.append(phonetic)
                detailHeader.append("   ")
            }
            // The grammar text is appended whether or not a phonetic form was present.
            detailHeader.append(item.arianpourDefObj.grammer)
            vh.tvArDetailHeader.text = detailHeader
        } else if(type == TYPE_IDIOM_HEADER) {
            val item = rows[position] as IDIOM_HEADER
            val vh = viewHolder as IdiomHeaderVH
            vh.tvIdiomHeaderViewHolder.text = item.idiom.idiom
        } else if (type == TYPE_NOTE) {
            // A note row shows the vocab's comment under the word, which is drawn at twice the
            // normal size like the definition headers.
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
