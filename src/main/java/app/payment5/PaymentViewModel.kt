/*
 * Holds the LiveData state of a Klarna payment screen for one PaymentSession and starts the flow
 * as soon as it is constructed. The fragment's observers read these fields, and the click handler
 * resets progress and opEvent. Construction takes one of two paths. A session with a
 * paymentContext yields only a checkoutResult dialog action; otherwise the pay button label is
 * posted and a token request starts.
 */
package app.payment5

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callback.CheckoutAction
import app.payment.klarna.ui.SavedMethodUnsupportedAction
import app.payment.klarna.ui.StartTokenRequestReference
import app.payment3.PaymentSession
import app.support.FormattedText
import app.support.TextProvider
import app.support.TrackingLiveData
import ch.datatrans.payment.exception.TransactionException
import ch.belvivo.emil.R
import app.payment5.KlarnaLogging
import app.callback.ErrorDialogs
import com.klarna.mobile.sdk.api.KlarnaLoggingLevel
import com.klarna.mobile.sdk.api.KlarnaMobileSDKCommon
import kotlinx.coroutines.launch
import kotlin.Unit

class PaymentViewModel(val transactionModel: PaymentSession) : ViewModel() {
    val paymentParameters = TrackingLiveData<PaymentParameters>()
    val successEvent = TrackingLiveData<Unit>()
    val cancelEvent = TrackingLiveData<Unit>()
    val errorEvent = TrackingLiveData<TransactionException>()
    val checkoutResult = MutableLiveData<CheckoutAction>()
    val opEvent = TrackingLiveData<Unit>()

    /**
     * initSdk and progress start at false rather than empty, so observers receive false as soon as
     * they attach.
     */
    val initSdk = MutableLiveData(false)
    val progress = MutableLiveData(false)
    /**
     * Value indicating pay button text.
     */
    val payButtonText = MutableLiveData<TextProvider>()

    /** The Klarna view finished initializing (its callback's onInitialized). */
    val initializedEvent = TrackingLiveData<Unit>()

    /** Whether the Klarna view has loaded, so the pay button shows (its callback's onLoaded). */
    val loadedEvent = MutableLiveData<Boolean>()

    /** Whether the payment can be authorized now, so the pay button is enabled. */
    val authorizedEvent = MutableLiveData<Boolean>()

    init {
        // KlarnaLogging.l is shared across instances, so only a view model built while it is false
        // turns SDK logging Off; later instances skip this.
        if (!KlarnaLogging.l) {
            KlarnaMobileSDKCommon.setLoggingLevel(KlarnaLoggingLevel.Off)
            KlarnaLogging.l = true
        }

        if (transactionModel.paymentContext != null) {
            // setValue publishes the action immediately, and LiveData requires the main thread for
            // it, so the view model must be constructed there.
            checkoutResult.value = ErrorDialogs.c(
                SavedMethodUnsupportedAction(this)
            )
        } else {
            // payment!! throws NullPointerException for a session that has neither a
            // paymentContext nor a payment; the label itself is delivered later through postValue.
            payButtonText.postValue(transactionModel.payment!!.run {
                FormattedText(R.string.confirm_pay_amount_button, localizedPriceDescription)
            })

            // Receives this view model and is invoked once, during construction, only on the path
            // without a paymentContext.
            StartTokenRequestReference(this).invoke()
        }
    }
}
