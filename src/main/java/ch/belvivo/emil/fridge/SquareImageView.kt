/*
 * Measures like ShapeableImageView, then sets the height to the measured width, so the view is
 * always as tall as it is wide.
 */
package ch.belvivo.emil.fridge

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView

class SquareImageView(
    context: Context, attrs: AttributeSet?
) : ShapeableImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        setMeasuredDimension(width, width)
    }
}
