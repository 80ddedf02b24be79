/*
 * Shows or hides card entry views from Boolean values. Kind 0 toggles the pay button and, when it
 * is shown, focuses the date input after 1500 ms. Other kinds toggle the CVV container.
 */
package app.cardentry

import androidx.lifecycle.Observer
import app.creditcard.entry.CardEntryFragment
import ui.Navigation2

class VisibilityObserver(private val fragment: CardEntryFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(source: Any?) {
        when (kind) {
            0 -> {
                val show = source as Boolean
                // 8 is View.GONE and 0 is View.VISIBLE. False removes the button along with its
                // layout space, and true shows it.
                val i8to0 = if (show == false) 8 else 0
                fragment.payButton.visibility = i8to0
                if (show != false) {
                    Navigation2.focusAfterDelay(fragment.dateInput, 1500)
                }
            }
            else -> {
                val show = source as Boolean
                val i8to0 = if (show == false) 8 else 0
                fragment.cvvContainer.visibility = i8to0
            }
        }
    }
}
