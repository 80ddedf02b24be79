package app.payment.xml

import ch.datatrans.payment.exception.BackendException
import org.json.JSONException
import org.json.JSONObject
import java.io.InputStream
import java.io.InterruptedIOException
import javax.net.ssl.SSLSocketFactory

/** Checks and settings shared by the SDK's HTTP calls. */
object ConnectionChecks {
    /**
     * The socket factory for TLS connections of the payment back end, or null for the platform's
     * default.
     */
    @JvmStatic
    @Volatile
    var sslSocketFactory: SSLSocketFactory? = null

    /** Stops a call whose thread was interrupted (its coroutine cancelled) before the next step. */
    @JvmStatic
    fun checkNotCancelled() {
        if (Thread.currentThread().isInterrupted) throw InterruptedIOException("The call was cancelled.")
    }

    /**
     * Throws the back end's error for an answer with status [statusCode]: [errorStream] holds a
     * JSON body {"error": {"code": ..., "message": ...}}; a body that is not such JSON still throws,
     * with the status as the message.
     */
    @JvmStatic
    fun throwBackendError(statusCode: Int, errorStream: InputStream?): Nothing {
        val text = errorStream?.bufferedReader()?.use { it.readText() }.orEmpty()
        var code = text
        var message: String? = "HTTP $statusCode"
        try {
            val error = JSONObject(text).optJSONObject("error")
            if (error != null) {
                code = error.optString("code", text)
                message = error.optString("message", message ?: "")
            }
        } catch (e: JSONException) {
        }
        throw BackendException(statusCode, message, code, null, emptyMap())
    }
}
