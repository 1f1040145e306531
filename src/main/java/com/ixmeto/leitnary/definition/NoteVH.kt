package com.ixmeto.leitnary.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R

/**
 * Both views are looked up once; the lookup throws if either id is missing.
 */
class NoteVH(itemView: View) : RecyclerView.ViewHolder(itemView){
    var tvNoteHeader: TextView = itemView.findViewById(R.id.tvNoteHeader)
    var tvNote: TextView = itemView.findViewById(R.id.tvNote)
}
