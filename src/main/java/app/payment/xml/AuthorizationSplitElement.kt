/*
 * Writes the authorizationSplit envelope at version 4, nesting body (merchant id), transaction
 * (reference number) and request, and leaves the content of the request element to
 * UppTransactionBuilder with the same context and properties.
 */
package app.payment.xml

import markup.XmlWriter
import app.payment4.MerchantRequest

class AuthorizationSplitElement(
    private val context: MerchantRequest,
    private val properties: Map<String, String>
) : (XmlWriter) -> Unit {

    override fun invoke(xmlWriter: XmlWriter) {
        xmlWriter.element("authorizationSplit", mapOf("version" to 4)) {
            element("body", mapOf("merchantId" to context.merchantId)) {
                element("transaction", mapOf("refno" to context.refno)) {
                    element("request") {
                        UppTransactionBuilder(context, properties).invoke(this)
                    }
                }
            }
        }
    }
}
