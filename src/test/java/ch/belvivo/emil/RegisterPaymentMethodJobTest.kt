package ch.belvivo.emil

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.payment.sheet.PaymentTransactionStarter
import ch.belvivo.emil.PaymentMethodsJobTest.Companion.loginWithCard
import ch.belvivo.emil.PaymentMethodsJobTest.Companion.poll
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 23: choosing Visa fetches a mobile token from the back end and opens the payment sheet for it. */
@RunWith(RobolectricTestRunner::class)
class RegisterPaymentMethodJobTest {
    @Test
    fun choosingVisaOpensThePaymentSheetWithAMobileToken() {
        PaymentTransactionStarter.currentTransaction = null
        val home = AppStart.launchFromLauncher() as FragmentActivity
        loginWithCard("reg@example.com", card = false)
        val nav = (home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.registrationPaymentChooserFragment, android.os.Bundle())
        AppStart.idle()
        val rows = home.findViewById<ViewGroup>(R.id.paymentChooserContainer)
        assertEquals(7, rows.childCount)
        (rows.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        poll { PaymentTransactionStarter.currentTransaction != null }
        assertNotNull(PaymentTransactionStarter.currentTransaction)
        val sheet = shadowOf(home).nextStartedActivity
        assertEquals("app.payment.transaction.BaseSheetActivity", sheet.component!!.className)
    }
}
