package app.payment.xml

import markup.XmlWriter
import com.google.android.gms.internal.measurement.s0_2
import app.payment4.MerchantRequest

class AuthorizationSplitElement(
    private val context: MerchantRequest,
    private val properties: Map<String, String>
) : (XmlWriter) -> Unit {

    override fun invoke(xmlWriter: XmlWriter) {
        xmlWriter.element("authorizationSplit", s0_2.u("version" to 4)) {
            element("body", s0_2.u("merchantId" to context.merchantId)) {
                element("transaction", s0_2.u("refno" to context.refno)) {
                    element("request") {
                        // The request element's content comes entirely from UppTransactionBuilder,
                        // nested inside authorizationSplit, then body, then transaction.
                        UppTransactionBuilder(context, properties).invoke(this)
                    }
                }
            }
        }
    }
}
