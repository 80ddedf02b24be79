/*
 * Supplies PaymentViewModel instances to ViewModelProvider, handing each one the session the
 * factory was built with.
 */
package app.payment5

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment3.PaymentSession

class PaymentViewModelFactory(val transactionModel: PaymentSession?) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself; any unrelated class
        // throws IllegalStateException.
        if (!modelClass.isAssignableFrom(PaymentViewModel::class.java)) {
            throw IllegalStateException("Check failed.".toString())
        }
        // A null session is rejected only here, by !! with NullPointerException, and not when the
        // factory is built.
        return PaymentViewModel(transactionModel!!) as T
    }
}
