package app.payment.xml

import app.payment3.Payment
import app.payment4.PaymentRequest
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import kotlin.jvm.internal.Ref
import markup.XmlWriter
import support.writeMerchantProperties
import support.writeMetaInformation

/**
 * The content of the request element of an authorization with a saved method (XML_authorize.jsp):
 * amount, currency, the method and its alias, a card's expiry ([expiryMonth], [expiryYear], empty
 * when it has none) and masked number ([maskedNumber]), a SEPA account's bank code ([bankCode]), the
 * meta information ([metaInformation]), the merchant properties, the settlement type, the
 * transaction of the session and the customer data of [request].
 */
class TransactionRequest(
    private val payment: Payment,
    private val paymentMethod: SavedPaymentMethod?,
    private val expiryMonth: Ref.ObjectRef<String>,
    private val expiryYear: Ref.ObjectRef<String>,
    private val metaInformation: Map<String, String>?,
    private val request: PaymentRequest,
    private val bankCode: String?,
    private val maskedNumber: Ref.ObjectRef<String>,
) : (XmlWriter) -> Unit {

    override fun invoke(xml: XmlWriter) {
        xml.writeAmount(payment.amount)
        xml.writeSimpleElement("currency", payment.currencyCode)
        paymentMethod?.let { method ->
            xml.writeSimpleElement("pmethod", method.a_5.a_5)
            xml.writeSimpleElement(if (method.a_5.g()) "aliasCC" else "alias", method.alias)
        }
        // A card without an expiry date sends neither element. The holders are read now, when the
        // request is written.
        val month: String? = expiryMonth.element
        val year: String? = expiryYear.element
        if (!month.isNullOrEmpty() && !year.isNullOrEmpty()) {
            xml.writeSimpleElement("expm", month)
            xml.writeSimpleElement("expy", year)
        }
        val masked: String? = maskedNumber.element
        masked?.let { xml.writeSimpleElement("maskedCC", it) }
        bankCode?.let { xml.writeSimpleElement("bankcode", it) }
        metaInformation?.let { xml.writeMetaInformation(it) }
        xml.writeMerchantProperties(request.merchantProperties)
        xml.writeSimpleElement("reqtype", request.reqType.code)
        request.uppTransactionId?.let { xml.writeSimpleElement("uppTransactionId", it) }
        ExtraParametersElement(request)(xml)
    }
}
