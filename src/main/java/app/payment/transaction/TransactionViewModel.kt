/*
 * Drives one payment session for the UI: it builds a PaymentSession from the login holder, then
 * turns user choices into screen changes or a payment request published through LiveData fields
 * that the UI observes. startPaymentMethod and selectSavedPaymentMethod pick a screen from the
 * payment type, or go straight to startPayment or success. startPayment builds the request and
 * posts it either to pfTabs for the external web flow or to showPaymentWebView. The resulting
 * action objects receive this class as their listener, so the outcome returns through onResponse,
 * onError or onCancel, which forward to the stored callback and then publish success, error or
 * cancel.
 */
package app.payment.transaction

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.callback.TransactionCallback
import app.payment3.Payment
import app.payment3.PaymentSession
import app.payment.core.AppServices
import app.payment.method.flow.PaymentFlowType
import app.payment.PaymentMethodWrapper
import app.payment.list.ListPaymentMethod
import app.postfinance.CustomTabsLauncher
import app.postfinance.PostFinanceCallback
import app.session.LoginLayoutHolder
import app.support.TrackingLiveData
import app.ui.listener.PaymentAction
import app.ui.listener.PaymentListener
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

import app.payment.core.SavedPaymentMethods
import app.payment.xml.build
import app.payment.xml.buildParams
import app.payment.xml.transactionXml

