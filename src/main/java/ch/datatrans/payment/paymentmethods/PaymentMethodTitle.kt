package ch.datatrans.payment.paymentmethods

import android.content.Context

/** The name a person reads for a payment method, e.g. in "the PayPal module is not loaded". */
class PaymentMethodTitle(private val type: PaymentMethodType) {
    /** The method's brand name; the same in every language, so [context] picks nothing yet. */
    fun create(context: Context): String = when (type) {
        PaymentMethodType.VISA -> "Visa"
        PaymentMethodType.MASTER_CARD -> "Mastercard"
        PaymentMethodType.AMERICAN_EXPRESS -> "American Express"
        PaymentMethodType.POST_FINANCE_CARD -> "PostFinance Card"
        PaymentMethodType.REKA -> "Reka"
        PaymentMethodType.PAY_PAL -> "PayPal"
        PaymentMethodType.GOOGLE_PAY -> "Google Pay"
        PaymentMethodType.SAMSUNG_PAY -> "Samsung Pay"
        PaymentMethodType.KLARNA -> "Klarna"
        PaymentMethodType.MELRIVEL -> "Melrivel"
        PaymentMethodType.BONCARD -> "Boncard"
        PaymentMethodType.BYJUNO -> "Byjuno"
    }
}
