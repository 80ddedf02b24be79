/*
 * Drives the fridge button with a scanned QR code whose link carries no fridge id, using
 * OpenFridgeJobTest's helpers to launch logged in, wait, navigate and read back end state. The
 * camera scene is set to that code before the tap. Once the reservation notice is confirmed, the
 * scanner reads the code. The test expects the invalid-id dialog, no navigation away from home,
 * and no fridge recorded.
 */
package ch.belvivo.emil

import android.Manifest
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.camera.lifecycle.ProcessCameraProvider
import ch.belvivo.emil.OpenFridgeJobTest.Companion.await
import ch.belvivo.emil.OpenFridgeJobTest.Companion.backend
import ch.belvivo.emil.OpenFridgeJobTest.Companion.launchLoggedIn
import ch.belvivo.emil.OpenFridgeJobTest.Companion.nav
import ch.belvivo.emil.OpenFridgeJobTest.Companion.qrScene
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import status.ButtonTag

/** The user taps the fridge button and scans a QR code that is no fridge link. */
@RunWith(RobolectricTestRunner::class)
class InvalidQrJobTest {
    @Test
    fun qrCodeWithoutFridgeIdShowsTheInvalidIdDialog() {
        val home = launchLoggedIn(withPaymentMethod = true)
        // Waits until the button's tag holds the QR-ready status before the camera is set up and
        // the button is tapped.
        await { home.binding.fridgeControlButton.tag is ButtonTag.QrReadyStatus }
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.CAMERA)
        ProcessCameraProvider.scene = qrScene("https://www.example.org/menu?table=4")
        home.binding.fridgeControlButton.performClick()
        AppStart.idle()
        // The first tap shows the reservation notice; its button opens the scanner.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        val invalidId = home.getString(R.string.MessageState_InvalidFridgeId_Message)
        // Waits for the latest dialog's message view to show the invalid-id text; the ?. calls let
        // it keep polling while no dialog or message exists yet.
        await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == invalidId }
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing)
        assertEquals(R.id.homeFragment, nav(home).currentDestination?.id)
        // The back end's fridges state stays an empty JSON array, so the scan added no fridge.
        assertEquals("[]", backend("fridges"))
    }
}
