/*
 * Writes two sibling elements into the XML writer: a fixed ACS value, then the request's
 * uppTransactionId text.
 */
package app.payment.xml

import app.payment4.PaymentRequest
import markup.XmlWriter

@Suppress("ClassName")
internal class AcsElement(
    private val transaction: PaymentRequest,
) : (XmlWriter) -> Unit {

    override fun invoke(xml: XmlWriter) {
        xml.writeSimpleElement("ACS", "Datatrans")
        xml.writeSimpleElement("uppTransactionId", transaction.uppTransactionId)
    }
}
