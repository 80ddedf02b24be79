/*
 * Posts to the mobile transactions endpoint with a bearer token and an idempotency key, sending no
 * body, and returns the response body as a string read by the client.
 */
package app.payment.xml

import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class TransactionPostCall(private val client: DatatransClient, private val bearerToken: String, private val idempotencyKey: String) {

    fun call(): String {
        val endpoints = client.endpoints
        val url = URL(endpoints.baseUrl() + "v1/transactions/mobile/")
        val headers = mapOf("Authorization" to "Bearer $bearerToken", "Idempotency-Key" to idempotencyKey)
        // Cancellation is checked before opening, before configuring and before the request, so a
        // cancelled flow stops at the next step.
        ConnectionChecks.checkNotCancelled()
        // A plain http address (a local back end) gets no TLS settings.
        val connection: HttpURLConnection = if (url.protocol != "https") url.openConnection() as HttpURLConnection else run {
            val connection = url.openConnection() as HttpsURLConnection
            ConnectionChecks.sslSocketFactory?.let { connection.sslSocketFactory = it }
            connection
        }
        ConnectionChecks.checkNotCancelled()
        headers.forEach { (header: String, value: String) ->
            connection.setRequestProperty(header, value)
        }
        // Connecting and reading each get 30 seconds.
        connection.connectTimeout = 30000
        connection.readTimeout = 30000
        connection.requestMethod = "POST"
        ConnectionChecks.checkNotCancelled()
        val statusCode = connection.responseCode
        // Client errors from 400 to 499 go to throwBackendError with the status code and the error
        // stream.
        if (statusCode in 400 until 500) {
            val message = connection.responseCode
            ConnectionChecks.throwBackendError(message, connection.errorStream)
        }
        val responseStream = connection.inputStream
        return client.readResponse(responseStream)
    }
}
