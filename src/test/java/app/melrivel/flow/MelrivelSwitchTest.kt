package app.melrivel.flow

import android.app.Activity
import app.payment.core.AppServices
import app.payment.xml.DatatransClient
import app.payment3.Payment
import app.payment3.PaymentSession
import ch.belvivo.emil.R
import kotlinx.coroutines.runBlocking
import melrivel.MelrivelFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import paymentbackend.PaymentBackendStandIn
import android.os.Looper

/** The Melrivel switch: its token comes from the payment back end; with no Melrivel app installed it shows its dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MelrivelSwitchTest {
    @Before fun start() {
        PaymentBackendStandIn.start()
        AppServices.networking = DatatransClient(linkedMapOf())
    }
    @After fun stop() = PaymentBackendStandIn.stop()

    @Test
    fun appNotInstalledShowsItsDialog() {
        val viewModel = MelrivelFlowViewModel(PaymentSession().apply { payment = Payment(250, "CHF", "1100000000", "order-1", "CHF 2.50") })
        PaymentBackendStandIn.paid = true
        runBlocking { viewModel.startPaymentRequest() }
        assertEquals("token-1", viewModel.tokenLiveData.value)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fragment = MelrivelFragment().apply { handler = viewModel; code = viewModel.tokenLiveData.value; payment = true }
        activity.fragmentManager.beginTransaction().add(fragment, "melrivel_fragment").commit()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = viewModel.dismissLiveData.value!!
        assertEquals(R.string.error_title_generic, dialog.code)
        assertEquals("The Melrivel app is not installed.", dialog.message.getText(activity))
    }
}
