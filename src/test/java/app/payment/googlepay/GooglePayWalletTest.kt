package app.payment.googlepay

import app.payment.core.AppServices
import app.payment.xml.DatatransClient
import app.payment3.Payment
import app.payment3.PaymentSession
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import paymentbackend.PaymentBackendStandIn

/** Google Pay's wallet token goes to the back end's wallet service: refused as it stands, accepted after the switch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GooglePayWalletTest {
    @Before fun start() {
        PaymentBackendStandIn.start()
        AppServices.networking = DatatransClient(linkedMapOf())
    }
    @After fun stop() = PaymentBackendStandIn.stop()

    @Test
    fun walletPaymentIsRefusedThenAccepted() {
        val session = PaymentSession().apply { payment = Payment(250, "CHF", "1100000000", "order-1", "CHF 2.50") }
        val flow = GooglePayFlowViewModel(session, "{\"signature\":\"wallet-token\"}")
        runBlocking { flow.walletRequest() }
        assertEquals(PaymentMethodType.GOOGLE_PAY, flow.resultEvent.value!!.paymentMethod)
        val sent = PaymentBackendStandIn.requests.last()
        assertTrue(sent.first.endsWith("XML_WalletTransactionService.jsp"))
        assertTrue(sent.second, sent.second.contains("<googlePayData><![CDATA[{\"signature\":\"wallet-token\"}]]></googlePayData>"))

        PaymentBackendStandIn.paid = true
        runBlocking { flow.walletRequest() }
        assertNull(flow.networkErrorEvent.value)
        assertEquals("260101000000000003", session.datatransTransactionId)
        assertEquals(PaymentMethodType.GOOGLE_PAY, session.paymentMethodType)
    }
}
