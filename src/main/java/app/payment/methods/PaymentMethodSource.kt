package app.payment.methods

import ch.datatrans.payment.paymentmethods.PaymentMethodType

/**
 * An optional payment method module: the [type] it provides and whether it can be used on this
 * device right now (e.g. a wallet app is installed).
 */
interface PaymentMethodSource {
    val type: PaymentMethodType

    fun checkAvailable(): Boolean
}
