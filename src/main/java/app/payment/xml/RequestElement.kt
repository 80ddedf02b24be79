/*
 * Writes the request element of the authorize chain and fills it through InitElement, the step
 * below TransactionElement. Every input is passed on unchanged.
 */
package app.payment.xml

import app.payment3.Payment
import app.payment3.PaymentConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import markup.XmlWriter

internal class RequestElement(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val merchantProperties: Map<String, String>,
    private val options: PaymentConfig
) : (XmlWriter) -> Unit {

    override operator fun invoke(writer: XmlWriter): Unit =
        writer.element("request") {
            InitElement(payment, paymentMethod, merchantProperties, options)(this)
        }
}
