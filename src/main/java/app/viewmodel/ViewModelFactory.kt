/*
 * Supplies ViewModelProvider with view models built from the Application and the PaymentSession.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.initialtransaction.InitialTransactionViewModel
import app.payment3.PaymentSession

class ViewModelFactory(val application: Application, val dependencies: PaymentSession) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return with(modelClass) {
            // check throws IllegalStateException for any requested class that
            // InitialTransactionViewModel cannot be assigned to, so this factory creates only that
            // type.
            check(isAssignableFrom(InitialTransactionViewModel::class.java))
            InitialTransactionViewModel(application, dependencies) as T
        }
    }
}
