/*
 * Builds an HmacMD5 signature over the merchant id followed by the card number, sends it with the
 * card in an XML request, and maps the reply to a CardAliasResult. Replies with error tags become
 * a BackendException, and other failures while reading the reply become a ResponseParseException.
 */
package app.payment.xml

import payment.PaymentCard
import ch.datatrans.payment.exception.BackendException
import results.CardAliasResult
import support.hmacKey
import xmlutils.buildXML
import xmlutils.readTagValue
import java.math.BigInteger
import java.util.LinkedHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Registers a card alias at the alias gateway.
 *
 * @param merchantId The merchant identifier.
 * @param card The payment card.
 * @param merchantProperties The merchant properties.
 */
internal class CardAliasCall(private val client: DatatransClient, private val merchantId: String, private val card: PaymentCard, private val merchantProperties: Map<String, String>) {

    fun call(): CardAliasResult {
        val url = client.endpoints.urlFor("XML_AliasGateway.jsp")
        val metaInformation = client.metaInformation
        // This is plain concatenation with no separator, and toByteArray encodes it as UTF-8.
        val stringToSign = merchantId + card.number
        val dataToSign = stringToSign.toByteArray()
        val signature = try {
            val macKey = SecretKeySpec(hmacKey, "HmacMD5")
            val mac = Mac.getInstance("HmacMD5")
            mac.init(macKey)
            mac.doFinal(dataToSign)
        } catch (e: Exception) {
            throw RuntimeException("Unable to create HmacMD5 signature.", e)
        }
        // Hex string padded to two digits per signature byte
        val sign = String.format("%0${signature.size * 2}x", BigInteger(1, signature))
        val requestData = buildXML(AliasServiceBuilder(merchantId, card, sign, metaInformation, merchantProperties))
        val xmlData = client.sendRequest(url, requestData, "text/xml")
        try {
            val errorCode = readTagValue(xmlData, "errorCode", true)
            val byjunoAcqErrorCode = readTagValue(xmlData, "byjunoAcqErrorCode", true)
            val errorMessage = readTagValue(xmlData, "errorMessage", true)
            val errorDetail = readTagValue(xmlData, "errorDetail", true)
            val uppTransactionId = readTagValue(xmlData, "uppTransactionId", true)
            // Success needs all three error tags to be absent. The alias and the masked number
            // must then be present, because a null fails the !! check and is wrapped as a
            // ResponseParseException, while the transaction id may stay null.
            if (errorCode == null && errorMessage == null && errorDetail == null) {
                val aliasCC = readTagValue(xmlData, "aliasCC", false)
                val maskedCC = readTagValue(xmlData, "maskedCC", false)
                val transactionId = readTagValue(xmlData, "uppTransactionId", true)
                return CardAliasResult(aliasCC!!, maskedCC!!, transactionId)
            } else {
                throw BackendException(errorCode?.toInt() ?: 0, errorMessage, errorDetail, uppTransactionId, LinkedHashMap<String, String>().apply { byjunoAcqErrorCode?.let { put("byjunoAcqErrorCode", it) } })
            }
        } catch (ex: ResponseParseException) {
            throw ex
        } catch (ex: BackendException) {
            throw ex
        } catch (ex: Exception) {
            throw ResponseParseException("The card alias response cannot be parsed.", ex)
        }
    }
}
