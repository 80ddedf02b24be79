package app.payment.internal

import android.view.View
import ch.datatrans.payment.ExternalProcessRelayActivity

/**
 * Runs one of several small actions on [target], selected by [id].
 */
class DispatchRunnable(@JvmField val id: Int, @JvmField val target: Any?) : Runnable {

    override fun run() {
        when (id) {
            // 8 is AccessibilityEvent.TYPE_VIEW_FOCUSED.
            0 -> (target as View?)!!.sendAccessibilityEvent(8)
            else -> (target as ExternalProcessRelayActivity?)!!.finish()
        }
    }
}
