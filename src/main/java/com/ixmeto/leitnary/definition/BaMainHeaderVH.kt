/*
 * Finds the header row's word and forms text views once at creation, and BaEnAdaptor fills them on
 * each bind.
 */
package com.ixmeto.leitnary.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R

class BaMainHeaderVH (itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvBaHeader : TextView = itemView.findViewById(R.id.tvArMainHeader)
    var tvFormsHeader : TextView = itemView.findViewById(R.id.tvArDetailHeader)
}
