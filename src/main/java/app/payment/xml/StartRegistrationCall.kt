/*
 * Starts a registration and returns its transaction id and token. StartRegistrationElement builds
 * the request from the merchant id, the given properties and the client's meta information. The
 * request is posted as application/xml to the startRegistration URL, and the reply is checked for
 * error elements before transactionId and token are read.
 */
package app.payment.xml

import app.auth.TokenResult
import ch.datatrans.payment.exception.BackendException
import xmlutils.buildXML
import xmlutils.findElementText

internal class StartRegistrationCall(
    private val client: BackendClient,
    private val merchantId: String,
    private val merchantProperties: Map<String, String>
) : () -> TokenResult {

    override operator fun invoke(): TokenResult {
        val url = client.endpoints.registrationUrl("startRegistration")
        val xml = buildXML(
            StartRegistrationElement(merchantId, merchantProperties, client.metaInformation)
        )

        val xmlData = BackendClient.post(client, url, xml, "application/xml")

        try {
            val errorCode = xmlData.findElementText("errorCode", true)
            val byjunoAcqErrorCode = xmlData.findElementText("byjunoAcqErrorCode", true)
            val errorMessage = xmlData.findElementText("errorMessage", true)
            val errorDetail = xmlData.findElementText("errorDetail", true)
            val errorUppTransactionId = xmlData.findElementText("uppTransactionId", true)
            // A missing errorCode gives code 0. A byjunoAcqErrorCode is passed on only in the
            // extra map and never raises the error on its own.
            if (errorCode != null || errorMessage != null || errorDetail != null) {
                throw BackendException(errorCode?.toInt() ?: 0, errorMessage, errorDetail, errorUppTransactionId, LinkedHashMap<String, Any>().apply {
                    if (byjunoAcqErrorCode != null) {
                        this["byjunoAcqErrorCode"] = byjunoAcqErrorCode
                    }
                })
            }

            // Reads transactionId, where the authorize reply uses uppTransactionId. If either
            // value is missing, !! throws and the last catch reports it as XmlParseException.
            val transactionId = xmlData.findElementText("transactionId", false)
            val token = xmlData.findElementText("token", false)
            return TokenResult(
                transactionId = transactionId!!,
                token = token!!,
                paymentMethodCategories = null
            )
        } catch (e: BackendException) {
            throw e
        } catch (e: XmlParseException) {
            throw e
        } catch (e: Exception) {
            throw XmlParseException("The status response cannot be parsed.", e)
        }
    }
}
