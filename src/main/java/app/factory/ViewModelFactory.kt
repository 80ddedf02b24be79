package app.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment.googlepay.GooglePayFlowViewModel
import app.payment3.PaymentSession

/**
 * Builds the Google Pay screen's flow view model over [session], the screen's copy of the sheet's session; the wallet
 * token is set once Google Pay has answered.
 */
internal class ViewModelFactory(private val session: PaymentSession) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        check(modelClass.isAssignableFrom(GooglePayFlowViewModel::class.java))
        @Suppress("UNCHECKED_CAST")
        return GooglePayFlowViewModel(session, "") as T
    }
}
