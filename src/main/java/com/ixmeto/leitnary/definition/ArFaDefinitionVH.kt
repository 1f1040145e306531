/*
 * Holds the TextView, found by id at creation, that ArEn2FaAdaptor fills with a definition and its
 * examples.
 */
package com.ixmeto.leitnary.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R

class ArFaDefinitionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvFaDefinition: TextView = itemView.findViewById(R.id.tvArFaDefinition)
}
