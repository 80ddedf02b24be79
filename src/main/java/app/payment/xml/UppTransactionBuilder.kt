/*
 * Writes the flat fields of a transaction request into the writer's current element: the
 * transaction id, both header sources, the request type, and an acquirer code only when extraData
 * is set.
 */
package app.payment.xml

import app.payment4.MerchantRequest
import helpers.addExtraHeaders
import helpers.addHeaders
import markup.XmlWriter

class UppTransactionBuilder(
    private val transaction: MerchantRequest,
    private val headers: Map<String, String>?,
) : Function1<XmlWriter, Unit> {
    override fun invoke(writer: XmlWriter) {
        writer.run {
            // transactionId must be non-null, or !! throws before anything is written.
            writeSimpleElement("uppTransactionId", transaction.transactionId!!)
            addHeaders(headers)
            addExtraHeaders(transaction.merchantProperties)
            writeSimpleElement("reqtype", transaction.requestType.value)
            transaction.extraData?.let { extra ->
                writeSimpleElement("acqAuthorizationCode", extra)
            }
        }
    }
}
