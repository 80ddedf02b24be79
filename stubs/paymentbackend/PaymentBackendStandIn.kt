// Stands for the payment back end that the embedded payment SDK calls (its JSON v1/transactions/mobile/ and XML
// XML_*.jsp and registration calls): a loopback HTTP server. A merchant's back end opens a transaction with
// POST v1/transactions and gets its mobile token; the SDK's first call, with that token, gets that transaction.
// Every authorization is answered as not paid, unless a test's own call sets [PaymentBackendStandIn.paid] for that
// test. start() points the setting emil.payment.url at it.
package paymentbackend

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random

object PaymentBackendStandIn {
    /** Whether authorizations are accepted; false (not paid) unless a test switches it. */
    @Volatile
    var paid = false

    /** The requests received: path and body. */
    val requests: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())

    /** A test's own answer to the initial transaction call of every issued token; null: the token's transaction. */
    @Volatile
    var transactionJson: String? = null

    /** The opened transactions by their mobile token. */
    private val transactions = ConcurrentHashMap<String, String>()

    private val lastId = AtomicLong(System.currentTimeMillis() % 1_000_000_000 * 1_000_000_000)

    /** A new transaction id (18 digits). */
    private fun transactionId() = "%018d".format(lastId.incrementAndGet())

    /** A new alias (17 digits). */
    private fun alias() = (10_000_000_000_000_000L + Random.nextLong(90_000_000_000_000_000L)).toString()

    private var server: HttpServer? = null

    fun start(): String {
        stop()
        paid = false
        requests.clear()
        transactions.clear()
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val body = exchange.requestBody.bufferedReader().readText()
            requests += path to body
            pageRedirect(path, body)?.let { location ->
                exchange.responseHeaders.add("Location", location)
                exchange.sendResponseHeaders(302, -1)
                exchange.close()
                return@createContext
            }
            val name = path.substringAfterLast('/').ifEmpty { path.trimEnd('/').substringAfterLast('/') }
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            // A token that was never issued is refused, as the SDK's error handling reads it.
            val known = name != "mobile" || transactions.containsKey(token)
            val (type, answer) = if (known) answer(name, body, token)
                else "application/json" to """{"error":{"code":"UNAUTHORIZED","message":"unknown mobile token"}}"""
            val bytes = answer.toByteArray()
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(if (known) 200 else 401, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
        server = http
        val url = "http://127.0.0.1:${http.address.port}/"
        System.setProperty("emil.payment.url", url)
        return url
    }

    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty("emil.payment.url")
    }

    /**
     * The payment page (upStart.jsp, upStartMobile.jsp) that a form is posted to: it sends the browser on to the
     * form's success address with the transaction and the method's alias when paid, else to its error address.
     */
    private fun pageRedirect(path: String, body: String): String? {
        if (!path.substringAfterLast('/').startsWith("upStart")) return null
        val form = body.split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        return if (paid) "${form["successUrl"]}?uppTransactionId=${transactionId()}&alias=${alias()}&paymentMethod=${form["paymentmethod"]}"
        else "${form["errorUrl"]}?uppTransactionId=${transactionId()}&errorCode=1403&errorMessage=declined"
    }

    private fun tag(body: String, name: String) = Regex("<$name>([^<]*)</$name>").find(body)?.groupValues?.get(1)

    private const val DECLINED =
        "<error><errorCode>1403</errorCode><errorMessage>declined</errorMessage><errorDetail>Declined</errorDetail></error>"

    private fun xml(inner: String) = "text/xml" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>$inner</response>"

    private fun answer(name: String, body: String, token: String?): Pair<String, String> = when (name) {
        // A merchant's back end opens a transaction ({"paymentMethods", "merchantId", "currency", "amount"}).
        "transactions" -> "application/json" to UUID.randomUUID().toString().let { mobileToken ->
            transactions[mobileToken] = body
            """{"transactionId":"${transactionId()}","mobileToken":"$mobileToken"}"""
        }
        "mobile" -> "application/json" to (transactionJson ?: transactions.getValue(token!!))
        "XML_AliasGateway.jsp" -> xml(if (!paid) DECLINED else {
            val number = tag(body, "cardno").orEmpty()
            "<aliasCC>${alias()}</aliasCC><maskedCC>${number.take(6)}xxxxxx${number.takeLast(4)}</maskedCC>" +
                "<uppTransactionId>${transactionId()}</uppTransactionId>"
        })
        "XML_authorize.jsp" -> xml(if (!paid) DECLINED else
            "<responseCode>01</responseCode><uppTransactionId>${transactionId()}</uppTransactionId><token>token-1</token>" +
                "<paymentMethodCategories>pay_later</paymentMethodCategories><aliasCC>${tag(body, "aliasCC") ?: alias()}</aliasCC>")
        "XML_WalletTransactionService.jsp" -> xml(if (!paid) DECLINED else "<uppTransactionId>${transactionId()}</uppTransactionId>")
        "XML_3DdirectoryRegistrations", "XML_3DdirectoryAcs.jsp" ->
            xml("<enrolled>N</enrolled><uppTransactionId>${transactionId()}</uppTransactionId>")
        "startRegistration" -> xml("<transactionId>${transactionId()}</transactionId><token>token-2</token>")
        "monitorRegistration" -> xml(if (!paid) "<status>DECLINED</status>" else "<status>CONFIRMED</status><alias>${alias()}</alias>")
        else -> xml(DECLINED)
    }
}
