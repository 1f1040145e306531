/*
 * Holds one definition TextView, found by id once when the holder is created; ArFa2EnAdaptor fills
 * it.
 */
package com.ixmeto.leitnary.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R

class ArEnDefinitionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvEnDefinition: TextView = itemView.findViewById(R.id.tvArEnDefinition)
}
