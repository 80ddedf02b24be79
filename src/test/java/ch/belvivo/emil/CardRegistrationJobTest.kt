package ch.belvivo.emil

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import ch.belvivo.emil.CardEntryJobTest.Companion.entryStep
import ch.belvivo.emil.CardEntryJobTest.Companion.pickChooserRow
import ch.belvivo.emil.CardEntryJobTest.Companion.refusal
import ch.belvivo.emil.CardEntryJobTest.Companion.type
import ch.belvivo.emil.CardEntryJobTest.Companion.typeNumber
import ch.belvivo.emil.OpenFridgeJobTest.Companion.await
import ch.belvivo.emil.PaymentMethodsJobTest.Companion.loginWithCard
import ch.belvivo.emil.PaymentMethodsJobTest.Companion.poll
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import paymentbackend.PaymentBackendStandIn

/** A card entered in the sheet is refused while the payment back end declines it, then its 3-D status asked, stored and listed. */
@RunWith(RobolectricTestRunner::class)
class CardRegistrationJobTest {
    @After fun stop() = PaymentBackendStandIn.stop()

    @Test
    fun enteredCardIsRefusedThenStoredAndListed() {
        val home = AppStart.launchFromLauncher() as FragmentActivity
        loginWithCard("card@example.com", card = false)
        AccountScreen.nav(home).navigate(R.id.registrationPaymentChooserFragment, android.os.Bundle())
        // the Visa row's sheet goes straight to the card screen
        val sheet = pickChooserRow(home, 0)
        typeNumber(sheet, "4242424242424242")
        val entry = entryStep(sheet)
        type(entry.dateInput, "0430")
        type(entry.cvvInput, "123")

        entry.payButton.performClick()
        assertEquals(home.getString(R.string.error_title_registration_failed) to home.getString(R.string.error_message_invalid_credit_card), refusal())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        PaymentBackendStandIn.paid = true
        entry.payButton.performClick()
        await { sheet.isFinishing }
        // the registered card's 3-D Secure status is asked (a registration: the directory) before the sheet's result
        val sent = PaymentBackendStandIn.requests.takeLast(2)
        assertEquals(listOf("XML_AliasGateway.jsp", "XML_3DdirectoryRegistrations"), sent.map { it.first.substringAfterLast('/') })
        assertTrue(sent[1].second, Regex("<aliasCC>\\d{17}</aliasCC>").containsMatchIn(sent[1].second))
        // the chooser stores the card with the back end and leaves; the payment methods screen lists it
        await { AccountScreen.at(home) != R.id.registrationPaymentChooserFragment }
        AccountScreen.nav(home).navigate(R.id.paymentFragment)
        val number = { home.findViewById<TextView>(R.id.paymentCardNumberTextView)?.text?.toString() }
        poll { !number().isNullOrEmpty() }
        assertEquals("4242 xxxx xxxx 4242", number())
        assertEquals("4/30", home.findViewById<TextView>(R.id.paymentCardValidToTextView).text.toString())
    }
}
