/*
 * Asks the registration endpoint whether a registration has finished and returns its alias. The
 * request from MonitorRegistrationBuilder is posted as application/xml. The reply is checked for
 * error elements first, then for a CONFIRMED status, and only then read for the alias.
 */
package app.payment.xml

import app.auth.AliasResult
import ch.datatrans.payment.exception.BackendException
import xmlutils.buildXML
import xmlutils.findElementText

internal class MonitorRegistrationCall(
    private val client: BackendClient,
    private val merchantId: String,
    private val transactionId: String,
    private val merchantProperties: Map<String, String>
) : () -> AliasResult {

    override operator fun invoke(): AliasResult {
        val url = client.endpoints.registrationUrl("monitorRegistration")
        val xml = buildXML(
            MonitorRegistrationBuilder(merchantId, transactionId, client.metaInformation, merchantProperties)
        )
        val xmlData = BackendClient.post(client, url, xml, "application/xml")

        try {
            val errorCode = xmlData.findElementText("errorCode", true)
            val byjunoAcqErrorCode = xmlData.findElementText("byjunoAcqErrorCode", true)
            val errorMessage = xmlData.findElementText("errorMessage", true)
            val errorDetail = xmlData.findElementText("errorDetail", true)
            val errorUppTransactionId = xmlData.findElementText("uppTransactionId", true)
            // Any one of these three marks an error, so a byjunoAcqErrorCode alone does not. A
            // non-numeric errorCode fails toInt and is reported as XmlParseException, not as
            // BackendException.
            if (errorCode != null || errorMessage != null || errorDetail != null) {
                throw BackendException(errorCode?.toInt() ?: 0, errorMessage, errorDetail, errorUppTransactionId, LinkedHashMap<String, Any>().apply {
                    if (byjunoAcqErrorCode != null) {
                        this["byjunoAcqErrorCode"] = byjunoAcqErrorCode
                    }
                })
            }

            val status = xmlData.findElementText("status", false)
            // A missing status is null and also fails this check, so the message then reads
            // "status: null".
            if (status != "CONFIRMED") {
                throw FlowException("Registration has not been completed (status: $status)")
            }
            // This is reached only after CONFIRMED. A missing alias makes !! throw, and the last
            // catch rewraps that as XmlParseException.
            val alias = xmlData.findElementText("alias", false)!!

            return AliasResult(alias)
        } catch (e: BackendException) {
            throw e
        } catch (e: XmlParseException) {
            throw e
        } catch (e: Exception) {
            throw XmlParseException("The status response cannot be parsed.", e)
        }
    }
}
