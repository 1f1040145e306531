/*
 * Shows dictionary lookup results in a RecyclerView as one flat list: word entries first, then
 * idioms. Positions below mWords.size map to words, and the rest map to idioms after subtracting
 * that size. getItemViewType picks English or Persian, and onCreateViewHolder inflates the layout
 * for that language. onBindViewHolder joins at most ten subdefinitions into one bullet-prefixed
 * string.
 */
package com.ixmeto.leitnary.lookup

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.ixmeto.leitnary.HelperFuncs
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.models.ArianpourDefObj
import com.ixmeto.leitnary.models.ArianpourEntry

class LookupAdaptor(private val mWords: List<ArianpourEntry>, private val mIdioms: List<Triple<String, String, String>>, private val mContext: Context) : RecyclerView.Adapter<LookupAdaptor.ViewHolder>() {
    private val TYPE_ENGLISH = 0
    private val TYPE_PERSIAN = 1
    private val TYPE_IDIOM_ENGLISH = 2
    private val TYPE_IDIOM_PERSIAN = 3

    /**
     * Words fill the low positions and idioms follow. For example, with 3 words and 2 idioms,
     * positions 3 and 4 are idioms.
     */
    fun isIdiom(position: Int) : Boolean {
        return position >= mWords.size
    }

    /**
     * Only meaningful when isIdiom is true. For example, with 3 words, position 4 gives idiom
     * index 1.
     */
    fun getIdiomIndex(position: Int) : Int {
        return position -  mWords.size
    }

    /**
     * Words sit at the start of the list unshifted, so the index equals the position.
     */
    fun getWordIndex(position: Int) : Int {
        return position
    }

    /**
     * An idiom's language is detected from its first text component, while a word carries its own
     * isPersian flag.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isIdiom(position) -> {
                val idiom = mIdioms[getIdiomIndex(position)]
                if (HelperFuncs.isPersioan(idiom.first)) {
                    TYPE_IDIOM_PERSIAN
                } else {
                    TYPE_IDIOM_ENGLISH
                }
            }
            mWords[position].isPersian -> TYPE_PERSIAN
            else -> TYPE_ENGLISH
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvWord: TextView
        var tvDefinition: TextView

        init {
            tvWord = itemView.findViewById(R.id.tvWord)
            tvDefinition = itemView.findViewById(R.id.tvDefinition)
        }
    }

    /**
     * Idiom types reuse the word layouts, so only the language decides the layout. Any other type
     * falls back to the English layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext)

        val view: View
        when (viewType) {
            TYPE_ENGLISH -> {
                view = inflater.inflate(R.layout.lookup_en_item, parent, false)
            }
            TYPE_PERSIAN -> {
                view = inflater.inflate(R.layout.lookup_fa_item, parent, false)
            }
            TYPE_IDIOM_ENGLISH -> {
                view = inflater.inflate(R.layout.lookup_en_item, parent, false)
            }
            TYPE_IDIOM_PERSIAN -> {
                view = inflater.inflate(R.layout.lookup_fa_item, parent, false)
            }
            else -> {
                view = inflater.inflate(R.layout.lookup_en_item, parent, false)
            }
        }
        // Return a new holder instance
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isIdiom(position)) {
            val idiom: Triple<String, String, String> = mIdioms[getIdiomIndex(position)]
            holder.tvWord.text = idiom.first

            //-----------------------------------------------------------------//
            // populate description:
            try {
                // The third idiom component is parsed as JSON. If parsing throws, the catch shows
                // that raw string instead.
                val defObj: ArianpourDefObj = Gson().fromJson(idiom.third, ArianpourDefObj::class.java)
                // Null subdefinitions count as zero, which leaves the description empty. The count
                // is capped at 10, so 14 subdefinitions yield 10 bullets.
                val numSubdef: Int = Math.min(defObj.subdefinitions?.size ?: 0, 10)
                var description = ""
                for ( i in 0 until numSubdef)
                    // A null text adds only the bullet.
                    description += " \u2022" + (defObj.subdefinitions!![i].text ?: "")
                holder.tvDefinition.text = description
            } catch (ex: Exception) {
                holder.tvDefinition.text = idiom.third
            }
        } else {
            val word = mWords[getWordIndex(position)]

            // Set word superscript
            holder.tvWord.text = HelperFuncs.indexToSuperscript(word.word)

            //-----------------------------------------------------------------//
            // populate description:
            val numSubdef : Int = Math.min(word.arianpourDefArray!![0].subdefinitions!!.size, 10)
            var description = ""
            // Only the first definition in arianpourDefArray is used. The !! operators require it,
            // its subdefinitions and each text to be non-null.
            for ( i in 0 until numSubdef) {
                description += " \u2022" + word.arianpourDefArray!![0].subdefinitions!![i].text!!
            }
            // Persian descriptions get a space after every comma, so "a,b" becomes "a, b".
            description = if (word.isPersian) description.replace(",", ", ") else description
            holder.tvDefinition.text = description
        }
    }

    /**
     * The count is words plus idioms, matching the split that isIdiom and getIdiomIndex rely on.
     */
    override fun getItemCount(): Int {
        return mWords.size + mIdioms.size
    }

}
