package app.payment.core.melrivel.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callback.DismissibleMessage
import app.payment.core.AppServices
import app.payment.xml.MonitorRegistrationCall
import app.payment3.PaymentSession
import ch.datatrans.payment.exception.TransactionException
import kotlinx.coroutines.launch
import melrivel.MelrivelResultHandler

/** The Melrivel flow's state that MelrivelFragment reports the app switch's outcome to. */
abstract class MelrivelHandler : ViewModel(), MelrivelResultHandler {
    @JvmField
    var session: PaymentSession = PaymentSession()

    /** Set when the flow has completed. */
    @JvmField
    val resultLiveData = MutableLiveData<Unit?>()

    /** Set when the Melrivel app reported an error. */
    @JvmField
    val errorLiveData = MutableLiveData<Unit?>()

    /** A message to show as a dialog. */
    @JvmField
    val dismissLiveData = MutableLiveData<DismissibleMessage?>()

    /** Set when the user chose to get the Melrivel app from the store. */
    @JvmField
    val openStoreLiveData = MutableLiveData<Unit?>()

    abstract fun reportError(exception: TransactionException)

    /** Runs [request] for this flow, retrying on a connection failure as the flow does. */
    protected abstract suspend fun runRequest(request: suspend () -> Unit)

    /** After a registration in the Melrivel app: asks the back end for the registered alias. */
    fun monitorRegistration() {
        viewModelScope.launch {
            runRequest {
                val networking = AppServices.networking
                val alias = networking.execute(
                    MonitorRegistrationCall(networking, session.paymentContext!!.merchantId, session.transactionId!!, session.paymentOptions.extras),
                    "Unable to monitor MELRIVEL registration."
                )
                session.savedPaymentMethod = ch.datatrans.payment.paymentmethods.SavedPaymentMethod(
                    ch.datatrans.payment.paymentmethods.PaymentMethodType.MELRIVEL, alias.alias
                )
                resultLiveData.value = null
            }
        }
    }
}

/** Opens the Melrivel app's store page: closes the message and asks the screen to open the store. */
class OpenStoreAction(private val handler: MelrivelHandler) : () -> Unit {
    override fun invoke() {
        handler.dismissLiveData.value = null
        handler.openStoreLiveData.value = null
    }
}
