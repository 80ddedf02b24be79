package ch.belvivo.emil

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.payment.sheet.PaymentTransactionStarter
import ch.belvivo.emil.PaymentMethodsJobTest.Companion.loginWithCard
import ch.belvivo.emil.PaymentMethodsJobTest.Companion.poll
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import paymentbackend.PaymentBackendStandIn

/** Job 24: the sheet opened from the chooser runs the initial transaction and offers the methods to choose from, or goes on with the saved one. */
@RunWith(RobolectricTestRunner::class)
class PaymentSheetJobTest {
    @After fun stop() = PaymentBackendStandIn.stop()

    @Test
    fun sheetRunsTheInitialTransactionAndOffersTheMethods() {
        val sheet = openSheet("sheet@example.com")
        val list = { sheet.supportFragmentManager.findFragmentByTag("PAYMENT_METHOD_SELECTION")?.view as RecyclerView? }
        poll { (list()?.adapter?.itemCount ?: 0) > 0 }
        assertTrue(PaymentBackendStandIn.requests.any { it.first.endsWith("/mobile/") || it.first.endsWith("mobile") })
        // the card types share one row; PayPal and TWINT have their own
        assertEquals(3, list()!!.adapter!!.itemCount)
    }

    @Test
    fun aTransactionWithoutAUsableMethodIsToldAndTheSheetCloses() {
        val offered = PaymentBackendStandIn.transactionJson
        PaymentBackendStandIn.transactionJson = offered.replace(Regex("\"paymentMethods\":\\[[^]]*]"), "\"paymentMethods\":[]")
        try { PaymentMethodsSheetJobTest.toldAndBack(openSheet("no-method@example.com")) } finally { PaymentBackendStandIn.transactionJson = offered }
    }

    @Test
    fun aSavedCardHasItsStatusAskedAndGoesToAuthorizationWithItsAlias() {
        val offered = PaymentBackendStandIn.transactionJson
        PaymentBackendStandIn.transactionJson = """{"paymentMethods":["VIS"],"merchantId":"1100000000","amount":250,"currency":"CHF","refno":"emil",""" +
            """"savedPaymentMethod":{"paymentMethod":"VIS","alias":"saved-alias","maskedCC":"424242xxxxxx4242"}}"""
        try { openSheet("saved-card@example.com") } finally { PaymentBackendStandIn.transactionJson = offered }
        poll { PaymentBackendStandIn.requests.any { it.first.endsWith("XML_authorize.jsp") } }
        val sent = PaymentBackendStandIn.requests.takeLast(2)
        assertEquals(listOf("XML_3DdirectoryAcs.jsp", "XML_authorize.jsp"), sent.map { it.first.substringAfterLast('/') })
        assertTrue(sent.joinToString { it.second }, sent.all { "saved-alias" in it.second })
    }

    companion object {
        /** The app's home activity that the last [openSheet] started the sheet from. */
        lateinit var home: FragmentActivity

        /** From the app's start: log in, open the chooser, pick Visa and start the sheet the chooser asked for. */
        fun openSheet(email: String): FragmentActivity {
            PaymentBackendStandIn.start()
            PaymentTransactionStarter.currentTransaction = null
            home = AppStart.launchFromLauncher() as FragmentActivity
            loginWithCard(email, card = false)
            val nav = (home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment).navController
            nav.navigate(R.id.registrationPaymentChooserFragment, android.os.Bundle())
            AppStart.idle()
            (home.findViewById<ViewGroup>(R.id.paymentChooserContainer).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
            var intent: Intent? = null
            poll { intent = shadowOf(home).nextStartedActivity; intent != null }
            assertNotNull(intent)
            return launchSheet(intent!!)
        }

        /**
         * Starts the sheet on a device whose payment language is stored already (as after an earlier sheet): a new
         * language makes the sheet restart itself (ActivityStateObserver), which would leave the test on the old instance.
         */
        fun launchSheet(intent: Intent): FragmentActivity {
            AppStart.app().getSharedPreferences("dtpl_language_preferences", 0).edit().putString("language", java.util.Locale.getDefault().language).commit()
            return AppStart.launch(intent) as FragmentActivity
        }
    }
}
