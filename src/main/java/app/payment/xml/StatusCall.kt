/*
 * Queries the 3-D directory for a card alias. It picks one of two endpoints, sends a
 * Directory3dServiceElement request built from the merchant, currency and alias, and returns the
 * transaction id with the enrolment flag. Error tags in the reply become a BackendException and
 * other reading failures become a ResponseParseException, while failures inside sendRequest are
 * raised before the try block.
 */
package app.payment.xml

import ch.datatrans.payment.exception.BackendException
import results.StatusResult
import xmlutils.buildXML
import xmlutils.readTagValue
import java.util.LinkedHashMap

/**
 * Requests the 3-D directory enrolment status for a card alias.
 *
 * @param is3DDirectory Whether the directory registrations endpoint is used instead of the ACS endpoint.
 * @param merchantId The merchant identifier.
 * @param alias The card alias.
 * @param currencyCode The currency code.
 */
internal class StatusCall(private val client: DatatransClient, private val is3DDirectory: Boolean, private val merchantId: String, private val alias: String, private val currencyCode: String) {

    fun call(): StatusResult {
        val url = client.endpoints.urlFor(if (is3DDirectory) "XML_3DdirectoryRegistrations" else "XML_3DdirectoryAcs.jsp")
        val metaInformation = client.metaInformation
        val requestData = buildXML(Directory3dServiceElement(merchantId, currencyCode, alias, metaInformation))
        val xmlData = client.sendRequest(url, requestData, "text/xml")
        try {
            val errorCode = readTagValue(xmlData, "errorCode", true)
            val byjunoAcqErrorCode = readTagValue(xmlData, "byjunoAcqErrorCode", true)
            val errorMessage = readTagValue(xmlData, "errorMessage", true)
            val errorDetail = readTagValue(xmlData, "errorDetail", true)
            val uppTransactionId = readTagValue(xmlData, "uppTransactionId", true)
            if (errorCode == null && errorMessage == null && errorDetail == null) {
                // Only the exact value Y counts as enrolled; N, a lowercase y or any other value
                // gives false.
                val enrolled = readTagValue(xmlData, "enrolled", false) == "Y"
                // Unlike the alias call, a missing transaction id here fails the !! check and is
                // wrapped as a ResponseParseException.
                val transactionId = readTagValue(xmlData, "uppTransactionId", false)!!
                return StatusResult(transactionId, enrolled)
            } else {
                throw BackendException(errorCode?.toInt() ?: 0, errorMessage, errorDetail, uppTransactionId, LinkedHashMap<String, String>().apply { byjunoAcqErrorCode?.let { put("byjunoAcqErrorCode", it) } })
            }
        } catch (ex: ResponseParseException) {
            throw ex
        } catch (ex: BackendException) {
            throw ex
        } catch (ex: Exception) {
            throw ResponseParseException("The status response cannot be parsed.", ex)
        }
    }
}
