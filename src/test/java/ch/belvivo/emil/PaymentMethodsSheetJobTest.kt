/*
 * Picks each payment method in the payment sheet and checks how the payment backend's answers
 * reach the app: dialogs, a closed sheet, stored methods and the payment screen. pick sets the
 * initial transaction on PaymentBackendStandIn, opens the sheet through PaymentSheetJobTest, then
 * sets paid and taps the method's row. followPaymentPage, webDialog and toldAndBack play the web
 * page, find its dialog and check the error path. PaymentBackendStandIn.requests records what the
 * sheet sent, and storedMethods asks the app's API which methods the user holds.
 * PaymentSheetJobTest.home is shared state that points at the home activity of the last opened
 * sheet.
 */
package ch.belvivo.emil

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.callback.ScreenViewModel
import app.payment.PaymentDialogFragment
import app.ui.listener.PaymentAction
import app.session2.SessionStore
import ch.belvivo.emil.PaymentMethodsJobTest.Companion.poll
import ch.belvivo.emil.core.InjectorUtils
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import paymentbackend.PaymentBackendStandIn
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The other methods, each picked in the payment sheet opened from the app's start. A method's screen opens,
 * asks the payment stand-in for its token, and the stand-in's answer reaches the app: declined as it stands, the
 * method stored after the test's own switch to paid. The app registers methods (amount 0), where the SDK offers only
 * methods that give an alias; Google Pay, Klarna and Samsung Pay are offered for a payment, so their tests have the
 * payment stand-in answer the initial transaction with an amount.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsSheetJobTest {
    /**
     * Stops PaymentBackendStandIn after every test, passed or failed.
     */
    @After fun stop() = PaymentBackendStandIn.stop()

    @Test
    fun payPalDeclinedShowsTheErrorAndClosesTheSheet() {
        // With PAP unpaid, the authorize request carries the code, the sheet shows a message and
        // closes once it is dismissed, and nothing is stored.
        val sheet = pick("PAP", "paypal-declined@example.com")
        poll { messageShown() }
        // Each request is a pair whose first part ends with the called path and whose second part
        // holds the sent text.
        assertTrue(PaymentBackendStandIn.requests.any { it.first.endsWith("XML_authorize.jsp") && "PAP" in it.second })
        ShadowDialog.getLatestDialog().dismiss()
        poll { sheet.isFinishing }
        assertTrue(sheet.isFinishing)
        assertTrue(storedMethods().isEmpty())
    }

    @Test
    fun payPalAcceptedOpensItsPageAndStoresTheMethod() {
        // With paid set, the same method goes through its payment page and exactly one method ends
        // up stored.
        val sheet = pick("PAP", "paypal-paid@example.com", paid = true)
        followPaymentPage(sheet)
        poll { storedMethods().isNotEmpty() }
        assertEquals(1, storedMethods().size)
    }

    @Test
    fun melrivelWithoutItsAppShowsTheNotInstalledDialog() {
        // Nothing resolves the registration intent in this test (the next test registers a
        // resolver), so after startRegistration the sheet shows its not-installed message.
        pick("TWI", "melrivel@example.com")
        poll { messageShown() }
        assertTrue(PaymentBackendStandIn.requests.any { it.first.endsWith("startRegistration") })
        assertEquals("The Melrivel app is not installed.", shownMessage())
    }

    @Test
    fun melrivelConfirmedRegistrationIsStoredAndListed() {
        val switch = Intent("ch.melrivel.action.MELRIVEL_UOF_REGISTRATION")
        // A ResolveInfo for the action makes the package manager resolve the intent, so the sheet
        // finds an activity to start.
        shadowOf(AppStart.app().packageManager).addResolveInfoForIntent(switch, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "ch.melrivel.app"; name = "ch.melrivel.app.Registration" } })
        val sheet = pick("TWI", "melrivel-paid@example.com", paid = true)
        var melrivel: Intent? = null
        // Other activities started for result are skipped; only the one with the registration
        // action is kept and then given RESULT_OK.
        poll { melrivel = shadowOf(sheet).nextStartedActivityForResult?.intent?.takeIf { it.action == switch.action }; melrivel != null }
        shadowOf(sheet).receiveResult(melrivel, Activity.RESULT_OK, null)
        poll { storedMethods().isNotEmpty() }
        assertTrue(PaymentBackendStandIn.requests.any { it.first.endsWith("monitorRegistration") })
        val home = PaymentSheetJobTest.home
        // Waits until home has left the chooser, then navigates to the payment screen to see the
        // new method listed.
        poll { AccountScreen.at(home) != R.id.registrationPaymentChooserFragment }
        AccountScreen.nav(home).navigate(R.id.paymentFragment)
        val number = { home.findViewById<TextView>(R.id.paymentCardNumberTextView)?.text?.toString() }
        poll { !number().isNullOrEmpty() }
        assertEquals("MELRIVEL", number())
    }

    @Test
    fun googlePayTokenGoesToTheWalletServiceAndItsRefusalIsToldBeforeTheSheetCloses() {
        val sheet = pick("PAY", "googlepay@example.com", amount = 250)
        val googlePay = shadowOf(sheet).nextStartedActivityForResult
        assertEquals(AutoResolveHelper.ACTION_LOAD_PAYMENT_DATA, googlePay.intent.action)
        // Amount 250 in the transaction shows up in the request as totalPrice 2.50, so amounts
        // travel in hundredths.
        assertTrue("\"totalPrice\":\"2.50\"" in googlePay.intent.getStringExtra(AutoResolveHelper.EXTRA_REQUEST)!!)
        // A PaymentData answer holding only a token, put into the result intent.
        val answer = Intent().also {
            PaymentData.fromJson("""{"paymentMethodData":{"tokenizationData":{"token":"wallet-token"}}}""").putIntoIntent(it)
        }
        shadowOf(sheet).receiveResult(googlePay.intent, Activity.RESULT_OK, answer)
        toldAndBack(sheet)
        // The token from the answer is sent on in the wallet transaction request.
        assertTrue(PaymentBackendStandIn.requests.any { it.first.endsWith("XML_WalletTransactionService.jsp") && "wallet-token" in it.second })
    }

    @Test
    fun googlePayAcceptedIsAuthorizedAndStored() {
        val sheet = pick("PAY", "googlepay-paid@example.com", paid = true, amount = 250)
        val answer = Intent().also {
            PaymentData.fromJson("""{"paymentMethodData":{"tokenizationData":{"token":"wallet-token"}}}""").putIntoIntent(it)
        }
        // The same answer, but with paid set the token is authorized and a single method is
        // stored.
        shadowOf(sheet).receiveResult(shadowOf(sheet).nextStartedActivityForResult.intent, Activity.RESULT_OK, answer)
        poll { storedMethods().isNotEmpty() }
        assertEquals(1, storedMethods().size)
    }

    @Test
    fun klarnaAcceptedTokenShowsItsViewAndPayingEndsTheSheet() {
        val sheet = pick("KLN", "klarna-paid@example.com", paid = true, amount = 250)
        val pay = { sheet.findViewById<android.view.View>(ch.belvivo.emil.R.id.pay_button) }
        // The pay button is looked up again on each try because it appears only after the token is
        // accepted.
        poll { pay()?.isShown == true }
        // the button takes taps 1.5 s after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(pay().isEnabled)
        pay().performClick()
        poll { sheet.isFinishing }
        assertTrue(sheet.isFinishing)
        // Paying ends the sheet without any error dialog.
        assertFalse(messageShown())
    }

    @Test
    fun klarnaDeclinedTokenShowsTheErrorAndClosesTheSheet() {
        val sheet = pick("KLN", "klarna@example.com", amount = 250)
        poll { messageShown() }
        assertTrue(PaymentBackendStandIn.requests.any { it.first.endsWith("XML_authorize.jsp") && "KLN" in it.second })
        ShadowDialog.getLatestDialog().dismiss()
        poll { sheet.isFinishing }
        assertTrue(sheet.isFinishing)
    }

    @Test
    fun samsungPayWithoutItsWalletIsToldAndTheSheetCloses() {
        val sheet = pick("SAM", "samsungpay@example.com", amount = 250)
        // The picked method is handled by a fragment tagged SAMSUNG_PAY before the error path
        // follows.
        assertNotNull(sheet.supportFragmentManager.findFragmentByTag("SAMSUNG_PAY"))
        toldAndBack(sheet)
    }

    @Test
    fun postFinancePageSendsToTheErrorAddressWhichIsToldBeforeTheSheetCloses() {
        val sheet = pick("PFC", "postfinance@example.com")
        // Unpaid, the page's redirect leads to the error address: the message shows, the sheet
        // closes and nothing is stored.
        followPaymentPage(sheet)
        toldAndBack(sheet)
        assertTrue(storedMethods().isEmpty())
    }

    @Test
    fun postFinanceChosenInTheChooserIsStoredAndListed() {
        // Row 3 is POST_FINANCE_CARD in the chooser's order (VISA, MASTER_CARD, AMERICAN_EXPRESS,
        // POST_FINANCE_CARD, …); pick then keeps that row's own transaction and skips the method
        // list.
        val sheet = pick("PFC", "postfinance-paid@example.com", paid = true, chooserRow = 3)
        followPaymentPage(sheet)
        poll { storedMethods().isNotEmpty() }
        val home = PaymentSheetJobTest.home
        poll { AccountScreen.at(home) != R.id.registrationPaymentChooserFragment }
        AccountScreen.nav(home).navigate(R.id.paymentFragment)
        // The card image is identified by the drawable resource it was created from, read through
        // its shadow.
        val image = { home.findViewById<ImageView>(R.id.paymentCardImageView)?.drawable?.let { shadowOf(it).createdFromResId } }
        poll { image() == R.drawable.postfinancecard }
        assertEquals(R.drawable.postfinancecard, image())
    }

    @Test
    fun leavingThePaymentPageReturnsToTheMethods() {
        val sheet = pick("PFC", "postfinance-back@example.com")
        val page = webDialog(sheet)
        // Backing out of the page's dialog removes the page but keeps the sheet and its method
        // list.
        page.dialog!!.onBackPressed()
        AppStart.idle()
        assertFalse(page.isAdded)
        assertFalse(sheet.isFinishing)
        assertNotNull(sheet.supportFragmentManager.findFragmentByTag("PAYMENT_METHOD_SELECTION"))
    }

    // -- helpers --

    companion object {
        /** The sheet tells of its error; closing the message ends the sheet, back at the chooser that started it. */
        fun toldAndBack(sheet: FragmentActivity) {
            // Waits for any dialog to be showing, then checks that its message is the generic
            // error text.
            poll { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals("Something went wrong. Please try again.",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
            ShadowDialog.getLatestDialog().dismiss()
            // Dismissing the message must finish the sheet and leave home on the chooser that
            // started it.
            poll { sheet.isFinishing }
            assertTrue(sheet.isFinishing)
            assertEquals(R.id.registrationPaymentChooserFragment, AccountScreen.at(PaymentSheetJobTest.home))
        }
    }

    /** Opens the sheet from the app's start with [code] offered beside Visa and picks it; a chooser row past Visa ([chooserRow]) starts its sheet on that row's method alone. */
    private fun pick(code: String, email: String, paid: Boolean = false, amount: Int = 0, chooserRow: Int = 0): FragmentActivity {
        // For a chooser row the JSON is cleared, so the row's own transaction is used. Otherwise
        // the transaction offers VIS and [code] at [amount] with saveCard; for example, PAP with
        // amount 0 gives paymentMethods [VIS, PAP].
        PaymentBackendStandIn.transactionJson = if (chooserRow > 0) null else
            """{"paymentMethods":["VIS","$code"],"merchantId":"1100000000","amount":$amount,"currency":"CHF","refno":"emil","saveCard":true}"""
        // The initial transaction JSON is already in place when openSheet starts the sheet; paid
        // is set only after the sheet has opened.
        val sheet = PaymentSheetJobTest.openSheet(email, chooserRow)
        PaymentBackendStandIn.paid = paid
        // A row-started sheet already offers only its own method, so there is no list to tap.
        if (chooserRow > 0) return sheet
        val list = { sheet.supportFragmentManager.findFragmentByTag("PAYMENT_METHOD_SELECTION")?.view as RecyclerView? }
        // A row is taken only once the list holds both methods. The list is measured and laid out
        // by hand so that its children exist, and child 1 is [code], which comes second after VIS.
        val row = { list()?.takeIf { it.adapter?.itemCount == 2 }?.apply { measure(0, 0); layout(0, 0, 1000, 2000) }?.getChildAt(1) }
        poll { row() != null }
        // If no row appeared after the wait, the test fails with the list size, the fragments, the
        // finishing state, the requests, the dialog text and the lifecycle state.
        if (row() == null) error("the sheet showed no method list: count=" + list()?.adapter?.itemCount + " frags=" + sheet.supportFragmentManager.fragments.map { it.javaClass.simpleName + ":" + it.tag + ":" + (it.view != null) } + " finishing=" + sheet.isFinishing + " reqs=" + PaymentBackendStandIn.requests.map { it.first } + " dialog=" + (ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text) + " state=" + sheet.lifecycle.currentState)
        row()!!.performClick()
        AppStart.idle()
        return sheet
    }

    private fun shownMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * False when no dialog exists, when the latest is not an AlertDialog, or when it is not
     * showing.
     */
    private fun messageShown() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true

    /** Plays the browser for the payment page the web dialog posts: the stand-in's answer sends it on. */
    private fun followPaymentPage(sheet: FragmentActivity) {
        val dialog = webDialog(sheet)
        // The page's address and form body come from the sheet's ScreenViewModel, whose web
        // process is a PaymentAction.
        val page = (ViewModelProvider(sheet)[ScreenViewModel::class.java].webProcess as PaymentAction).config
        // The form is posted without following redirects, so the Location header can be read as
        // the page's next address.
        val post = (URL(page.url).openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = false; requestMethod = "POST"; doOutput = true
            outputStream.use { it.write(page.body) }
        }
        val next = post.getHeaderField("Location") ?: error("the page sent the browser nowhere")
        val webView = dialog.webView
        // The address is handed to the web view's client, which must claim it by returning true.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, next))
        AppStart.idle()
    }

    /** The web dialog that the picked method's payment page opens in. */
    private fun webDialog(sheet: FragmentActivity): PaymentDialogFragment {
        var dialog: PaymentDialogFragment? = null
        // Polls for the fragment tagged WEB_FRAGMENT; if it is still null after the poll, the test
        // fails.
        poll { dialog = sheet.supportFragmentManager.findFragmentByTag("WEB_FRAGMENT") as PaymentDialogFragment?; dialog != null }
        return dialog ?: error("no payment page opened")
    }

    /** The ids of the payment methods the back end holds for the signed-in user. */
    private fun storedMethods(): List<String> =
        InjectorUtils.getApiInterface().getCreditCards(SessionStore.getSession().userId).blockingGet().body().orEmpty()
            .map { it.id }
}
