/*
 * Checks the home screen under Robolectric: the welcome text and voucher button on a normal start,
 * and a forced-update dialog when remote config demands a newer build. The update test first sets
 * remote config defaults and waits for that task to finish. It then registers a store activity for
 * the market intent, so the dialog's button has something to start.
 */
package ch.belvivo.emil

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home screen, its voucher button, and the forced-update dialog driven by remote config. */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    private fun host(home: FragmentActivity) =
        home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment

    @Test
    fun homeShowsWelcomeWithoutUpdateDialogAndItsButtonOpensVoucherScan() {
        val host = host(AppStart.launchFromLauncher() as FragmentActivity)
        // The host's primary navigation fragment is its current destination, here the home screen.
        val home = host.childFragmentManager.primaryNavigationFragment as HomeFragment
        assertTrue(AppStart.shownTexts(home.requireView()).contains("Hello! Find a fridge near you or scan its QR code."))
        assertNull(ShadowDialog.getLatestDialog())
        home.viewBinding.actionButton.performClick()
        AppStart.idle()
        assertEquals(R.id.qrVoucherCodeScanFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun buildOlderThanRemoteMinimumGetsAnUndismissableUpdateDialogLeadingToTheStore() {
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("minimum_build_number_android" to 2L))
        // Polls up to 300 times with 20 ms sleeps, about 6 s, so the default is in place before
        // the app reads it at launch.
        for (i in 0 until 300) { if (defaults.isComplete) break; AppStart.idle(); Thread.sleep(20) }
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ch.belvivo.emil"))
        // Registers an activity that resolves the market intent, so the shadow package manager can
        // start it from the dialog.
        shadowOf(AppStart.app().packageManager).addResolveInfoForIntent(market,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" } })
        AppStart.launchFromLauncher()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(AppStart.shownTexts(dialog.window!!.decorView).containsAll(listOf("Update required", "Update")))
        // Not cancelable means the back key and taps outside cannot close the dialog; only its
        // button leads on.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        assertEquals(market.data, shadowOf(AppStart.app()).nextStartedActivity?.data)
        assertFalse(dialog.isShowing)
    }
}
