/*
 * Builds a version-1 walletTransactionService XML request, sends it as text/xml through the
 * backend client, and turns the reply into a TransactionResult or an exception. A reply with no
 * errorCode, errorMessage or errorDetail counts as success; otherwise a BackendException carries
 * the parsed fields. Other failures while reading the reply become XmlParseException.
 */
package app.payment.xml

import app.auth.TransactionResult
import app.payment3.Payment
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import xmlutils.buildXML
import xmlutils.findElementText as getElementText
import java.util.LinkedHashMap

@Suppress("ClassName")
internal class WalletTransactionCall(
    private val client: BackendClient,
    private val walletToken: String,
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
) : () -> TransactionResult {

    override fun invoke(): TransactionResult {
        val url = client.urlBuilder.getUrl("XML_WalletTransactionService.jsp")
        val metaInformation = client.metaInformation
        val content: String = buildXML {
            writeElementDefaults("walletTransactionService", mapOf("version" to 1)) {
                writeElementDefaults("body", mapOf("merchantId" to payment.merchantId)) {
                    writeElementDefaults("walletTransaction") {
                        PaymentRequestElement(payment, paymentMethod, walletToken, metaInformation).invoke(this)
                    }
                }
            }
        }
        val response = client.sendRequest(url, content, "text/xml")
        try {
            // Parse the response
            val errorCode = response.getElementText("errorCode", true)
            val acqErrorCode = response.getElementText("byjunoAcqErrorCode", true)
            val errorMessage = response.getElementText("errorMessage", true)
            val errorDetail = response.getElementText("errorDetail", true)
            val uppTransactionId = response.getElementText("uppTransactionId", true)
            if (errorCode == null && errorMessage == null && errorDetail == null) {
                // If this second read of uppTransactionId yields null, !! throws
                // NullPointerException, which the catch-all wraps as XmlParseException.
                return TransactionResult(response.getElementText("uppTransactionId", false)!!)
            }

            // Backend error
            val code = if (errorCode != null) errorCode.toInt() else 0
            val errorDetailParams: MutableMap<String, String> = LinkedHashMap()
            if (acqErrorCode != null) errorDetailParams["byjunoAcqErrorCode"] = acqErrorCode
            throw BackendException(code, errorMessage, errorDetail, uppTransactionId, errorDetailParams)
        } catch (e: BackendException) {
            throw e
        } catch (e: XmlParseException) {
            throw e
        } catch (e: Exception) {
            throw XmlParseException("The wallet service response cannot be parsed.", e)
        }
    }
}
