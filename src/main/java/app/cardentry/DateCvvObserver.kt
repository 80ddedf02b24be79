/*
 * Observes card entry data by kind. With 0, a String is written into the expiry date input. Other
 * kinds receive the CVV length as an Int, cap the CVV input to it, and refill the input with the
 * view model's stored CVV.
 */
package app.cardentry

import androidx.lifecycle.Observer
import app.creditcard.entry.CardEntryFragment

class DateCvvObserver(private val fragment: CardEntryFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(source: Any?) {
        when (kind) {
            0 -> {
                val str = source as String
                fragment.dateInput.setText(str)
            }
            else -> {
                val cvvLength = source as Int
                val cvv = fragment.activityViewModel.formatter.cvv
                fragment.cvvInput.setMaxLength(cvvLength)
                fragment.cvvInput.setText(cvv)
            }
        }
    }
}
