/*
 * Writes the body of an INIT request for one payment method: amount, currency, method code, meta
 * information, merchant properties and request type. Flags that depend on the method and on alias
 * use follow them.
 */
package app.payment.xml

import markup.XmlWriter
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import app.payment3.Payment
import app.payment3.PaymentConfig
import support.writeMerchantProperties
import support.writeMetaInformation

class InitElement(private val config: Payment, private val paymentMethod: PaymentMethodType, private val params: Map<String, String>, private val request: PaymentConfig) : (XmlWriter) -> Unit {

    override fun invoke(xmlWriter: XmlWriter) {
        xmlWriter.writeSimpleElement("sub_pmethod", "INIT")
        xmlWriter.writeAmount(config.amount)
        xmlWriter.writeSimpleElement("currency", config.currencyCode)
        xmlWriter.writeSimpleElement("pmethod", paymentMethod.a_5)
        xmlWriter.writeMetaInformation(params)
        xmlWriter.writeMerchantProperties(request.merchantProperties)
        xmlWriter.writeSimpleElement("reqtype", request.requestType.code)
        if (request.useAlias) {
            xmlWriter.element("useAlias", null, true.toString())
        }
        // The PayPal billing agreement is asked for only when an alias is also requested.
        if (paymentMethod == PaymentMethodType.PAY_PAL && request.useAlias) {
            xmlWriter.writeSimpleElement("PayPalBillingAgreementId", "get")
        }
        // For Klarna, customer details are written in a fixed order: shipping, then card, then
        // Klarna properties. Any source that is null is skipped, and the element is still written
        // even if all three are null.
        if (paymentMethod == PaymentMethodType.KLARNA) {
            xmlWriter.element("uppCustomerDetails", mapOf("storeDetails" to "yes")) {
                request.shippingInfo?.asMap()?.forEach { (key: String, value: String) ->
                    writeSimpleElement(key, value)
                }
                request.cardInfo?.asMap()?.forEach { (key: String, value: String) ->
                    writeSimpleElement(key, value)
                }
                request.klarnaInfo?.properties?.forEach { (key: String, value: String) ->
                    writeSimpleElement(key, value)
                }
            }
        }
    }
}
