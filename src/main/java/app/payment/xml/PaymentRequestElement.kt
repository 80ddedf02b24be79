/*
 * Wraps the output of PaymentDataElement in a request element and passes payment, method, wallet
 * data and merchant properties through unchanged.
 */
package app.payment.xml

import app.payment3.Payment
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import markup.XmlWriter

internal class PaymentRequestElement(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val payData: String,
    private val merchantProperties: Map<String, String>
) : (XmlWriter) -> Unit {

    override operator fun invoke(writer: XmlWriter): Unit =
        writer.element("request") {
            PaymentDataElement(payment, paymentMethod, payData, merchantProperties)(this)
        }
}
