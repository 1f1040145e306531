/*
 * Looks up the grammar, phonetics and definition text views of one definition row once, at
 * creation, so each later bind reuses them.
 */
package com.ixmeto.leitnary.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R

class BaEnDefinitionVH (itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvEnGrammar : TextView = itemView.findViewById(R.id.tvBaEnGrammar)
    var tvEnPhonetics : TextView = itemView.findViewById(R.id.tvBaEnPhonetics)
    var tvEnDefinition : TextView = itemView.findViewById(R.id.tvBaEnDefinition)
}
