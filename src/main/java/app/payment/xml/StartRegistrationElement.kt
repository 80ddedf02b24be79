/*
 * Writes a StartRegistrationRequest with the merchant id and the currency CHF. The refno comes
 * from params and is written only when present, and it is followed by meta information from extras
 * and merchant properties from params.
 */
package app.payment.xml

import markup.XmlWriter
import support.writeMerchantProperties
import support.writeMetaInformation
import java.util.LinkedHashMap

class StartRegistrationElement(private val merchantId: String, private val params: Map<String, String>, private val extras: LinkedHashMap<String, String>) : (XmlWriter) -> Unit {

    override fun invoke(xmlWriter: XmlWriter) {
        xmlWriter.element("StartRegistrationRequest") {
            writeSimpleElement("merchantId", merchantId)
            writeSimpleElement("currency", "CHF")
            params["refno"]?.let { writeSimpleElement("refno", it) }
            writeMetaInformation(extras)
            writeMerchantProperties(params)
        }
    }
}
