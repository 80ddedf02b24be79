package app.payment.core

import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedBoncard
import ch.datatrans.payment.paymentmethods.SavedCard
import ch.datatrans.payment.paymentmethods.SavedPayPal
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import ch.datatrans.payment.paymentmethods.boncard.BoncardType

/** Builds the saved payment method that a payment's answer describes. */
object SavedPaymentMethods {

    /**
     * [values] are the answer's fields: "paymentMethod" (the type's code), "alias" (or "aliasCC"),
     * for cards "maskedCC", "expm" and "expy", for PayPal "email". Null when the answer carries no
     * known type or no alias. [boncardType] is kept only on a Boncard.
     */
    @JvmStatic
    fun fromResponse(values: Map<String, String>?, boncardType: BoncardType?): SavedPaymentMethod? {
        if (values == null) return null
        val code = values["paymentMethod"] ?: return null
        val type = PaymentMethodType.values().firstOrNull { it.a_5 == code || it.name == code } ?: return null
        val alias = values["alias"] ?: values["aliasCC"] ?: return null
        return when {
            type == PaymentMethodType.BONCARD -> SavedBoncard(alias, boncardType)
            type == PaymentMethodType.PAY_PAL -> SavedPayPal(alias, values["email"])
            type.g() -> {
                val month = values["expm"]?.toIntOrNull()
                val year = values["expy"]?.toIntOrNull()
                val expiry = if (month != null && year != null) CardExpiryDate(month, year) else null
                SavedCard(type, alias, expiry, values["maskedCC"])
            }
            else -> SavedPaymentMethod(type, alias)
        }
    }
}
