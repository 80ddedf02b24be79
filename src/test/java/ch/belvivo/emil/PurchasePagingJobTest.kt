package ch.belvivo.emil

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.belvivo.emil.OpenFridgeJobTest.Companion.await
import ch.belvivo.emil.OpenFridgeJobTest.Companion.backend
import ch.belvivo.emil.OpenFridgeJobTest.Companion.nav
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.user.Purchase
import ch.belvivo.emil.repository.FridgeSessionLink
import ch.belvivo.emil.repository.PurchasesCall
import ch.belvivo.emil.repository.UserRepository
import ch.belvivo.emil.stub.BackendStub
import ch.belvivo.emil.view.PurchaseButtonView
import io.reactivex.Single
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resource.Resource

/** A user whose orders the back-end stand-in holds: each one bought at a fridge before the app starts. */
object Buyer {
    lateinit var lastOrderId: String

    private fun orders() = Single.create<Resource<List<Purchase>>> { PurchasesCall(it, Pair(1, 100)) }.blockingGet().data.orEmpty()

    /** Opens [fridgeId] through the stand-in; its events end with an order. Returns the new order's id. */
    fun buy(fridgeId: String): String {
        BackendStub.eventDelayMs = 1
        val before = orders().size
        // The stand-in refuses a second open while the last one's events still run: then ask again.
        val opened = (1..50).any {
            val session = UserRepository.createUserIdSingle().blockingGet().data!!
            Single.create<Resource<ResponseBody>> {
                FridgeSessionLink(it, fridgeId, session.openFridgeSessionId!!, session.openFridgeSessionToken!!)
            }.blockingGet().status.isSuccess.also { ok -> if (!ok) Thread.sleep(20) }
        }
        assertEquals(true, opened)
        repeat(200) { orders().let { if (it.size > before) return it[0].id }; Thread.sleep(10) }
        error("no order")
    }

    /** Signs a user up and in and buys at each of [fridges] in turn, before the app starts. */
    fun signInWithOrders(vararg fridges: String) {
        BackendStub.start()
        val userId = BackendStub.addUser(OpenFridgeJobTest.EMAIL, "secret123")
        assertEquals(Status.SUCCESS, UserRepository.refreshToken(OpenFridgeJobTest.EMAIL, "secret123").blockingGet().status)
        assertEquals(Status.SUCCESS, UserRepository.getUserId(userId).blockingGet().status)
        fridges.forEach { lastOrderId = buy(it) }
    }

    fun launchWithOrders(vararg fridges: String): HomeActivity {
        signInWithOrders(*fridges)
        // As AppStart.launchFromLauncher does, less its start of the stand-in, which would seed it afresh.
        InjectorUtils.getPreferenceStore().write(false, "persist_key_should_show_intro_screen")
        val app = AppStart.app()
        AppStart.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return AppStart.launch(shadowOf(app).nextStartedActivity) as HomeActivity
    }
}

/** The purchases tab lists the user's orders page by page; a problem report needs a description. */
@RunWith(RobolectricTestRunner::class)
class PurchasePagingJobTest {
    /** Taps the bottom navigation's purchases tab; returns the purchase list. */
    private fun openPurchasesTab(home: HomeActivity): RecyclerView {
        home.findViewById<View>(R.id.purchase_nested_navigation).performClick()
        AppStart.idle()
        assertEquals(R.id.purchaseFragment, nav(home).currentDestination?.id)
        return home.findViewById(R.id.purchaseRecyclerView)
    }

    /** A finger drags the list up and rests before it lifts, so the list does not fling. */
    private fun dragUp(v: View) {
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        fun touch(dt: Long, action: Int, y: Float) =
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, x, y, 0).also { it.source = android.view.InputDevice.SOURCE_TOUCHSCREEN })
        touch(0, MotionEvent.ACTION_DOWN, v.height * 0.9f)
        for (i in 1..10) touch(i * 10L, MotionEvent.ACTION_MOVE, v.height * (0.9f - i * 0.08f))
        touch(500, MotionEvent.ACTION_MOVE, v.height * 0.1f)
        touch(500, MotionEvent.ACTION_UP, v.height * 0.1f)
    }

    @Test
    fun scrollingLoadsPageAfterPageUntilTheEnd() {
        // The oldest order (Campus) is the 45th, so the stand-in serves it on page 3 of 20.
        val home = Buyer.launchWithOrders("fridge-campus", *Array(44) { "fridge-bahnhof" })
        var list = openPurchasesTab(home)
        val fragment = { (home.supportFragmentManager.findFragmentById(R.id.main_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as ch.belvivo.emil.purchase.PurchaseFragment) }
        /** Drags the list at its end until it shows [count] entries. */
        val scrollTo = { count: Int ->
            AppStart.idle()
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            AppStart.idle()
            dragUp(list)
            await { list.adapter?.itemCount == count }
        }
        await { list.adapter?.itemCount == 20 }
        assertFalse(AppStart.shownTexts(list).contains("Campus"))
        scrollTo(40)
        scrollTo(45)
        val last = { list.scrollToPosition(44); AppStart.idle(); list.findViewHolderForAdapterPosition(44)!!.itemView }
        assertEquals("Campus", last().findViewById<TextView>(R.id.companyNameTextView).text.toString())
        // Past the end page 4 comes back empty and the list gets its end entry; after that nothing more is asked.
        scrollTo(46)
        assertEquals(4, fragment().page)
        dragUp(list)
        runCatching { await(100) { list.adapter?.itemCount != 46 } }
        assertEquals(4, fragment().page)
        assertEquals(46, list.adapter?.itemCount)
        // Back from a purchase's detail the list starts again at its first page, each order once.
        last().performClick()
        AppStart.idle()
        assertEquals(R.id.purchaseDetailFragment, nav(home).currentDestination?.id)
        nav(home).popBackStack()
        AppStart.idle()
        list = home.findViewById(R.id.purchaseRecyclerView)
        await { list.adapter?.itemCount == 20 }
        scrollTo(40)
    }

    @Test
    fun problemReportWithoutDescriptionSendsNothing() {
        val home = Buyer.launchWithOrders("fridge-bahnhof")
        val list = openPurchasesTab(home)
        await { list.adapter?.itemCount == 1 }
        AppStart.idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppStart.idle()
        val detail = home.findViewById<ViewGroup>(R.id.purchaseLinearLayout)
        await { AppStart.shownTexts(detail).contains("Mineral water") }
        val report = (0 until detail.childCount).map { detail.getChildAt(it) }.last { it is PurchaseButtonView } as ViewGroup
        report.findViewById<View>(R.id.purchaseDetailButton).performClick()
        AppStart.idle()
        assertEquals(R.id.claimFragment, nav(home).currentDestination?.id)
        assertEquals("", home.findViewById<EditText>(R.id.reasonTextView).text.toString())
        val send = home.findViewById<View>(R.id.sendButton)
        assertFalse(send.isEnabled)
        val t = SystemClock.uptimeMillis()
        send.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        send.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        AppStart.idle()
        assertEquals(R.id.claimFragment, nav(home).currentDestination?.id)
        assertEquals(View.GONE, home.findViewById<View>(R.id.claimOverlay).visibility)
        assertFalse(backend("orders/" + Buyer.lastOrderId).contains("ticket"))
    }
}
