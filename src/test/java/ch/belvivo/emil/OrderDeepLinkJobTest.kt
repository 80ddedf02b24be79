/*
 * Opens order links through AccountScreen.launchWithLink and checks the destination: a signed-in
 * buyer lands on the purchase detail, while a logged-out user stays on home.
 */
package ch.belvivo.emil

import android.view.ViewGroup
import ch.belvivo.emil.model.session.Session
import app.session2.SessionStore
import ch.belvivo.emil.OpenFridgeJobTest.Companion.await
import ch.belvivo.emil.stub.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A link to one order opens that purchase's detail, for a logged-in user only. */
@RunWith(RobolectricTestRunner::class)
class OrderDeepLinkJobTest {
    @Test
    fun orderLinkOpensThePurchaseDetailForALoggedInUser() {
        Buyer.signInWithOrders("fridge-bahnhof")
        val home = AccountScreen.launchWithLink("https://app.fridge-shop.example/order?order_id=" + Buyer.lastOrderId)
        assertEquals(R.id.purchaseDetailFragment, AccountScreen.at(home))
        val detail = home.findViewById<ViewGroup>(R.id.purchaseLinearLayout)
        // The detail fills in asynchronously, so the item text is awaited.
        await { AppStart.shownTexts(detail).contains("Mineral water") }
    }

    @Test
    fun orderLinkOfALoggedOutUserStaysOnHome() {
        BackendStub.start()
        // BackendStub is started first because launchWithLink expects it to be running, and the
        // new Session() leaves the user logged out.
        SessionStore.session = Session()
        val home = AccountScreen.launchWithLink("https://app.fridge-shop.example/order?order_id=some-order")
        assertEquals(R.id.homeFragment, AccountScreen.at(home))
    }
}
