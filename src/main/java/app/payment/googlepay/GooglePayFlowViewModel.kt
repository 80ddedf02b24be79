package app.payment.googlepay

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callback.UiEvent
import app.payment3.PaymentSession
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import kotlinx.coroutines.launch

/** Google Pay's flow: the wallet's token is handed to the payment back end's wallet service. */
internal class GooglePayFlowViewModel(val datatransPayment: PaymentSession, var walletToken: String) : ViewModel() {
    /** Set (to null) when the back end accepted the wallet payment. */
    val networkErrorEvent = MutableLiveData<Unit?>()
    val loadEvent = MutableLiveData<UiEvent?>()
    val resultEvent = MutableLiveData<TransactionException?>()
    val cancelEvent = MutableLiveData<Unit?>()
    /** Set (to null) to leave the Google Pay screen back to the method selection. */
    val backEvent = MutableLiveData<Unit?>()

    /** The session this flow works on, the screen's copy of the sheet's. */
    val paymentSession: PaymentSession get() = datatransPayment

    /**
     * Google Pay gave no wallet token, or failed with [statusCode] (-1: no status): the flow ends with a technical
     * error.
     */
    fun hit(statusCode: Int = -1) {
        resultEvent.value = TechnicalException(
            "Google Pay failed (status $statusCode)", null, PaymentMethodType.GOOGLE_PAY, datatransPayment.datatransTransactionId
        )
    }

    fun startWalletRequest() {
        viewModelScope.launch { walletRequest() }
    }

    fun handleError(e: Exception) {
        resultEvent.value = TechnicalException(e.message, e, PaymentMethodType.GOOGLE_PAY, (e as? BackendException)?.b ?: datatransPayment.datatransTransactionId)
    }
}
