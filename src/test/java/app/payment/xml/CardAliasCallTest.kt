package app.payment.xml

import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import payment.PaymentCard
import paymentbackend.PaymentBackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardAliasCallTest {
    @Before fun start() { PaymentBackendStandIn.start() }
    @After fun stop() = PaymentBackendStandIn.stop()

    private fun call() = CardAliasCall(DatatransClient(linkedMapOf("sdkVersion" to "2.3.3")), "1100000000",
        PaymentCard(PaymentMethodType.VISA, "4242424242424242", CardExpiryDate(4, 26), "123"), emptyMap()).call()

    @Test
    fun cardIsRefusedUntilTheBackEndAcceptsIt() {
        try {
            call()
            fail("the stand-in refuses by default")
        } catch (e: BackendException) {
            assertEquals(1403, e.errorCode)
        }
        val sent = PaymentBackendStandIn.requests.last()
        assertTrue(sent.first.endsWith("XML_AliasGateway.jsp"))
        assertTrue(sent.second, sent.second.contains("<aliasCCService version=\"1\">"))
        assertTrue(sent.second.contains("<cardno>4242424242424242</cardno>"))
        assertTrue(sent.second.contains("<expm>04</expm>") && sent.second.contains("<expy>26</expy>"))
        assertTrue(sent.second.contains("<sdkVersion>2.3.3</sdkVersion>"))

        PaymentBackendStandIn.paid = true
        val result = call()
        assertEquals("70119122433810042", result.alias)
        assertEquals("424242xxxxxx4242", result.maskedNumber)
    }
}
