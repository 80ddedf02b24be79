/*
 * Writes a MonitorRegistrationRequest element for one transaction, holding the merchant id, the
 * fixed currency CHF and the transaction id, followed by the meta information from params and the
 * merchant properties from extras, in that order.
 */
package app.payment.xml

import markup.XmlWriter
import support.writeMerchantProperties
import support.writeMetaInformation
import java.util.LinkedHashMap

class MonitorRegistrationBuilder(private val merchantId: String, private val transactionId: String, private val params: LinkedHashMap<String, String>, private val extras: Map<String, String>) : (XmlWriter) -> Unit {

    override fun invoke(xmlWriter: XmlWriter) {
        xmlWriter.element("MonitorRegistrationRequest") {
            writeSimpleElement("merchantId", merchantId)
            writeSimpleElement("currency", "CHF")
            writeSimpleElement("transactionId", transactionId)
            writeMetaInformation(params)
            writeMerchantProperties(extras)
        }
    }
}
