package ch.belvivo.emil

import android.widget.TextView
import app.session2.SessionStore
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.user.VoucherRedeemData
import ch.belvivo.emil.repository.UserRepository
import ch.belvivo.emil.stub.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Expired session: a call answered 401 refreshes the token; when that fails too, the app logs in again and the call goes through. */
@RunWith(RobolectricTestRunner::class)
class SessionExpiryJobTest {
    @Test
    fun expiredTokensLeadToANewLoginAndTheProfileStillLoads() {
        LoggedIn.start()
        assertEquals(Status.SUCCESS, UserRepository.redeemVoucherOrPair(VoucherRedeemData(null, "WELCOME10")).blockingGet().status)
        val before = SessionStore.session.accessToken
        BackendStub.expireAllTokens()
        AccountScreen.openLogin(LoggedIn.home) // the profile item opens the profile screen for a logged-in user
        val credit = AccountScreen.view(LoggedIn.home).findViewById<TextView>(R.id.creditTransactionTextView)
        assertTrue(LoggedIn.waitFor { credit.text.contains("10.0") })
        assertTrue(SessionStore.hasAccessToken())
        assertNotEquals(before, SessionStore.session.accessToken)
        assertEquals(LoggedIn.userId, SessionStore.session.userId)
    }
}
