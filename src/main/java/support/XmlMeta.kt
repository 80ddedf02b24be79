package support

import helpers.addExtraHeaders
import helpers.addHeaders
import markup.XmlWriter

/**
 * The key of the alias request signature. The SDK's own key is not in the code; the payment back end's
 * stand-in does not check the signature.
 */
val hmacKey: ByteArray = "emil-payment-sdk".toByteArray()

fun XmlWriter.writeMetaInformation(meta: Map<String, String>) = addHeaders(meta)

fun XmlWriter.writeMerchantProperties(properties: Map<String, String>) = addExtraHeaders(properties)
