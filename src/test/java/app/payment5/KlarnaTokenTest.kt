package app.payment5

import android.os.Looper
import app.callback.DismissibleMessage
import app.payment.core.AppServices
import app.payment.xml.DatatransClient
import app.payment3.Payment
import app.payment3.PaymentSession
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import paymentbackend.PaymentBackendStandIn

/** Klarna's screen model requests its token: a refusal ends in the payment error, an acceptance gives Klarna's parameters. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KlarnaTokenTest {
    @Before fun start() {
        PaymentBackendStandIn.start()
        AppServices.networking = DatatransClient(linkedMapOf())
    }
    @After fun stop() = PaymentBackendStandIn.stop()

    private fun model() = PaymentViewModel(PaymentSession().apply { payment = Payment(250, "CHF", "1100000000", "order-1", "CHF 2.50") })

    private fun <T> await(value: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun tokenIsRefusedThenAccepted() {
        val refused = model()
        val dialog = await { refused.checkoutResult.value } as DismissibleMessage
        dialog.dismissAction()
        val error = refused.errorEvent.value as TechnicalException
        assertEquals(PaymentMethodType.KLARNA, error.paymentMethod)

        PaymentBackendStandIn.paid = true
        val accepted = model()
        val parameters = await { accepted.paymentParameters.value }
        assertEquals("token-1", parameters.token)
        assertEquals("pay_later", parameters.categories)
    }
}
