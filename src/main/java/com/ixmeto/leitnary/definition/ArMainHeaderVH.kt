/*
 * Holds the two header TextViews that ArEn2FaAdaptor fills. One gets the word and its definition
 * number; the other gets the phonetic form and grammar.
 */
package com.ixmeto.leitnary.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R

class ArMainHeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvArMainHeader: TextView = itemView.findViewById(R.id.tvArMainHeader)
    var tvArDetailHeader: TextView = itemView.findViewById(R.id.tvArDetailHeader)
}
