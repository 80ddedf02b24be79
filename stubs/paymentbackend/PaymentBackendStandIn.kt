// Stands for the payment back end that the embedded payment SDK calls (its JSON v1/transactions/mobile/ and XML
// XML_*.jsp and registration calls): a loopback HTTP server. Every authorization is answered as not paid, unless a
// test's own call sets [PaymentBackendStandIn.paid] for that test. start() points the setting emil.payment.url at it.
package paymentbackend

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

object PaymentBackendStandIn {
    /** Whether authorizations are accepted; false (not paid) unless a test switches it. */
    @Volatile
    var paid = false

    /** The requests received: path and body. */
    val requests: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())

    /** The JSON answer of the initial transaction call. */
    @Volatile
    var transactionJson = """{"paymentMethods":["VIS","ECA","AMX","PAP","TWI"],"merchantId":"1100000000","amount":0,"currency":"CHF","refno":"emil"}"""

    private var server: HttpServer? = null

    fun start(): String {
        stop()
        paid = false
        requests.clear()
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
            val (type, answer) = answer(path.substringAfterLast('/').ifEmpty { path.trimEnd('/').substringAfterLast('/') }, body)
            val bytes = answer.toByteArray()
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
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
        return if (paid) "${form["successUrl"]}?uppTransactionId=260101000000000006&alias=70119122433810042&paymentMethod=${form["paymentmethod"]}"
        else "${form["errorUrl"]}?uppTransactionId=260101000000000006&errorCode=1403&errorMessage=declined"
    }

    private fun tag(body: String, name: String) = Regex("<$name>([^<]*)</$name>").find(body)?.groupValues?.get(1)

    private const val DECLINED =
        "<error><errorCode>1403</errorCode><errorMessage>declined</errorMessage><errorDetail>Declined</errorDetail></error>"

    private fun xml(inner: String) = "text/xml" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>$inner</response>"

    private fun answer(name: String, body: String): Pair<String, String> = when (name) {
        "mobile" -> "application/json" to transactionJson
        "XML_AliasGateway.jsp" -> xml(if (!paid) DECLINED else {
            val number = tag(body, "cardno").orEmpty()
            "<aliasCC>70119122433810042</aliasCC><maskedCC>${number.take(6)}xxxxxx${number.takeLast(4)}</maskedCC>" +
                "<uppTransactionId>260101000000000001</uppTransactionId>"
        })
        "XML_authorize.jsp" -> xml(if (!paid) DECLINED else
            "<responseCode>01</responseCode><uppTransactionId>260101000000000002</uppTransactionId><token>token-1</token>" +
                "<paymentMethodCategories>pay_later</paymentMethodCategories><aliasCC>70119122433810042</aliasCC>")
        "XML_WalletTransactionService.jsp" -> xml(if (!paid) DECLINED else "<uppTransactionId>260101000000000003</uppTransactionId>")
        "XML_3DdirectoryRegistrations", "XML_3DdirectoryAcs.jsp" ->
            xml("<enrolled>N</enrolled><uppTransactionId>260101000000000004</uppTransactionId>")
        "startRegistration" -> xml("<transactionId>260101000000000005</transactionId><token>token-2</token>")
        "monitorRegistration" -> xml(if (!paid) "<status>DECLINED</status>" else "<status>CONFIRMED</status><alias>melrivel-alias</alias>")
        else -> xml(DECLINED)
    }
}
