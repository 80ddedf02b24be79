/*
 * Writes a card alias request as XML: aliasCCService, version 1, wraps body, alias and request,
 * and request holds the card number, expiry, alias and both header maps. The class is a function
 * of an XmlWriter, so an instance can be passed wherever a writer block is expected.
 */
package app.payment.xml

import helpers.addExtraHeaders
import helpers.addHeaders
import markup.XmlWriter
import payment.PaymentCard

internal class AliasServiceBuilder(
    private val merchantId: String?,
    private val card: PaymentCard,
    private val alias: String?,
    private val headers: Map<String, String>,
    private val extraHeaders: Map<String, String>,
) : Function1<XmlWriter, Unit> {
    override fun invoke(writer: XmlWriter) {
        // The card's expiry must be set, because the !! calls throw when it is null. The year is
        // written as year minus 2000, so 2027 becomes 27. Both header maps go inside request,
        // after the card fields.
        writer.writeElementDefaults("aliasCCService", mapOf("version" to 1), action = {
            writeElementDefaults("body", mapOf("merchantId" to merchantId), action = {
                writeElementDefaults("alias", action = {
                    writeElementDefaults("request", action = {
                        writeSimpleElement("cardno", card.number)
                        writeSimpleElement("expm", card.expiry!!.month())
                        // two-digit expiry year
                        writeSimpleElement("expy", (card.expiry!!.year - 2000).toString())
                        writeSimpleElement("iSign", alias)
                        addHeaders(headers)
                        addExtraHeaders(extraHeaders)
                    })
                })
            })
        })
    }
}
