package app.cardentry

import android.view.View

/** kind picks the action; kind 0 enables the target view again, after a tap had disabled it. */
class ButtonResetRunnable(private val kind: Int, private val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as View).isEnabled = true
            else -> throw IllegalArgumentException("Unknown action kind $kind")
        }
    }
}
