package app.ui.tasks

import androidx.lifecycle.Observer
import app.cardnumber.CardNumberFragment

/**
 * Kind 0 gets the card number (a String) and shows it in the field when the field differs. Other
 * kinds get whether the number is complete (a Boolean) and enable the "next" menu item with it.
 */
class InputObserver(private val fragment: CardNumberFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val number = value as String? ?: ""
                // Setting the same text again would move the cursor and re-run the watcher.
                if (fragment.input.text.toString() != number) {
                    fragment.input.setText(number)
                }
            }
            else -> {
                val valid = value as Boolean? ?: false
                fragment.nextMenuItem?.isEnabled = valid
            }
        }
    }
}
