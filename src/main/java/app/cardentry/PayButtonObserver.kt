/*
 * Observes card entry data by kind. With 0, the value is ignored: UiActionRunnable is posted on
 * the date input, and Navigation2 focuses that input after 500 ms. Other kinds cast the value to
 * TextProvider and apply it to the pay button.
 */
package app.cardentry

import androidx.lifecycle.Observer
import app.creditcard.entry.CardEntryFragment
import app.support.TextProvider
import ui.Navigation2

class PayButtonObserver(private val fragment: CardEntryFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(source: Any?) {
        when (kind) {
            0 -> {
                fragment.dateInput.post(UiActionRunnable(0, fragment))
                Navigation2.focusAfterDelay(fragment.dateInput, 500)
            }
            else -> {
                val textProvider = source as TextProvider
                Navigation2.applyTextProvider(fragment.payButton, textProvider)
            }
        }
    }
}
