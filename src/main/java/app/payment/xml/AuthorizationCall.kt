/*
 * Sends a prepared XML authorization request through the client and turns the reply into an
 * AuthorizationResult or into one of two exceptions. A reply carrying any error tag becomes a
 * BackendException, and any other failure while reading the reply becomes a
 * ResponseParseException. Transport failures from sendRequest happen before the try block, so they
 * pass through without being wrapped.
 */
package app.payment.xml

import ch.datatrans.payment.exception.BackendException
import results.AuthorizationResult
import xmlutils.elementToMap
import xmlutils.readTagValue
import java.net.URL
import java.util.LinkedHashMap

internal class AuthorizationCall(private val client: DatatransClient, private val url: URL, private val requestBody: String) {

    fun call(): AuthorizationResult {
        val xmlData = client.sendRequest(url, requestBody, "text/xml")
        try {
            val errorCode = readTagValue(xmlData, "errorCode", true)
            val byjunoAcqErrorCode = readTagValue(xmlData, "byjunoAcqErrorCode", true)
            val errorMessage = readTagValue(xmlData, "errorMessage", true)
            val errorDetail = readTagValue(xmlData, "errorDetail", true)
            val uppTransactionId = readTagValue(xmlData, "uppTransactionId", true)
            // Any one of the three error tags is enough. A missing errorCode is reported as 0, and
            // a non-numeric one fails toInt and ends up as a ResponseParseException.
            if (errorCode != null || errorMessage != null || errorDetail != null) {
                throw BackendException(errorCode?.toInt() ?: 0, errorMessage, errorDetail, uppTransactionId, LinkedHashMap<String, String>().apply { byjunoAcqErrorCode?.let { put("byjunoAcqErrorCode", it) } })
            }
            // Parsed only to make sure the response code is a number.
            val responseCode = readTagValue(xmlData, "responseCode", false)!!.toInt()
            val aliasCC = readTagValue(xmlData, "aliasCC", true)
            val maskedCC = readTagValue(xmlData, "maskedCC", true)
            val transactionId = readTagValue(xmlData, "uppTransactionId", true)
            val requestData = elementToMap("request", xmlData)
            // On keys present in both maps the request value wins, since Map.plus lets the
            // right-hand map replace entries.
            val data = elementToMap("response", xmlData) + requestData
            return AuthorizationResult(aliasCC, transactionId, data)
        } catch (ex: ResponseParseException) {
            throw ex
        } catch (ex: BackendException) {
            throw ex
        } catch (ex: Exception) {
            throw ResponseParseException("The authorization response cannot be parsed.", ex)
        }
    }
}
