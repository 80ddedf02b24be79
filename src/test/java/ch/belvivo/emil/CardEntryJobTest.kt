package ch.belvivo.emil

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.cardnumber.CardNumberFragment
import app.creditcard.entry.CardEntryFragment
import app.payment.sheet.PaymentTransactionStarter
import app.session2.SessionStore
import ch.belvivo.emil.PaymentMethodsJobTest.Companion.poll
import ch.belvivo.emil.model.session.Session
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import paymentbackend.PaymentBackendStandIn

/** After registering, the new user opens the payment sheet, whose card entry recognises the brand and checks the expiry. */
@RunWith(RobolectricTestRunner::class)
class CardEntryJobTest {
    @Before @After
    fun loggedOut() { SessionStore.session = Session(); PaymentBackendStandIn.stop() }

    @Test
    fun afterRegistrationTheSheetTakesACardAndSendsItsAliasRequest() {
        val home = AppStart.launchFromLauncher() as FragmentActivity
        AccountScreen.openLogin(home)
        AccountScreen.click(home, R.id.profileButton)
        AccountScreen.register(home, "Eva", "Karten", "eva@example.ch")
        // the signed-in new user gets the payment step, not home
        assertTrue(AccountScreen.waitUntil { AccountScreen.at(home) == R.id.registrationPaymentFragment })
        assertTrue(AppStart.shownTexts(home.window.decorView).contains(home.getString(R.string.RegistrationComplete_Title_Text)))

        AccountScreen.click(home, R.id.registrationPaymentButton)
        // the American Express row's sheet goes straight to the card screen
        val sheet = pickChooserRow(home, 2)

        // an American Express number is complete at 15 digits and asks for a 4-digit CVV
        val number = typeNumber(sheet, "378282246310005")
        assertEquals(PaymentMethodType.AMERICAN_EXPRESS, number.cardNumberViewModel.state.selection.paymentMethodType)
        val entry = entryStep(sheet)
        type(entry.dateInput, "1330")
        type(entry.cvvInput, "1234")
        assertEquals(View.GONE, entry.payButton.visibility)
        entry.dateInput.setText("")
        type(entry.dateInput, "0430")
        assertEquals(View.VISIBLE, entry.payButton.visibility)

        entry.payButton.performClick()
        assertEquals(home.getString(R.string.error_title_registration_failed), refusal()!!.first)
        val sent = PaymentBackendStandIn.requests.last()
        assertTrue(sent.first.endsWith("XML_AliasGateway.jsp"))
        for (part in listOf("<aliasCCService version=\"1\">", "<body merchantId=\"3000016663\">", "<cardno>378282246310005</cardno>",
                "<expm>04</expm>", "<expy>30</expy>", "<uppModuleName>android-sdk</uppModuleName>")) {
            assertTrue(sent.second, sent.second.contains(part))
        }
    }

    companion object {
        private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        private inline fun <reified T : Fragment> step(sheet: FragmentActivity): T {
            poll { fragments(sheet.supportFragmentManager).any { it is T } }
            return fragments(sheet.supportFragmentManager).first { it is T } as T
        }

        fun type(field: EditText, text: String) { for (c in text) { field.append(c.toString()); AppStart.idle() } }

        /** In the chooser on [home]: picks the method of [row] (0: Visa) and opens the sheet the chooser started. */
        fun pickChooserRow(home: FragmentActivity, row: Int): FragmentActivity {
            PaymentTransactionStarter.currentTransaction = null
            AppStart.idle()
            while (shadowOf(home).nextStartedActivity != null) Unit // only the sheet started by the tap below counts
            (home.findViewById<ViewGroup>(R.id.paymentChooserContainer).getChildAt(row) as ViewGroup).getChildAt(0).performClick()
            var intent: Intent? = null
            poll { intent = shadowOf(home).nextStartedActivity; intent != null }
            assertNotNull(intent)
            return PaymentSheetJobTest.launchSheet(intent!!)
        }

        /** Types [number] into the card number step of the sheet's card screen. */
        fun typeNumber(sheet: FragmentActivity, number: String): CardNumberFragment =
            step<CardNumberFragment>(sheet).also { type(it.input.n, number) }

        fun entryStep(sheet: FragmentActivity): CardEntryFragment = step(sheet)

        /** The sheet's refusal message (title, text), once it shows. */
        fun refusal(): Pair<String, String>? {
            poll { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog? ?: return null
            val texts = AppStart.shownTexts(dialog.window!!.decorView)
            return texts[0] to texts[1]
        }
    }
}
