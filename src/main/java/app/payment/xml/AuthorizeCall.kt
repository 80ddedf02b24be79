/*
 * Sends one authorize request and turns the reply into a TokenResult. The
 * AuthorizationServiceElement chain builds the body, with the client's meta information as
 * merchant properties, and the body is posted as text/xml to the XML_authorize.jsp payment URL.
 * The reply is checked for error elements first and only then read for the transaction id and
 * token.
 */
package app.payment.xml

import app.auth.TokenResult
import app.payment3.Payment
import app.payment3.PaymentConfig
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import xmlutils.buildXML
import xmlutils.findElementText

internal class AuthorizeCall(
    private val client: BackendClient,
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val options: PaymentConfig,
) : () -> TokenResult {

    override fun invoke(): TokenResult {
        val url = client.endpoints.paymentUrl("XML_authorize.jsp")
        val xml = buildXML(AuthorizationServiceElement(payment, paymentMethod, client.metaInformation, options))
        val xmlData = BackendClient.post(client, url, xml, "text/xml")

        try {
            val errorCode = xmlData.findElementText("errorCode", true)
            val byjunoAcqErrorCode = xmlData.findElementText("byjunoAcqErrorCode", true)
            val errorMessage = xmlData.findElementText("errorMessage", true)
            val errorDetail = xmlData.findElementText("errorDetail", true)
            val errorUppTransactionId = xmlData.findElementText("uppTransactionId", true)
            // Any one of these three marks an error, while a byjunoAcqErrorCode alone does not. A
            // missing errorCode becomes code 0, and a non-numeric one fails toInt and ends up as
            // XmlParseException.
            if (errorCode != null || errorMessage != null || errorDetail != null) {
                throw BackendException(errorCode?.toInt() ?: 0, errorMessage, errorDetail, errorUppTransactionId, buildMap {
                    if (byjunoAcqErrorCode != null) {
                        put("byjunoAcqErrorCode", byjunoAcqErrorCode)
                    }
                })
            }

            // A missing uppTransactionId or token makes !! throw, and the last catch rewraps that
            // as XmlParseException. paymentMethodCategories is read only for KLARNA.
            return TokenResult(
                transactionId = xmlData.findElementText("uppTransactionId", false)!!,
                token = xmlData.findElementText("token", false)!!,
                paymentMethodCategories = if (paymentMethod == PaymentMethodType.KLARNA) {
                    xmlData.findElementText("paymentMethodCategories", false)
                } else {
                    null
                },
            )
        } catch (e: BackendException) {
            // Rethrown unchanged so that the final catch does not rewrap backend errors.
            throw e
        } catch (e: XmlParseException) {
            throw e
        } catch (e: Exception) {
            throw XmlParseException("The status response cannot be parsed.", e)
        }
    }
}
