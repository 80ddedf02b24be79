/*
 * Writes the transaction element with the payment's refno as an attribute and nests RequestElement
 * inside it, as the level between BodyElement and RequestElement in the authorize chain.
 */
package app.payment.xml

import app.payment3.Payment
import app.payment3.PaymentConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import markup.XmlWriter

internal class TransactionElement(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val merchantProperties: Map<String, String>,
    private val options: PaymentConfig
) : (XmlWriter) -> Unit {

    override operator fun invoke(writer: XmlWriter) {
        writer.element("transaction", mapOf("refno" to payment.refno)) {
            RequestElement(payment, paymentMethod, merchantProperties, options)(this)
        }
    }
}
