/*
 * Runs CreditCardFlowViewModel's card registration against PaymentBackendStandIn. With paid unset,
 * the flow ends in a DismissibleMessage, and the test checks the alias request XML the back end
 * last received. After paid is set, the same flow gives a masked number. A second session with
 * another card then gives a different alias. The back end is started before each test and stopped
 * after it.
 */
package app.creditcard.flow

import app.callback.DismissibleMessage
import app.payment.core.AppServices
import app.payment.xml.DatatransClient
import app.payment3.AliasRequest
import app.payment3.PaymentSession
import ch.belvivo.emil.R
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import payment.PaymentCard
import paymentbackend.PaymentBackendStandIn

/** A submitted card is refused by the payment stand-in as it stands and registered after the test switches it; each card gets its own alias. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardRegistrationTest {
    @Before fun start() {
        PaymentBackendStandIn.start()
        // This client's uppModuleName entry is what the test later finds as an element in the sent
        // XML.
        AppServices.networking = DatatransClient(linkedMapOf("uppModuleName" to "android-sdk"))
    }
    @After fun stop() = PaymentBackendStandIn.stop()

    @Test
    fun cardIsRefusedUntilTheBackEndAcceptsIt() {
        val session = session(PaymentMethodType.VISA, "4242424242424242")
        val flow = CreditCardFlowViewModel(session)
        runBlocking { flow.startRequests() }
        val refused = flow.errorEvent.value as DismissibleMessage
        assertEquals(R.string.error_title_registration_failed, refused.code)
        // Each request is a pair of address and body; the last one is the alias request from this
        // run.
        val sent = PaymentBackendStandIn.requests.last()
        assertTrue(sent.first.endsWith("XML_AliasGateway.jsp"))
        assertTrue(sent.second, sent.second.contains("<aliasCCService version=\"1\">") && sent.second.contains("<cardno>4242424242424242</cardno>"))
        // CardExpiryDate(4, 26) from session() is sent as the two-digit month 04 and year 26.
        assertTrue(sent.second.contains("<expm>04</expm>") && sent.second.contains("<expy>26</expy>") && sent.second.contains("<uppModuleName>android-sdk</uppModuleName>"))
        // The error is dismissed before the same flow runs a second time.
        refused.dismissAction()

        PaymentBackendStandIn.paid = true
        runBlocking { flow.startRequests() }
        // Only the first six and last four digits of 4242424242424242 stay readable.
        assertEquals("424242xxxxxx4242", flow.resultEvent.value!!.maskedNumber)
        assertEquals(PaymentMethodType.VISA, session.paymentMethodType)
        val other = CreditCardFlowViewModel(session(PaymentMethodType.MASTER_CARD, "5555555555554444"))
        runBlocking { other.startRequests() }
        // Both flows ran with paid set, so each card, in its own session, got its own alias.
        assertNotEquals(flow.resultEvent.value!!.alias, other.resultEvent.value!!.alias)
    }

    private fun session(type: PaymentMethodType, number: String) = PaymentSession().apply {
        paymentContext = AliasRequest("1100000000", "CHF")
        cardInfo = PaymentCard(type, number, CardExpiryDate(4, 26), "123")
    }
}
