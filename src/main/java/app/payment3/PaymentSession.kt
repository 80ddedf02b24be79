/*
 * Holds the state of one payment flow: the mobile token, config, payment, offered and chosen
 * method types, saved methods and the back end's transaction. Setting savedPaymentMethod also sets
 * paymentMethodType and boncardType from it. setPaymentMethods stores the offered types and picks
 * a default type. copy() builds a new session that takes over each field's value; the token flows
 * (Google Pay, Klarna, PayPal) work on such a copy. Objects such as the config and payment are
 * assigned by reference, so the copy and the source share them.
 */
package app.payment3

import app.payment.core.ModuleChecker
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedBoncard
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import ch.datatrans.payment.paymentmethods.boncard.BoncardType
import java.util.UUID
import payment.PaymentCard

class PaymentSession {
    /**
     * lateinit, so reading it before it is assigned throws; copy() reads it, so copying a session
     * without a token fails.
     */
    lateinit var mobileToken: String
    @JvmField
    var isSaveCardEnabled: Boolean = false
    /**
     * Each new session gets a random id, but copy() overwrites it, so all copies keep the source's
     * id.
     */
    var sessionId = UUID.randomUUID().toString()
    @JvmField
    var selectedPaymentMethod: SavedPaymentMethod? = null
    @JvmField
    var paymentContext: AliasRequest? = null
    val aliasRequest: AliasRequest? get() = paymentContext
    val paymentConfig: PaymentConfig get() = paymentOptions
    val options: PaymentConfig get() = paymentOptions
    val returnUrl: String? get() = paymentOptions.returnUrl
    val paymentRequest: Payment? get() = payment
    var datatransTransactionId: String?
        get() = transactionId
        set(value) { transactionId = value }
    @JvmField
    var cardInfo: PaymentCard? = null
    /**
     * copy() assigns this same instance to the copy, so changing the config through either session
     * shows in both.
     */
    var paymentOptions: PaymentConfig = PaymentConfig()
    var paymentMethodType: PaymentMethodType? = null
    var availablePaymentMethods: List<PaymentMethodType> = emptyList()
    var payment: Payment? = null
    var savedPaymentMethod: SavedPaymentMethod? = null
        set(paymentMethod) {
            if (paymentMethod != null) {
                paymentMethodType = paymentMethod.a_5
                // A saved method that is not a Boncard clears boncardType.
                boncardType = if (paymentMethod is SavedBoncard) paymentMethod.e else null
            }
            field = paymentMethod
        }
    var savedPaymentMethods: List<SavedPaymentMethod> = emptyList()
    @JvmField
    var merchantId: String? = null
    var currencyCode: String? = null
    var orderId: String? = null
    /** The back end's transaction of a token request. */
    var transactionId: String? = null
    @JvmField
    var boncardType: BoncardType? = null

    /** A copy for a method screen's own flow (Google Pay); the flow's outcome is written back to the sheet. */
    val savedPaymentMethodRequest: PaymentSession get() = copy()

    /** A copy for a method screen's own flow (Klarna), which the screen writes back to the sheet. */
    fun transactionModel(): PaymentSession = copy()

    fun copy(): PaymentSession {
        val session = PaymentSession()
        session.mobileToken = mobileToken
        session.isSaveCardEnabled = isSaveCardEnabled
        session.sessionId = sessionId
        session.selectedPaymentMethod = selectedPaymentMethod
        session.paymentContext = paymentContext
        var info: PaymentCard?
        info = cardInfo
        if (info != null) {
            session.setPaymentMethods(
                listOf(info.paymentMethodType)
            )
        }
        session.cardInfo = info
        session.paymentOptions = paymentOptions
        session.paymentMethodType = paymentMethodType
        session.setPaymentMethods(availablePaymentMethods)
        session.payment = payment
        session.savedPaymentMethod = savedPaymentMethod
        session.savedPaymentMethods = savedPaymentMethods
        session.merchantId = merchantId
        session.boncardType = boncardType
        session.orderId = orderId
        session.currencyCode = currencyCode
        session.transactionId = transactionId
        return session
    }


    /** The copy of this session that a token flow (PayPal) works on, so its changes stay its own. */
    fun requestTokenFlow(): PaymentSession = copy()

    /** Sets [savedPaymentMethod] (and with it the method type and Boncard type). */
    @JvmName("assignSavedPaymentMethod")
    fun setSavedPaymentMethod(paymentMethod: SavedPaymentMethod?) {
        savedPaymentMethod = paymentMethod
    }

    /**
     * The module check runs before any change. The first type becomes the default when the list
     * has exactly one entry, or when every entry passes g(); for example, [A, B] with both passing
     * gives A. An empty or mixed list leaves paymentMethodType as it was.
     */
    fun setPaymentMethods(value: List<PaymentMethodType>) {
        ModuleChecker.checkModules(value)
        if (value.size == 1) {
            paymentMethodType = value[0]
        } else if (value.isNotEmpty() && value.all { it.g() }) {
            paymentMethodType = value[0]
        }
        availablePaymentMethods = value
    }

    /**
     * A session with an alias request returns false; otherwise it returns true only when saved
     * methods exist.
     */
    fun isPaymentAvailable(): Boolean {
        if (paymentContext != null) {
            return false
        }
        val hasSavedPaymentMethods = savedPaymentMethods.isNotEmpty()
        availablePaymentMethods.contains(PaymentMethodType.GOOGLE_PAY)
        availablePaymentMethods.contains(PaymentMethodType.SAMSUNG_PAY)
        return hasSavedPaymentMethods
    }
}
