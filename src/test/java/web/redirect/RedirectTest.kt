package web.redirect

import app.ui.listener.PaymentListener
import ch.datatrans.payment.exception.BackendException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The payment page's success, cancel and error addresses are caught and turned into the result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RedirectTest {
    @Test
    fun returnAddressesBecomeTheResult() {
        val results = mutableListOf<String>()
        val listener = object : PaymentListener {
            override fun onCancel() { results += "cancel" }
            override fun onError(e: Exception?) { results += "error ${(e as BackendException).errorCode}" }
            override fun onResponse(merchantId: String?, alias: Map<String, String>?) { results += "success $merchantId ${alias!!["aliasCC"]}" }
        }
        val handlers = listOf(
            CancelUrlInterceptor("https://pay.example/cancel", listener),
            FailUrlInterceptor("https://pay.example/error", listener),
            SuccessUrlInterceptor("https://pay.example/success", listener),
        )
        for (url in listOf("https://pay.example/other", "https://pay.example/success?uppTransactionId=26&aliasCC=701",
                "https://pay.example/error?errorCode=1403", "https://pay.example/cancel")) {
            handlers.filter { it.matchesUrl(url) && it.shouldHandle(url) }.forEach { it.onUrlMatched(url) }
        }
        assertEquals(listOf("success 26 701", "error 1403", "cancel"), results)
    }
}
