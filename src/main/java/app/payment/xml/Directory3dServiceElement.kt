/*
 * Builds a nested directory3dService document (version 1) with merchantId given for body, and a
 * transaction request holding currency, aliasCC, then each caller parameter.
 */
package app.payment.xml

import markup.XmlWriter
import java.util.LinkedHashMap

internal class Directory3dServiceElement(
    private val merchantId: String,
    private val currency: String,
    private val aliasCC: String,
    private val parameters: LinkedHashMap<String, String>,
) : (XmlWriter) -> Unit {

    override fun invoke(xml: XmlWriter) {
        xml.writeElementDefaults("directory3dService", mapOf("version" to 1)) {
            writeElementDefaults("body", mapOf("merchantId" to merchantId)) {
                writeElementDefaults("transaction") {
                    writeElementDefaults("request") {
                        writeSimpleElement("currency", currency)
                        writeSimpleElement("aliasCC", aliasCC)
                        // Keys become element names as they stand; LinkedHashMap iterates in
                        // insertion order, so these elements follow the order the caller added
                        // entries.
                        for ((key, value) in parameters) {
                            writeSimpleElement(key, value)
                        }
                    }
                }
            }
        }
    }
}
