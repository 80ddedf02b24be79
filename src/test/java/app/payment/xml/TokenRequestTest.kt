/*
 * Checks AuthorizeCall's token request against PaymentBackendStandIn for each payment method in
 * the loop. With paid false, the call must throw a BackendException, and the sent XML must carry
 * the method, the amount and the order reference. With paid true, the call must return token-1.
 */
package app.payment.xml

import app.payment3.Payment
import app.payment3.PaymentConfig
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import paymentbackend.PaymentBackendStandIn

/** PayPal's token request (its screen is not built yet; Klarna and Melrivel are tested through their screen models). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TokenRequestTest {
    @Before fun start() { PaymentBackendStandIn.start() }
    @After fun stop() = PaymentBackendStandIn.stop()

    /**
     * Amount 250 is expected as <amount>250</amount>, and order-1 as the transaction refno.
     */
    private val payment = Payment(250, "CHF", "1100000000", "order-1", "CHF 2.50")

    /**
     * invoke() returns the token or throws, which lets runCatching turn a refusal into a value.
     */
    private fun request(type: PaymentMethodType) =
        AuthorizeCall(DatatransClient(linkedMapOf()), payment, type, PaymentConfig()).invoke()

    @Test
    fun tokenIsRefusedUntilTheBackEndAcceptsIt() {
        for (type in listOf(PaymentMethodType.PAY_PAL)) {
            // Reset in each round, so the refusal check does not depend on the previous type.
            PaymentBackendStandIn.paid = false
            val refused = runCatching { request(type) }.exceptionOrNull()
            assertTrue("$type: $refused", refused is BackendException)
            val sent = PaymentBackendStandIn.requests.last().second
            assertTrue(sent, sent.contains("<pmethod>${type.a_5}</pmethod>") && sent.contains("<amount>250</amount>"))
            assertTrue(sent.contains("<transaction refno=\"order-1\">"))

            PaymentBackendStandIn.paid = true
            val token = request(type)
            assertEquals("token-1", token.token)
            // Only KLARNA expects a category. PAY_PAL, the one type in the list, expects null.
            assertEquals(if (type == PaymentMethodType.KLARNA) "pay_later" else null, token.paymentMethodCategories)
        }
    }
}
