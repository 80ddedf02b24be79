package app.payment3

import app.payment.filter.IntrumParams
import app.payment.filter.SettlementType
import ch.datatrans.payment.paymentmethods.CardLabelType
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Defaults for card label, language and theme are set in init. All other fields start null or
 * false.
 */
class PaymentConfig {
    @JvmField
    var mobileToken: String? = null
    @JvmField
    var billingAddress: IntrumParams? = null
    @JvmField
    var shippingInfo: BillingAddress? = null
    @JvmField
    var cardNumber: String? = null
    @JvmField
    var cardHolder: String? = null
    @JvmField
    var expiryDate: String? = null
    @JvmField
    var cardLabelType: CardLabelType? = null
    @JvmField
    var language: String? = null
    /**
     * LinkedHashMap keeps extras in insertion order.
     */
    @JvmField
    val extras = LinkedHashMap<String, String>()

    @JvmField
    var isTestMode: Boolean = false
    @JvmField
    var returnUrl: String? = null
    @JvmField
    var themeMode: SettlementType? = null
    @JvmField
    var cardInfo: ShippingAddress? = null
    @JvmField
    var isSaveCardEnabled: Boolean = false
    /** The saved methods list shows only cards and the aliases that can be listed (types passing g() or e). */
    @JvmField
    var showSavedCards: Boolean = false
    @JvmField
    var paymentMethodOptions: SwissPassPaymentInfo? = null
    @JvmField
    var klarnaInfo: KlarnaPaymentInfo? = null
    @JvmField
    var isPrefilled: Boolean = false
    /** The paysafecard merchant client id of the initial transaction, sent with an authorization. */
    @JvmField var authorizeOption: String? = null

    /** The names the request builders use for the fields above. */
    val merchantProperties: Map<String, String> get() = extras
    val requestType: SettlementType get() = themeMode!!
    val settlementType: SettlementType get() = requestType
    val useAlias: Boolean get() = isSaveCardEnabled

    init {
        // Read once at construction, so later locale changes are not reflected.
        val language = Locale.getDefault().language
        this.cardLabelType = CardLabelType.CREDIT_OR_DEBIT_CARD
        this.language = language
        this.themeMode = SettlementType.NORMAL
    }
}
