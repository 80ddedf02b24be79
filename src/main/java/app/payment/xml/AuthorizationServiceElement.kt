/*
 * Writes the outermost authorizationService element of the authorize request, then passes every
 * input unchanged to BodyElement, which writes the element's content.
 */
package app.payment.xml

import app.payment3.Payment
import app.payment3.PaymentConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import markup.XmlWriter

internal class AuthorizationServiceElement(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val merchantProperties: Map<String, String>,
    private val options: PaymentConfig
) : (XmlWriter) -> Unit {

    override operator fun invoke(writer: XmlWriter) {
        writer.element("authorizationService", mapOf("version" to VERSION)) {
            BodyElement(payment, paymentMethod, merchantProperties, options)(this)
        }
    }

    companion object {
        /**
         * Written as the version attribute of every authorizationService element, so changing it
         * changes every authorize request.
         */
        internal const val VERSION = 5
    }
}
