/*
 * A Button whose drawable state carries exactly one custom state chosen from its flags, so a
 * state-list drawable can style it as in-box, bookmarked or by how often it was checked. Each
 * setter stores its flag and calls refreshDrawableState, which makes Android rebuild the state
 * through onCreateDrawableState.
 */
package com.ixmeto.leitnary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import com.ixmeto.leitnary.R

class BrainButton(context: Context, attrs: AttributeSet) : Button(context, attrs) {
    private var mBookmarked: Boolean = false
    private var mIsInBox: Boolean = false
    private var mCheckedCount: Int = 0

    companion object {
        private val IS_IN_BOX = intArrayOf(R.attr.isInBox)
        private val BOOKMARKED = intArrayOf(R.attr.bookmarked)
        private val CHEACKED_1 = intArrayOf(R.attr.checked1)
        private val CHEACKED_2 = intArrayOf(R.attr.checked2)
        private val CHEACKED_3 = intArrayOf(R.attr.checked3)
        private val CHEACKED_MORE = intArrayOf(R.attr.checked_more)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot because exactly one custom state is merged below.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        // Priority runs in-box, then bookmarked, then check count. A count of 0 or above 3 falls
        // through to checked_more, so a new button with default flags gets checked_more.
        if (mIsInBox) {
            View.mergeDrawableStates(drawableState, IS_IN_BOX)
        } else if (mBookmarked) {
            View.mergeDrawableStates(drawableState, BOOKMARKED)
        } else if (mCheckedCount == 1) {
            View.mergeDrawableStates(drawableState, CHEACKED_1)
        } else if (mCheckedCount == 2) {
            View.mergeDrawableStates(drawableState, CHEACKED_2)
        } else if (mCheckedCount == 3) {
            View.mergeDrawableStates(drawableState, CHEACKED_3)
        } else {
            View.mergeDrawableStates(drawableState, CHEACKED_MORE)
        }
        return drawableState
    }

    fun setIsInBox(isInBox: Boolean) {
        mIsInBox = isInBox
        refreshDrawableState()
    }

    fun setBookmarked(bookmarked: Boolean) {
        mBookmarked = bookmarked
        refreshDrawableState()
    }

    fun setCheckedCount(checkedCount: Int) {
        mCheckedCount = checkedCount
        refreshDrawableState()
    }

}
