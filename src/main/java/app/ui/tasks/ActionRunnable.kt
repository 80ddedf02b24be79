package app.ui.tasks

import app.cardnumber.CardNumberFragment

/** kind picks the action; target must have the type that kind casts to. */
class ActionRunnable(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            // The card number field takes the focus once the screen is laid out.
            0 -> (target as CardNumberFragment).input.requestFocus()
            else -> throw IllegalArgumentException("Unknown action kind $kind")
        }
    }
}