import markup.FormBody

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TransactionViewModel(
    transaction: LoginLayoutHolder,
    private val postFinanceInfo: CustomTabsLauncher,
    private val externalWebEnabled: Boolean
) : ViewModel(), PaymentListener, PostFinanceCallback {

    enum class PaymentScreen {
        PAYMENT_METHOD_ALIAS_SELECTION,
        PAYMENT_METHOD_SELECTION,
        CREDIT_CARD,
        PAYPAL,
        GOOGLE_PAY,
        SAMSUNG_PAY,
        MELRIVEL,
        KLARNA
    }

    /**
     * The Unit fields are set to null as a bare event, so observers react to the change rather
     * than to any value.
     */
    val success = TrackingLiveData<Unit>()
    val error = TrackingLiveData<TransactionException?>()
    val cancel = TrackingLiveData<Unit>()
    val payButtonLoading = MutableLiveData(false)
    val paymentScreen = TrackingLiveData<PaymentScreen?>()
    val showPaymentWebView = TrackingLiveData<PaymentAction?>()
    val pfTabs = TrackingLiveData<PaymentAction?>()
    val loadUrl = TrackingLiveData<String?>()

    lateinit var model: PaymentSession

    /**
     * Wait before the card screen is posted in startPaymentMethod; with 0 it is posted on the next
     * Main dispatch.
     */
    var delayMillis: Long = 0

    /**
     * Replaced on every startPayment call, so a run started from startPaymentMethod clears it to
     * null and later results are not forwarded.
     */
    private var callback: PaymentListener? = null
    var completed = false

    init {
        model = PaymentSession()
        // The unchecked cast throws ClassCastException if layout is not a String.
        model.mobileToken = transaction.layout as String
        model.cardInfo = null
        // Copied into a new ArrayList, keeping only entries for which h() returns true.
        model.savedPaymentMethods = transaction.savedPaymentMethods.filterTo(ArrayList()) {
                savedPaymentMethod -> savedPaymentMethod.h()
        }
        model.selectedPaymentMethod = null
        model.paymentOptions = transaction.options
    }


    override fun onCancel() {
        callback?.onCancel()
        if (!completed) {
            cancel.value = null

        }
    }

    override fun onError(e: Exception?) {
        callback?.onError(e)
        // Uses the BackendException's b when present, otherwise falls back to the session's
        // merchantId.
        val details = (e as? BackendException)?.b ?: model.merchantId
        // The !! throws a NullPointerException if no payment type was chosen before the failure.
        val exception = AuthenticationException(e, model.paymentMethodType!!, details)
        error.value = exception
    }

    fun startPayment(callback: TransactionCallback?) {
        val paymentMethodType = model.paymentMethodType
        // Throws IllegalStateException when no payment type is set, before any state is changed.
        check(paymentMethodType != null)
        this.callback = callback
        val paymentFlowType = PaymentFlowType.EXTERNAL_WEB_PROCESS
        // Both conditions must hold: the type's n contains EXTERNAL_WEB_PROCESS and the flag
        // passed to the constructor is true.
        if (paymentFlowType in paymentMethodType.n && externalWebEnabled) {
            // External web flow: the request is opened as a plain URL without a form body
            val webRequestFactory = AppServices.webRequestFactory
            val payment = if (model.paymentContext != null) {
                val paymentContext = checkNotNull(model.paymentContext)
                // A missing refno extra becomes a random Int as text, e.g. "-1830412"; the amount
                // is always 0 on this path.
                val refno = model.paymentOptions.extras["refno"] as String? ?: Random.nextInt().toString()
                Payment(0, paymentContext.currencyCode, paymentContext.merchantId, refno, "")
            } else checkNotNull(model.payment)
            val action = PaymentMethodWrapper(FormBody(webRequestFactory.build(payment, model), "", emptyMap()), paymentMethodType, this, false)
            pfTabs.value = action
            return
        }
        // With a paymentContext a Payment is built from it, otherwise the session's existing
        // payment is required and checkNotNull throws if it is absent.
        val formBody = if (model.paymentContext != null) {
            val webRequestFactory = AppServices.webRequestFactory
            val paymentContext = checkNotNull(model.paymentContext)
            val refno = model.paymentOptions.extras["refno"] as String? ?: Random.nextInt().toString()
            val payment = Payment(0, paymentContext.currencyCode, paymentContext.merchantId, refno, "")
            // The XML variant depends only on whether a merchantId is already stored in the
            // session.
            FormBody(
                webRequestFactory.transactionXml.build(model.merchantId != null),
                "UTF-8",
                webRequestFactory.buildParams(payment, model, postFinanceInfo)
            )
        } else {
            val webRequestFactory = AppServices.webRequestFactory
            val payment = checkNotNull(model.payment)
            FormBody(
                webRequestFactory.transactionXml.build(model.merchantId != null),
                "UTF-8",
                webRequestFactory.buildParams(payment, model, postFinanceInfo)
            )
        }

        when (paymentMethodType) {
            // Only POST_FINANCE_CARD gets a ListPaymentMethod; every other type gets a
            // PaymentMethodWrapper.
            PaymentMethodType.POST_FINANCE_CARD -> {
                showPaymentWebView.value = ListPaymentMethod(formBody, paymentMethodType, this)
            }

            else -> {
                showPaymentWebView.value = PaymentMethodWrapper(formBody, paymentMethodType, this, false)
            }
        }
    }


    fun selectSavedPaymentMethod() {
        val savedPaymentMethod = checkNotNull(model.savedPaymentMethod)
        // Types for which g() is true all share the card screen.
        val screen = if (savedPaymentMethod.a_5.g()) {
            PaymentScreen.CREDIT_CARD
        } else {
            when (savedPaymentMethod.a_5) {
                PaymentMethodType.PAY_PAL -> PaymentScreen.PAYPAL
                PaymentMethodType.GOOGLE_PAY -> PaymentScreen.GOOGLE_PAY
                PaymentMethodType.SAMSUNG_PAY -> PaymentScreen.SAMSUNG_PAY
                else -> {
                    // Other saved types need no screen, so success is published at once and
                    // paymentScreen is left unchanged.
                    success.value = null
                    return
                }
            }
        }
        paymentScreen.value = screen
    }

    fun startPaymentMethod() {
        val paymentMethod = checkNotNull(model.paymentMethodType)
        // Sets loading first so the pay button reflects the wait; the coroutine is tied to
        // viewModelScope and is cancelled if the ViewModel is cleared before the delay ends.
        if (paymentMethod.g()) {
            payButtonLoading.value = true
            // Card screen is shown after the configured delay
            viewModelScope.launch(Dispatchers.Main) {
                delay(delayMillis)
                paymentScreen.value = PaymentScreen.CREDIT_CARD
            }
            return
        }
        val screen = when (paymentMethod) {
            PaymentMethodType.PAY_PAL -> PaymentScreen.PAYPAL
            PaymentMethodType.MELRIVEL -> PaymentScreen.MELRIVEL
            PaymentMethodType.GOOGLE_PAY -> PaymentScreen.GOOGLE_PAY
            PaymentMethodType.SAMSUNG_PAY -> PaymentScreen.SAMSUNG_PAY
            PaymentMethodType.KLARNA -> PaymentScreen.KLARNA
            else -> {
                // Types with no screen of their own go straight to the request, with no callback.
                startPayment(null)
                return
            }
        }
        paymentScreen.value = screen
    }

    override fun onResponse(merchantId: String?, alias: Map<String, String>?) {
        callback?.onResponse(merchantId, alias)
        // The boncard type is passed only for BONCARD payments; for any other type takeIf yields
        // null.
        model.savedPaymentMethod = (SavedPaymentMethods.fromResponse(alias, model.boncardType.takeIf { model.paymentMethodType == PaymentMethodType.BONCARD }))
        model.merchantId = merchantId
        // Published after the session is updated, so observers read the new saved method and
        // merchantId.
        success.value = null
    }

    /** Takes over the session that a method's own flow worked on (e.g. with its transaction id). */
    fun setTransactionModel(model: PaymentSession) {
        this.model = model
    }

    /**
     * Replaces the session and reports success in one step, unlike setTransactionModel.
     */
    fun onModelLoaded(model: PaymentSession) {
        this.model = model
        success.value = null
    }

    /** A payment method screen failed with [exception] on [model]. */
    fun onTransactionError(model: PaymentSession, exception: TransactionException) = onModelFailed(model, exception)

    /**
     * Stores the failed session before publishing, so error observers see the session that failed.
     */
    fun onModelFailed(model: PaymentSession, exception: TransactionException) {
        this.model = model
        error.value = exception
    }
}
