package app.payment.xml

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import markup.XmlWriter
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLException

/**
 * The SDK's client of the payment back end (one home for the names the calls use: BackendClient,
 * Networking, GatewayClient). The server address is the setting `emil.payment.url`, else the SDK's own.
 */
class DatatransClient(@JvmField val metaInformation: LinkedHashMap<String, String>) {
    val endpoints = PaymentUrlBuilder()
    val urlBuilder get() = endpoints

    /** Posts [body] as [contentType] to [url] and gives the answer's text. */
    fun sendRequest(url: URL, body: String, contentType: String): String {
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.connectTimeout = 30000
        connection.readTimeout = 30000
        connection.setRequestProperty("Content-Type", "$contentType; charset=UTF-8")
        connection.outputStream.use { it.write(body.toByteArray()) }
        return readResponse(connection.inputStream)
    }

    fun readResponse(stream: InputStream): String = stream.bufferedReader().use { it.readText() }

    /** Runs [call] off the main thread; a connection failure other than TLS becomes [FlowException]. */
    suspend fun <T> execute(call: () -> T, message: String): T = withContext(Dispatchers.IO) {
        try {
            call()
        } catch (e: SSLException) {
            throw e
        } catch (e: IOException) {
            throw FlowException(message, e)
        }
    }

    internal suspend fun execute(call: AuthorizationCall, message: String) = execute({ call.call() }, message)
    internal suspend fun execute(call: CardAliasCall, message: String) = execute({ call.call() }, message)
    internal suspend fun execute(call: StatusCall, message: String) = execute({ call.call() }, message)
    internal suspend fun execute(call: TransactionPostCall, message: String) = execute({ call.call() }, message)
    suspend fun <T> authorize(call: () -> T, message: String): T = execute(call, message)

    companion object {
        fun post(client: DatatransClient, url: URL, body: String, contentType: String) =
            client.sendRequest(url, body, contentType)
    }
}

typealias BackendClient = DatatransClient
typealias Networking = DatatransClient
typealias GatewayClient = DatatransClient

/** The payment back end's addresses. */
class PaymentUrlBuilder {
    fun baseUrl(): String = System.getProperty("emil.payment.url") ?: "https://api.datatrans.com/"

    fun urlFor(path: String): URL = URL(baseUrl() + "upp/jsp/" + path)
    fun paymentUrl(path: String): URL = urlFor(path)
    fun getUrl(path: String): URL = urlFor(path)
    fun registrationUrl(path: String): URL = URL(baseUrl() + "upp/services/v1/" + path)
}

/** The connection failed or the flow did not complete; the user may retry. */
class FlowException(message: String?, cause: Throwable? = null) : Exception(message, cause)

typealias ResponseParseException = XmlParseException

/** Writes elements with defaults: attributes whose value is null are written empty. */
fun XmlWriter.writeElementDefaults(
    name: String,
    attributes: Map<String, Any?>? = null,
    text: String = "",
    action: (XmlWriter.() -> Unit)? = null,
) = writeElement(name, attributes?.mapValues { it.value ?: "" }, text, body = action)

fun XmlWriter.element(name: String, attributes: Map<String, Any?>? = null, body: XmlWriter.() -> Unit) =
    writeElementDefaults(name, attributes, action = body)

fun XmlWriter.element(name: String, attributes: Map<String, Any?>?, text: String) =
    writeElementDefaults(name, attributes, text)

/** A text element; [setNewLine] marks text written as it is (CDATA). */
fun XmlWriter.element(name: String, text: String?, setNewLine: Boolean = false) =
    writeElement(name, text = text ?: "", escapeText = !setNewLine)

fun XmlWriter.writeSimpleElement(name: String, text: String?) = writeElement(name, text = text ?: "")

fun XmlWriter.amount(amount: Int) = writeAmount(amount)
