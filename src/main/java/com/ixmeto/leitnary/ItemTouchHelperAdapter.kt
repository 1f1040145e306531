/*
 * Connects RecyclerView swipe and drag gestures to a list's adapter. SimpleItemTouchHelperCallback
 * wraps any ItemTouchHelperAdapter and passes on each gesture as adapter positions taken from
 * bindingAdapterPosition. Because of that, the adapter alone decides what a dismissal or a move
 * changes in its rows and in storage.
 */
package com.ixmeto.leitnary

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int)

    fun onItemDismiss(position: Int)
}

/**
 * Hands a swipe of a row, either way, to the adapter's onItemDismiss.
 */
class SimpleItemTouchHelperCallback(private val mAdapter: ItemTouchHelperAdapter) :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        mAdapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        mAdapter.onItemDismiss(viewHolder.bindingAdapterPosition)
    }
}
