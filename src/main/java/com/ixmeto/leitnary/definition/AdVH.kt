/*
 * A bare view holder that only wraps its item view.
 */
package com.ixmeto.leitnary.definition

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AdVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
