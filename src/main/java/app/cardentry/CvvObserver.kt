/*
 * Observes card entry data by kind. With 0, the value must be a String and is written into the CVV
 * input. Other kinds ignore the value and recompute the window insets.
 */
package app.cardentry

import androidx.lifecycle.Observer
import app.creditcard.entry.CardEntryFragment

class CvvObserver(private val fragment: CardEntryFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(source: Any?) {
        when (kind) {
            0 -> {
                val str = source as String
                fragment.cvvInput.setText(str)
            }
            else -> {
                fragment.insetsController.impl.updateInsets()
            }
        }
    }
}
