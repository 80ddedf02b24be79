/*
 * Covers what a user does with one order: opening its detail, reporting a problem, rating a
 * product and having the receipt emailed. Each test logs in, then has BackendStub book an order by
 * opening the Bahnhof fridge through FridgeSessionLink, and waits until PurchasesCall lists it.
 * openDetail walks from the purchases list to that order's detail. The tests then check either the
 * screen or the order as stored, read straight from BackendStub's HTTP address.
 */
package ch.belvivo.emil

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import app.session2.SessionStore
import ch.belvivo.emil.model.user.Purchase
import ch.belvivo.emil.repository.FridgeSessionLink
import ch.belvivo.emil.repository.PurchasesCall
import ch.belvivo.emil.repository.UserRepository
import ch.belvivo.emil.stub.BackendStub
import ch.belvivo.emil.view.PurchaseButtonView
import io.reactivex.Single
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resource.Resource

@RunWith(RobolectricTestRunner::class)
class PurchasesJobTest {
    /**
     * Fetches the first page of up to 10 orders by wrapping PurchasesCall in a Single and blocking
     * on it; a null payload becomes an empty list.
     */
    private fun orders() = Single.create<Resource<List<Purchase>>> { PurchasesCall(it, Pair(1, 10)) }.blockingGet().data.orEmpty()

    /**
     * Finds a MaterialButton: returns the view itself if it is one, otherwise descends into its
     * first child that is a button or a group. It follows only that one path, and first throws if
     * a group has no such child.
     */
    private fun button(v: View): View = if (v is com.google.android.material.button.MaterialButton) v
        else (0 until (v as ViewGroup).childCount).map { v.getChildAt(it) }.first { it is com.google.android.material.button.MaterialButton || it is ViewGroup }.let { button(it) }

    /** The user opens fridge Bahnhof; the stand-in books what was taken out as an order. */
    private fun buyAtTheFridge(): String {
        BackendStub.eventDelayMs = 1
        // The home screen may open a fridge session of its own meanwhile, which ends this one: then ask again.
        val opened = (1..5).any {
            // Each attempt asks for a fresh user session and opens the fridge with that session's
            // open-fridge id and token. any stops at the first success, after at most 5 tries.
            val session = UserRepository.createUserIdSingle().blockingGet().data!!
            Single.create<Resource<ResponseBody>> {
                FridgeSessionLink(it, "fridge-bahnhof", session.openFridgeSessionId!!, session.openFridgeSessionToken!!)
            }.blockingGet().status.isSuccess
        }
        assertEquals(true, opened)
        // Polls up to 300 times, 20 ms apart (about 6 seconds plus call time), and returns the
        // first listed order's id once the list is non-empty. The return leaves buyAtTheFridge
        // from inside repeat's inline lambda.
        repeat(300) { if (orders().isNotEmpty()) return orders()[0].id; Thread.sleep(20) }
        // When no order appears in time, error throws IllegalStateException and the test fails.
        error("no order")
    }

    /** Opens the purchases list and the first purchase's detail. */
    private fun openDetail(): View {
        LoggedIn.start()
        val orderId = buyAtTheFridge()
        val list = LoggedIn.open(R.id.purchase_nested_navigation).requireView().findViewById<RecyclerView>(R.id.purchaseRecyclerView)
        // Exactly one entry is expected: the order just bought.
        assertEquals(true, LoggedIn.waitFor { list.adapter?.itemCount == 1 })
        // Idles once more so the row's views are bound before their texts are read and the row is
        // clicked.
        AppStart.idle()
        assertEquals(true, AppStart.shownTexts(list).contains("Bahnhof"))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppStart.idle()
        assertEquals(R.id.purchaseDetailFragment, LoggedIn.nav().currentDestination?.id)
        val detail = LoggedIn.home.findViewById<ViewGroup>(R.id.purchaseLinearLayout)
        assertEquals(true, LoggedIn.waitFor { AppStart.shownTexts(detail).contains("Mineral water") })
        // Confirms that the first listed order is still the one just bought when the detail opens.
        assertEquals(orderId, orders()[0].id)
        return detail
    }

    @Test
    fun purchaseDetailReportsAProblem() {
        val detail = openDetail()
        // The report action is taken to be the last PurchaseButtonView among the detail's direct
        // children.
        val report = (0 until (detail as ViewGroup).childCount).map { detail.getChildAt(it) }.last { it is PurchaseButtonView }
        button(report).performClick()
        AppStart.idle()
        assertEquals(R.id.claimFragment, LoggedIn.nav().currentDestination?.id)
        LoggedIn.home.findViewById<EditText>(R.id.reasonTextView).setText("The water bottle was open")
        LoggedIn.home.findViewById<View>(R.id.sendButton).performClick()
        assertEquals(true, LoggedIn.waitFor { LoggedIn.nav().currentDestination?.id == R.id.purchaseDetailFragment })
        // Reads the order from the base URL held in the system property BackendStub.PROPERTY,
        // authorised with the current bearer token. The check therefore sees what was stored, not
        // what the screen shows.
        val order = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(System.getProperty(BackendStub.PROPERTY) + "/users/" + LoggedIn.userId + "/orders/" + orders()[0].id)
            .header("Authorization", "Bearer " + SessionStore.session.accessToken).build()).execute().body!!.string()
        assertEquals(order, true, order.contains("The water bottle was open"))
    }

    @Test
    fun productIsRated() {
        val detail = openDetail()
        detail.findViewById<View>(R.id.rateProductTextView).performClick()
        AppStart.idle()
        assertEquals(R.id.purchaseRatingFragment, LoggedIn.nav().currentDestination?.id)
        // The rating is set on the RatingBar directly rather than by touch.
        LoggedIn.home.findViewById<RatingBar>(R.id.rbRating).rating = 4f
        LoggedIn.home.findViewById<View>(R.id.sendRatingButton).performClick()
        assertEquals(true, LoggedIn.waitFor { AppStart.shownTexts(LoggedIn.home.window.decorView).contains("Thank you for the rating!") })
    }

    /**
     * The same request as in purchaseDetailReportsAProblem, made a function so waitFor can poll
     * it.
     */
    private fun storedOrder() = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder()
        .url(System.getProperty(BackendStub.PROPERTY) + "/users/" + LoggedIn.userId + "/orders/" + orders()[0].id)
        .header("Authorization", "Bearer " + SessionStore.session.accessToken).build()).execute().body!!.string()

    @Test
    fun receiptIsSentByEmail() {
        val detail = openDetail() as ViewGroup
        val tabs = LoggedIn.home.findViewById<com.google.android.material.tabs.TabLayout>(R.id.purchaseTabLayout)
        // Switches to the second tab, index 1, and idles so the detail shows that tab before its
        // button and texts are read.
        tabs.selectTab(tabs.getTabAt(1)); AppStart.idle()
        val send = (0 until detail.childCount).map { detail.getChildAt(it) }.last { it is PurchaseButtonView }
        // The shown texts are captured before sending, so the test can later check that sending
        // leaves the screen's content unchanged.
        val receipt = AppStart.shownTexts(detail)
        button(send).performClick()
        // The test waits until the stored order has receipt_sent set to true.
        assertEquals(true, LoggedIn.waitFor { storedOrder().contains("\"receipt_sent\":true") })
        // Ten rounds of idling with short sleeps give late UI updates from the send time to land
        // before the comparison.
        repeat(10) { AppStart.idle(); Thread.sleep(20) }
        assertEquals(receipt, AppStart.shownTexts(detail))
        assertEquals(View.GONE, LoggedIn.home.findViewById<View>(R.id.purchaseDetailOverlay).visibility)
    }
}
