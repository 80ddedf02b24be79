package app.payment2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.creditcard.flow.CreditCardFlowViewModel
import app.payment3.PaymentSession

/** Makes the view model of a payment flow over [session]; kind 0: the card flow. */
class PaymentSessionFactory(private val session: PaymentSession, private val kind: Int) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when (kind) {
            0 -> {
                // Throws IllegalStateException unless T is a supertype of CreditCardFlowViewModel.
                check(modelClass.isAssignableFrom(CreditCardFlowViewModel::class.java))
                CreditCardFlowViewModel(session) as T
            }
            else -> throw IllegalArgumentException("Unknown view model kind $kind")
        }
    }
}
