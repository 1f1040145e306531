/*
 * Holds the idiom header row's text view, looked up once when the holder is built.
 */
package com.ixmeto.leitnary.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R

class IdiomHeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvIdiomHeaderViewHolder: TextView = itemView.findViewById(R.id.tvIdiomHeader)
}
