package ch.belvivo.emil

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.payment.transaction.BaseSheetActivity
import app.payment.sheet.PaymentTransactionStarter
import ch.belvivo.emil.PaymentMethodsJobTest.Companion.loginWithCard
import ch.belvivo.emil.PaymentMethodsJobTest.Companion.poll
import ch.datatrans.payment.paymentmethods.PaymentMethodType.AMERICAN_EXPRESS
import ch.datatrans.payment.paymentmethods.PaymentMethodType.BONCARD
import ch.datatrans.payment.paymentmethods.PaymentMethodType.MASTER_CARD
import ch.datatrans.payment.paymentmethods.PaymentMethodType.MELRIVEL
import ch.datatrans.payment.paymentmethods.PaymentMethodType.POST_FINANCE_CARD
import ch.datatrans.payment.paymentmethods.PaymentMethodType.REKA
import ch.datatrans.payment.paymentmethods.PaymentMethodType.VISA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import paymentbackend.PaymentBackendStandIn

/** The sheet opened from a chooser row runs the initial transaction of that row's token and offers its method, or goes on with the saved one. */
@RunWith(RobolectricTestRunner::class)
class PaymentSheetJobTest {
    @After fun stop() = PaymentBackendStandIn.stop()

    @Test
    fun eachChooserRowOpensASheetThatOffersOnlyItsMethod() {
        openChooser("sheet@example.com")
        listOf(VISA, MASTER_CARD, AMERICAN_EXPRESS, POST_FINANCE_CARD, MELRIVEL, BONCARD, REKA).forEachIndexed { row, type ->
            val sheet = sheetFromRow(row) as BaseSheetActivity
            poll { sheet.U().model.availablePaymentMethods.isNotEmpty() }
            assertEquals(listOf(type), sheet.U().model.availablePaymentMethods)
        }
    }

    @Test
    fun aTransactionWithoutAUsableMethodIsToldAndTheSheetCloses() {
        PaymentBackendStandIn.transactionJson = """{"paymentMethods":[],"merchantId":"1100000000","amount":0,"currency":"CHF"}"""
        try { PaymentMethodsSheetJobTest.toldAndBack(openSheet("no-method@example.com")) } finally { PaymentBackendStandIn.transactionJson = null }
    }

    @Test
    fun anUnreadableInitialTransactionIsToldAndTheSheetCloses() {
        PaymentBackendStandIn.transactionJson = "no transaction"
        try { PaymentMethodsSheetJobTest.toldAndBack(openSheet("unreadable@example.com")) } finally { PaymentBackendStandIn.transactionJson = null }
    }

    @Test
    fun aSavedCardHasItsStatusAskedAndGoesToAuthorizationWithItsAlias() {
        PaymentBackendStandIn.transactionJson = """{"paymentMethods":["VIS"],"merchantId":"1100000000","amount":250,"currency":"CHF","refno":"emil",""" +
            """"savedPaymentMethod":{"paymentMethod":"VIS","alias":"saved-alias","maskedCC":"424242xxxxxx4242"}}"""
        try { openSheet("saved-card@example.com") } finally { PaymentBackendStandIn.transactionJson = null }
        poll { PaymentBackendStandIn.requests.any { it.first.endsWith("XML_authorize.jsp") } }
        val sent = PaymentBackendStandIn.requests.takeLast(2)
        assertEquals(listOf("XML_3DdirectoryAcs.jsp", "XML_authorize.jsp"), sent.map { it.first.substringAfterLast('/') })
        assertTrue(sent.joinToString { it.second }, sent.all { "saved-alias" in it.second })
    }

    companion object {
        /** The app's home activity that the last [openSheet] started the sheet from. */
        lateinit var home: FragmentActivity

        /** From the app's start: log in, open the chooser, pick its [row] (Visa first) and start the sheet it asked for. */
        fun openSheet(email: String, row: Int = 0): FragmentActivity {
            openChooser(email)
            return sheetFromRow(row)
        }

        /** From the app's start: log in and open the chooser. */
        fun openChooser(email: String) {
            home = AppStart.launchFromLauncher() as FragmentActivity
            loginWithCard(email, card = false)
            val nav = (home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment).navController
            nav.navigate(R.id.registrationPaymentChooserFragment, android.os.Bundle())
            AppStart.idle()
        }

        /** Picks the chooser's [row] and starts the sheet that the chooser asked for. */
        fun sheetFromRow(row: Int): FragmentActivity {
            PaymentTransactionStarter.currentTransaction = null
            (home.findViewById<ViewGroup>(R.id.paymentChooserContainer).getChildAt(row) as ViewGroup).getChildAt(0).performClick()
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
