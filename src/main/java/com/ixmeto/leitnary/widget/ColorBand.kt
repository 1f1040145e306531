/*
 * A view that fills a rectangle with one colour chosen from a state code and a check count.
 * setState stores both values, picks the colour, then invalidates and requests layout.
 * onSizeChanged sizes the rectangle to the view minus its padding, and onDraw paints it.
 */
package com.ixmeto.leitnary.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ixmeto.leitnary.R

class ColorBand(internal var mContext: Context, attrs: AttributeSet) : View(mContext, attrs) {
    var state = 0
        internal set
    var checkedCount = 0
        internal set
    internal var mBounds: RectF
    internal var mPaint: Paint

    init {
        val attributes = mContext.theme.obtainStyledAttributes(attrs, R.styleable.ColorBand, 0, 0)
        try {
            // Values read from XML only set the fields; the paint keeps its default colour until
            // setState calls updateColor.
            state = attributes.getInteger(R.styleable.ColorBand_state, 0)
            checkedCount = attributes.getInteger(R.styleable.ColorBand_checkcedCount, 0)

        } finally {
            attributes.recycle()
        }

        mBounds = RectF()
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.style = Paint.Style.FILL
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Account for padding
        val xpad = (paddingLeft + paddingRight).toFloat()
        val ypad = (paddingTop + paddingBottom).toFloat()

        val ww = w.toFloat() - xpad
        val hh = h.toFloat() - ypad

        // The rectangle starts at 0,0 rather than at the padding offset. For example, a 100x20
        // view with 10 left and 10 right padding draws 80x20 from its left edge.
        mBounds = RectF(0f, 0f, ww, hh)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(mBounds, mPaint)
    }

    fun setState(state: Int, checkedCount: Int) {
        this.state = state
        this.checkedCount = checkedCount
        updateColor()
        invalidate()
        requestLayout()
    }

    private fun updateColor() {
        // State 0 picks a colour by check count, and any count other than 1 or 2 uses
        // colorChecked3. State 1 means bookmarked and state 2 means in the Leitner box. Any other
        // state leaves the colour unchanged.
        if (state == 0) {
            if (checkedCount == 1) {
                mPaint.color = ContextCompat.getColor(mContext, R.color.colorChecked1)
            } else if (checkedCount == 2) {
                mPaint.color = ContextCompat.getColor(mContext, R.color.colorChecked2)
            } else {
                mPaint.color = ContextCompat.getColor(mContext, R.color.colorChecked3)
            }
        } else if (state == 1) {
            mPaint.color = ContextCompat.getColor(mContext, R.color.colorBookmarked)
        } else if (state == 2) {
            mPaint.color = ContextCompat.getColor(mContext, R.color.colorInLeitnarBox)
        }
    }
}
