/*
 * Draws the span's own text and then a divider string centred in a fixed gap after it. The gap is
 * added to the reported width, so the following text starts after the divider.
 */
package app.payment2

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

class DividerSpan(
    private val divider: String = "",
    private val gapWidth: Int = 15
) : ReplacementSpan() {

    // Return the width that this span occupies including the divider
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return (paint.measureText(text, start, end) + gapWidth).roundToInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.drawText(text, start, end, x, y.toFloat(), paint)

        val dividerWidth = paint.measureText(divider)
        val spaceWidth = (gapWidth - dividerWidth) / 2

        // Example: gapWidth 15 and a divider 5 px wide give spaceWidth 5, so the divider starts 5
        // px past the text and leaves 5 px before the next text.
        canvas.drawText(divider, paint.measureText(text, start, end) + spaceWidth + x, y.toFloat(), paint)
    }
}
