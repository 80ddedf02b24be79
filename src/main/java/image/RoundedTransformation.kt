/*
 * Draws the source image through a clamped bitmap shader into a new ARGB bitmap of the same size,
 * as one rounded rectangle covering the whole image.
 */
package image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso transformation that rounds the corners of a loaded image.
 */
class RoundedTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The radius scales with the shorter side: a 400×300 image gets 300 / 8 = 37.5 px corners.
        val radius = minOf(source.width, source.height) / 8f
        Canvas(output).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
        // The returned bitmap is a new one, so the source is recycled here and must not be used
        // again.
        if (output != source) source.recycle()
        return output
    }

    /**
     * A fixed key, so every rounded result shares one cache identity.
     */
    override fun key(): String = "rounded"
}
