/*
 * Draws a drawable inline in text. It is sized by the drawable's own bounds and placed by centring
 * it on the font's ascent-to-descent band, plus a fixed vertical shift. The bounds must be set
 * before layout, since both the width and the height come from them.
 */
package app.support

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.FontMetricsInt
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

internal class IconSpan(
    private val drawable: Drawable,
    private val verticalShift: Int
) : DynamicDrawableSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.save()
        val drawableHeight = drawable.bounds.height()
        // Center the drawable vertically on the text line, then apply the extra shift
        val strokeHeight = paint.fontMetricsInt.ascent + paint.fontMetricsInt.descent
        // Ascent is negative: with ascent -40, descent 10 and a drawable 20 high, the top lands at
        // y-25, centring the drawable on y-15, midway between y-40 and y+10.
        val servingYPos = y + ((strokeHeight - drawableHeight) / 2)
        canvas.translate(x, (servingYPos + verticalShift).toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable(): Drawable = drawable

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: FontMetricsInt?): Int {
        val drawable: Drawable = getDrawable()
        val rect: Rect = drawable.bounds

        //Setting FontMetricesInt as the paint is used for character from drawable.
        if (fm != null) {
            val fontMetricInt = paint.fontMetricsInt
            fm.ascent = fontMetricInt.ascent
            fm.descent = fontMetricInt.descent
            fm.top = fontMetricInt.top
            fm.bottom = fontMetricInt.bottom
        }

        // The width is bounds.right, which equals the drawable's width when its bounds start at 0.
        return rect.right
    }
}
