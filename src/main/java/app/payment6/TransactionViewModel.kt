package app.payment6

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callback.ScreenError
import app.payment3.PaymentSession
import app.paypal.flow.startAliasRequestCoroutine
import app.support.TrackingLiveData
import app.callback.TransactionCallback as PaymentListener
import ch.datatrans.payment.exception.TransactionException
import kotlinx.coroutines.launch
import events.Signal

/**
 * Defines the View Model associated with this host.
 *
 * @param transactionModel the model that the View Model backs.
 */
class TransactionViewModel(transactionModel: PaymentSession): ViewModel(), PaymentListener {

    val modelLive: MutableLiveData<ScreenError?> = MutableLiveData()

    val loadedPairingId = TrackingLiveData<String>()

    /**
     * Emitted right away when a saved payment method is already present.
     */
    val transactionLive = TrackingLiveData<Signal?>()

    val redirectUrl = TrackingLiveData<String?>()

    val cancelledLive = TrackingLiveData<String?>()

    /**
     * Emitted when the transaction is cancelled.
     */
    val resultLive = TrackingLiveData<Signal?>()

    val errorLive = TrackingLiveData<TransactionException>()

    /** The pairing id to keep while the PayPal page is open (the same live data as [cancelledLive]). */
    val paymentLive: TrackingLiveData<String?> get() = cancelledLive

    /** The flow's signal that a saved method is present (the same live data as [transactionLive]). */
    val eventLive: TrackingLiveData<Signal?> get() = transactionLive

    /**
     * The transaction data backing this flow.
     */
    val transactionModel = transactionModel

    /**
     * This runs once per view model instance, so recreating the observing fragment does not
     * restart the alias request.
     */
    init {
        // Without a saved payment method the alias request is started first.
        if (transactionModel.savedPaymentMethod == null) {
            // The alias request is bound to viewModelScope, so clearing this view model cancels
            // it.
            startAliasRequest()
        } else {
            // The null itself is the signal. Observers react to the change and must not expect a
            // payload.
            transactionLive.value = null
        }
    }

    /** Requests the PayPal alias token, in the view model's scope (at start and on retry). */
    fun startAliasRequest() {
        viewModelScope.launch {
            startAliasRequestCoroutine()
        }
    }

    /**
     * Nothing to do when the transaction finishes.
     *
     * @param transactionId the transaction id.
     * @param result        the transaction result.
     */
    override fun onFinished(transactionId: String, result: Map<String, String>) {
    }

    /**
     * Called when the a transaction is cancelled.
     *
     */
    override fun onCancelled() {
        // As with transactionLive, the null is the signal. Observers must not read a value from
        // it.
        resultLive.value = null
    }

    /**
     * Errors are not handled here.
     *
     * @param exc the transaction exception.
     */
    override fun onError(exc: Exception?) {
    }
}
