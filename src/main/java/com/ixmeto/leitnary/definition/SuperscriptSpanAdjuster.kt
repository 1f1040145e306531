/*
 * Shifts the text baseline by a fraction of the font ascent; the ascent is negative, so a positive
 * ratio raises the text.
 */
package com.ixmeto.leitnary.definition

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

internal class SuperscriptSpanAdjuster(private var ratio: Double) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) {
        // Ascent -20 with ratio 0.3 gives -6, lifting the text by 6 pixels; toInt truncates toward
        // zero.
        paint.baselineShift += (paint.ascent() * ratio).toInt()
    }

    override fun updateMeasureState(paint: TextPaint) {
        // Applies the same shift when measuring, so the measured line height matches what is
        // drawn.
        paint.baselineShift += (paint.ascent() * ratio).toInt()
    }
}
