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
internal class GooglePayFlowViewModel(val datatransPayment: PaymentSession, val walletToken: String) : ViewModel() {
    /** Set (to null) when the back end accepted the wallet payment. */
    val networkErrorEvent = MutableLiveData<Unit?>(Unit)
    val loadEvent = MutableLiveData<UiEvent?>()
    val resultEvent = MutableLiveData<TransactionException?>()
    val cancelEvent = MutableLiveData<Unit?>()

    fun startWalletRequest() {
        viewModelScope.launch { walletRequest() }
    }

    fun handleError(e: Exception) {
        resultEvent.value = TechnicalException(e.message, e, PaymentMethodType.GOOGLE_PAY, (e as? BackendException)?.b ?: datatransPayment.datatransTransactionId)
    }
}
