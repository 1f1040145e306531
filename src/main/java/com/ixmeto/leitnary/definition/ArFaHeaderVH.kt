/*
 * Holds the header TextView that ArFa2EnAdaptor fills with the entry word at double size.
 */
package com.ixmeto.leitnary.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R

class ArFaHeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvMainHeader: TextView = itemView.findViewById(R.id.tvArFa2EnHeader)
}
