package app.payment2

import androidx.lifecycle.Observer
import app.callback.RegistrationException
import app.creditcard.flow.CardSelectionFragment

/**
 * Kind 0 gets the flow's error (a RegistrationException, null for none) and shows or clears it on
 * the sheet. Other kinds get the flow's end without a result and cancel the transaction.
 */
class CreditCardObserver(private val fragment: CardSelectionFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val error = value as RegistrationException?
                with(fragment.paymentMethodViewModel) {
                    if (error != null) showError(error) else clearError()
                }
            }
            else -> fragment.sharedCardViewModel.onCancel()
        }
    }
}
