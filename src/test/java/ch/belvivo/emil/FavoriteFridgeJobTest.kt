/*
 * Covers favouring and deleting a user fridge from the fridge screen's toolbar, and checks that
 * the favourite survives a relaunch. Each test reaches the fridge screen through
 * FridgeInventoryJobTest's openFridge with an email, which logs that user in. Toolbar actions are
 * then confirmed through their alert dialogs, and the user's fridge list is read straight from the
 * API with userFridges. The session is reset after every test, so the next one starts logged out.
 */
package ch.belvivo.emil

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.session2.SessionStore
import ch.belvivo.emil.FridgeInventoryJobTest.Companion.host
import ch.belvivo.emil.FridgeInventoryJobTest.Companion.openFridge
import ch.belvivo.emil.FridgeInventoryJobTest.Companion.waitFor
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.session.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class FavoriteFridgeJobTest {
    /**
     * Blocks on the API call for the current session's user and keeps only the fridge ids; the !!
     * makes a response without a body fail the test.
     */
    private fun userFridges() = InjectorUtils.getApiInterface().getUserFridges(SessionStore.session.userId)
        .blockingGet().body()!!.map { it.id }

    /** Taps a toolbar action of the fridge screen and confirms its dialog. */
    private fun confirmToolbarAction(home: HomeActivity, itemId: Int) {
        // Asserting visibility first makes the test fail here, and not at the dialog cast, when
        // the action is hidden for this user.
        assertTrue(home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(itemId).isVisible)
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(itemId, 0)
        // Idling lets the action's confirmation dialog show before its positive button is pressed.
        AppStart.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @After
    fun logOut() { SessionStore.session = Session() }

    @Test
    fun loggedInUserFavoursTheShownFridgeThenDeletesIt() {
        val home = openFridge("Bahnhof Halle", "fay@example.ch") as HomeActivity
        confirmToolbarAction(home, R.id.toolbarFavoriteFridge)
        waitFor(home) { home.favouriteFridge?.id == "fridge-bahnhof" && host(home).navController.currentDestination?.id == R.id.locationFragment }
        assertEquals(listOf("fridge-bahnhof"), userFridges())
        // The fridge screen was left for the list.
        assertEquals(R.id.locationFragment, host(home).navController.currentDestination?.id)

        // Goes back from the list, then reopens the fridge screen with the favourite as its
        // argument, so the delete action can be tried.
        home.onBackPressed()
        openFridgeAgain(home)
        confirmToolbarAction(home, R.id.toolbarDeleteFridge)
        waitFor(home) { host(home).navController.currentDestination?.id != R.id.fridgeFragment }
        assertEquals(emptyList<String>(), userFridges())
    }

    @Test
    fun favouriteFridgeOutlivesARestartAndThePopupListsTheOtherUserFridges() {
        val home = openFridge("Bahnhof Halle", "pop@example.ch") as HomeActivity
        // A second fridge is added for the user directly through the API, so the toolbar popup
        // later has another fridge to list besides the favourite.
        InjectorUtils.getApiInterface().addFridge(SessionStore.session.userId, "fridge-campus").blockingFirst()
        confirmToolbarAction(home, R.id.toolbarFavoriteFridge)
        waitFor(home) { home.favouriteFridge?.id == "fridge-bahnhof" }
        // Close the app and start it again from the launcher, against the same back end.
        home.finish()
        // The activity started by this first launch is read back from the app shadow and launched
        // in turn; that second activity is expected to be the home.
        AppStart.launch(AppStart.app().packageManager.getLaunchIntentForPackage(AppStart.app().packageName)!!)
        val again = AppStart.launch(shadowOf(AppStart.app()).nextStartedActivity) as HomeActivity
        waitFor(again) { host(again).navController.currentDestination?.id == R.id.favoriteFridgeFragment }
        assertEquals("fridge-bahnhof", again.favouriteFridge?.id)
        again.findViewById<Toolbar>(R.id.toolbar).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val titles = (0 until popup.menu.size()).map { popup.menu.getItem(it).title.toString() }
        // The popup lists the user's other fridges, here only Campus since the favourite Bahnhof
        // is not listed, followed by the add-new-fridge entry.
        assertEquals(listOf("Campus", again.getString(R.string.Home_Add_New_Fridge)), titles)
        // Calling the listener with the first item picks Campus, which must end on the fridge
        // screen.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        AppStart.idle()
        assertEquals(R.id.fridgeFragment, host(again).navController.currentDestination?.id)
    }

    private fun openFridgeAgain(home: HomeActivity) {
        // Passes the favourite as the "fridge" parcelable argument of the fridge destination.
        host(home).navController.navigate(R.id.fridgeFragment, android.os.Bundle().apply { putParcelable("fridge", home.favouriteFridge) })
        AppStart.idle()
    }
}
