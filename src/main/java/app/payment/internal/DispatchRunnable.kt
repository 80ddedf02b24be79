package app.payment.internal

import android.view.View
import androidx.camera.camera2.internal.j_2
import ch.datatrans.payment.ExternalProcessRelayActivity
import app.scan.u_2

/**
 * Runs one of several small actions on [target], selected by [id].
 */
class DispatchRunnable(@JvmField val id: Int, @JvmField val target: Any?) : Runnable {

    override fun run() {
        when (id) {
            // 8 is AccessibilityEvent.TYPE_VIEW_FOCUSED.
            0 -> (target as View?)!!.sendAccessibilityEvent(8)
            1 -> j_2.s(target as j_2?)
            2 -> {
                val type = target as u_2?
                synchronized(type!!.g) {
                    type.i = null
                    val task = type.h
                    // Taking h and clearing it under the lock on g means a waiting task is passed
                    // to d exactly once.
                    if (task != null) {
                        // Run the next Task if there is one.
                        type.h = null
                        type.d(task)
                    }
                }
            }
            else -> (target as ExternalProcessRelayActivity?)!!.finish()
        }
    }
}
