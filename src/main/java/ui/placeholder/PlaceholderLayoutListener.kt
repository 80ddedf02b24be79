/*
 * On each global layout pass of owner, copies n's width, height and textSize onto m wherever they
 * differ.
 */
package ui.placeholder

import android.os.Build
import android.util.TypedValue
import android.view.ViewTreeObserver
import ch.datatrans.payment.creditcard.PlaceholderTextField

internal class PlaceholderLayoutListener(private val owner: PlaceholderTextField) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        with(owner) {
            // Each value is compared first, so nothing is written when the sizes already match.
            if (m.width != n.width) {
                m.width = n.width
            }

            if (m.height != n.height) {
                m.height = n.height
            }

            when {
                // textSize is in pixels, so the size is applied as pixels on every version.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> if (m.textSize != n.textSize) {
                    m.setTextSize(TypedValue.COMPLEX_UNIT_PX, n.textSize)
                }
                else -> if (m.textSize != n.textSize) {
                    m.setTextSize(TypedValue.COMPLEX_UNIT_PX, n.textSize)
                }
            }
        }
    }
}
