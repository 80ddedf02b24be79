/*
 * Holds a card's number, expiry and CVV for one payment method type. Construction throws
 * IllegalArgumentException unless paymentMethodType.g() is true, and it needs a CVV whenever
 * paymentMethodType.j is nonzero.
 */
package payment

import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class PaymentCard(
    val paymentMethodType: PaymentMethodType,
    val number: String,
    val expiry: CardExpiryDate?,
    val cvv: String?
) {
    val token: String? = null

    init {
        require(paymentMethodType.g()) { "Invalid payment method" }
        if (paymentMethodType.j != 0) require(cvv != null) { "CVV must not be null for this card type." }
    }
}
