/*
 * Flattens up to three optional key/value sources of a payment request into sibling XML elements,
 * one per entry, keyed by element name.
 */
package app.payment.xml

import app.payment4.PaymentRequest
import markup.XmlWriter

@Suppress("ClassName")
internal class ExtraParametersElement(
    private val transaction: PaymentRequest,
) : (XmlWriter) -> Unit {

    override fun invoke(xml: XmlWriter) {
        // Order is fixed: payment data, listener, callback; a null source is skipped, and a key
        // repeated across sources yields repeated elements.
        transaction.paymentData?.let { data ->
            for ((key, value) in data.toMap()) {
                xml.writeSimpleElement(key, value)
            }
        }
        transaction.listener?.let { data ->
            for ((key, value) in data.toMap()) {
                xml.writeSimpleElement(key, value)
            }
        }
        transaction.callback?.let { data ->
            for ((key, value) in data.data) {
                xml.writeSimpleElement(key, value)
            }
        }
    }
}
