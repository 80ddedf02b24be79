package app.melrivel.flow

import androidx.lifecycle.MutableLiveData
import app.callback.CallbackState
import app.payment.core.melrivel.flow.MelrivelHandler
import app.payment3.PaymentSession
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

/** The Melrivel app switch's flow: the token request, the switch's outcome and its errors. */
class MelrivelFlowViewModel(paymentState: PaymentSession) : MelrivelHandler() {
    init {
        session = paymentState
    }

    val paymentState: PaymentSession get() = session

    /** The token of a payment, handed to the Melrivel app. */
    val tokenLiveData = MutableLiveData<String?>()

    /** The token of a registration, handed to the Melrivel app. */
    val registrationLiveData = MutableLiveData<String?>()

    val stateLiveData = MutableLiveData<CallbackState?>()

    /** The flow's failure, handed back to the sheet. */
    val exceptionLiveData = MutableLiveData<TransactionException?>()

    /** Set when the user closes the flow. */
    val cancelLiveData = MutableLiveData<Unit?>()

    override fun reportError(exception: TransactionException) {
        exceptionLiveData.value = exception
    }

    fun handleError(e: Exception) {
        reportError(TechnicalException(e.message, e, PaymentMethodType.MELRIVEL, (e as? BackendException)?.b ?: session.merchantId))
    }

    override suspend fun runRequest(request: suspend () -> Unit) = startNetworkingRequest(request, true)
}

/** After a failed secure connection: the flow ends with the error. */
class NetworkErrorAction(private val viewModel: MelrivelFlowViewModel, private val exception: Exception) : () -> Unit {
    override fun invoke() {
        viewModel.stateLiveData.value = null
        viewModel.handleError(exception)
    }
}

/** Retries the request. */
class RetryCallback(private val viewModel: MelrivelFlowViewModel, private val retry: () -> Unit) : () -> Unit {
    override fun invoke() {
        viewModel.stateLiveData.value = null
        retry()
    }
}

/** Closes the flow. */
class CloseAction(private val viewModel: MelrivelFlowViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.stateLiveData.value = null
        viewModel.cancelLiveData.value = null
    }
}
