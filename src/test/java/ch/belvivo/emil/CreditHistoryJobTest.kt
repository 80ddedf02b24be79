/*
 * Redeems two vouchers for a logged-in user through the repository. It then opens the credit list
 * by way of the profile screen and checks that the amounts are listed newest first and the state
 * layout is hidden.
 */
package ch.belvivo.emil

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ch.belvivo.emil.model.user.VoucherRedeemData
import ch.belvivo.emil.profile.CreditTransactionAdapter
import ch.belvivo.emil.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreditHistoryJobTest {
    @Test
    fun redeemedVouchersAreListedNewestFirst() {
        LoggedIn.start()
        // WELCOME10 is redeemed before FRIEND5, and blockingGet keeps that order, so newest first
        // means 5.0 then 10.0.
        for (code in listOf("WELCOME10", "FRIEND5")) UserRepository.redeemVoucherOrPair(VoucherRedeemData(null, code)).blockingGet()
        LoggedIn.open(R.id.profileScreenFragment)
        val screen = LoggedIn.open(R.id.creditTransactionListFragment).requireView()
        val list = screen.findViewById<RecyclerView>(R.id.creditTransactionRecyclerView)
        assertEquals(true, LoggedIn.waitFor { list.adapter?.itemCount == 2 })
        assertEquals(listOf(5.0, 10.0), (list.adapter as CreditTransactionAdapter).items.map { it.amount })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.stateLayout).visibility)
    }
}
