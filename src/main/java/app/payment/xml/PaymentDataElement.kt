/*
 * Writes the content of a payment request. The refno comes first, then wallet data chosen by
 * payment method, then one element for each merchant property.
 */
package app.payment.xml

import app.payment3.Payment
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import markup.XmlWriter

internal class PaymentDataElement(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val payData: String,
    private val merchantProperties: Map<String, String>
) : (XmlWriter) -> Unit {

    override operator fun invoke(writer: XmlWriter) {
        writer.element("refno", payment.refno)

        when (paymentMethod) {
            PaymentMethodType.GOOGLE_PAY -> {
                // Google Pay data goes between CDATA markers and is followed by amount and
                // currency. Samsung Pay gets only its data, and other methods add nothing.
                writer.element("googlePayData", "<![CDATA[$payData]]>", setNewLine = true)
                writer.amount(payment.amount)
                writer.element("currency", payment.currencyCode)
            }
            PaymentMethodType.SAMSUNG_PAY -> {
                writer.element("samsungPayData", payData)
            }
            else -> Unit
        }

        // Each entry becomes an element named by its key, in the map's iteration order.
        for ((name, value) in merchantProperties) {
            writer.element(name, value)
        }
    }
}
