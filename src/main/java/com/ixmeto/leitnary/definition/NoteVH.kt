package com.ixmeto.leitnary.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.R

/**
 * Both views are looked up once; the cast throws if either id is missing.
 */
class NoteVH(itemView: View) : RecyclerView.ViewHolder(itemView){
    var tvNoteHeader: TextView = itemView.findViewById<View>(R.id.tvNoteHeader) as TextView
    var tvNote: TextView = itemView.findViewById<View>(R.id.tvNote) as TextView
}
