/*
 * Drives the credit history screen under Robolectric against a stub back end that each test seeds
 * with a chosen number of vouchers. loggedInWithCredits rewrites the seed's voucher list and
 * points the stub at it through a system property, but only for the LoggedIn.start call. It then
 * redeems every voucher, so the account holds credit. openCreditHistory must run after it, because
 * it waits for the profile's credit text to show the total before tapping through. The paging test
 * checks a first page of ten newest-first items and a second page loaded by scrolling; the other
 * test checks the empty state with zero vouchers.
 */
package ch.belvivo.emil

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.belvivo.emil.model.user.VoucherRedeemData
import ch.belvivo.emil.profile.CreditTransactionAdapter
import ch.belvivo.emil.repository.UserRepository
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The credit history asks for pages of ten and loads the next page when the user scrolls to the end. */
@RunWith(RobolectricTestRunner::class)
class CreditHistoryPagingJobTest {
    /** Logs in against a back end whose seed holds [count] vouchers (1 to [count] CHF) and redeems them all, oldest first. */
    private fun loggedInWithCredits(count: Int) {
        val seed = JsonParser.parseString(File("stubs/ch/belvivo/emil/stub/backend-seed.json").readText()).asJsonObject
        // Emptying the array in place keeps it inside the seed object, so the vouchers added below
        // replace the seed's own instead of adding to them.
        val vouchers = seed.getAsJsonArray("vouchers").apply { while (size() > 0) remove(0) }
        for (i in 1..count) vouchers.add(JsonObject().apply {
            addProperty("code", "PAGE$i"); addProperty("amount", i.toDouble()); addProperty("currency", "CHF")
        })
        val file = File.createTempFile("credit-seed", ".json").apply { writeText(seed.toString()) }
        System.setProperty("emil.stub.seed", file.path)
        // The property is cleared in finally, so a failed start does not leave later tests reading
        // this temporary seed.
        try { LoggedIn.start() } finally { System.clearProperty("emil.stub.seed") }
        for (i in 1..count) UserRepository.redeemVoucherOrPair(VoucherRedeemData(null, "PAGE$i")).blockingGet()
    }

    /** From home: the profile item, then the credit line of the profile screen once it shows [total]. */
    private fun openCreditHistory(total: String): View {
        AccountScreen.openLogin(LoggedIn.home)
        val credit = AccountScreen.view(LoggedIn.home).findViewById<TextView>(R.id.creditTransactionTextView)
        // With 12 vouchers of 1 to 12 CHF the total is 12·13/2 = 78, which is why the paging test
        // passes "78.00".
        assertTrue(LoggedIn.waitFor { credit.text == "Credit: CHF $total" })
        AccountScreen.click(LoggedIn.home, R.id.creditTransactionTextView)
        assertEquals(R.id.creditTransactionListFragment, AccountScreen.at(LoggedIn.home))
        return AccountScreen.view(LoggedIn.home)
    }

    @Test
    fun scrollingToTheEndLoadsTheSecondPage() {
        loggedInWithCredits(12)
        val screen = openCreditHistory("78.00")
        val list = screen.findViewById<RecyclerView>(R.id.creditTransactionRecyclerView)
        val adapter = list.adapter as CreditTransactionAdapter
        assertTrue(LoggedIn.waitFor { adapter.itemCount == 10 && list.childCount > 0 })
        // Vouchers are redeemed oldest first, so PAGE12 is the newest; the first page of ten
        // therefore holds the amounts 12 down to 3.
        assertEquals((12 downTo 3).map { it.toDouble() }, adapter.items.map { it.amount })
        // Scrolling to position 9, the last item of the first page, should load the next page,
        // which holds the remaining amounts 2 and 1.
        list.smoothScrollToPosition(9)
        assertTrue(LoggedIn.waitFor { adapter.itemCount == 12 })
        assertEquals(listOf(2.0, 1.0), adapter.items.drop(10).map { it.amount })
    }

    @Test
    fun aUserWithoutCreditSeesTheEmptyState() {
        loggedInWithCredits(0)
        val screen = openCreditHistory("0.00")
        val header = screen.findViewById<View>(R.id.stateLayout)
        val title = screen.context.getString(R.string.MessageState_NoCreditHistoryState_Title)
        assertTrue(LoggedIn.waitFor { title in AppStart.shownTexts(header) })
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.creditTransactionRecyclerView).adapter!!.itemCount)
    }
}
