/*
 * Builds a view model over one PaymentSession, choosing the class by type: 0 gives
 * app.ui.TransactionViewModel and any other value gives app.payment6.TransactionViewModel.
 */
package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment3.PaymentSession

class ViewModelFactory(val model: PaymentSession, val type: Int) : ViewModelProvider.Factory {
    /** The selection lists' factory: builds the [app.ui.TransactionViewModel] over [model]. */
    constructor(model: PaymentSession) : this(model, 0)

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (type == 0) {
            // check throws IllegalStateException when the requested class cannot hold the built
            // one, for example a request for app.payment6.TransactionViewModel with type 0.
            check(modelClass.isAssignableFrom(app.ui.TransactionViewModel::class.java))
            @Suppress("UNCHECKED_CAST")
            return app.ui.TransactionViewModel(model) as T
        }
        check(modelClass.isAssignableFrom(app.payment6.TransactionViewModel::class.java))
        @Suppress("UNCHECKED_CAST")
        return app.payment6.TransactionViewModel(model) as T
    }
}
