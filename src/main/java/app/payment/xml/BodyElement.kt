/*
 * Writes the body element with the payment's merchantId as an attribute and nests
 * TransactionElement inside it, as one level of the chain that AuthorizationServiceElement starts.
 */
package app.payment.xml

import app.payment3.Payment
import app.payment3.PaymentConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import markup.XmlWriter

internal class BodyElement(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val merchantProperties: Map<String, String>,
    private val options: PaymentConfig
) : (XmlWriter) -> Unit {

    override operator fun invoke(writer: XmlWriter) {
        writer.element("body", mapOf("merchantId" to payment.merchantId)) {
            TransactionElement(payment, paymentMethod, merchantProperties, options)(this)
        }
    }
}
