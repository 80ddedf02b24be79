/*
 * Drives the voucher flow of the running app under Robolectric: it logs in a user with a payment
 * method, grants the camera permission and, before each scan, gives the camera a still QR picture
 * of a voucher link. Each scan sets that picture, runs the action that opens the scanner and idles
 * the app, so the analysed frame and the redeem call can finish. Two codes add credit (CHF 10.00,
 * then CHF 5.00), and the third must end in the error dialog. The total of 15.0 is then checked
 * twice: in the back end's credit history and on the profile screen.
 */
package ch.belvivo.emil

import androidx.camera.lifecycle.ProcessCameraProvider
import ch.belvivo.emil.OpenFridgeJobTest.Companion.await
import ch.belvivo.emil.OpenFridgeJobTest.Companion.backend
import ch.belvivo.emil.OpenFridgeJobTest.Companion.launchLoggedIn
import ch.belvivo.emil.OpenFridgeJobTest.Companion.nav
import ch.belvivo.emil.OpenFridgeJobTest.Companion.qrScene
import android.Manifest
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A logged-in user scans vouchers from home and from the favourite fridge screen; each is redeemed into credit. */
@RunWith(RobolectricTestRunner::class)
class VoucherJobTest {
    @Test
    fun scannedVouchersAreRedeemedIntoCredit() {
        val home = launchLoggedIn(withPaymentMethod = true)
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.CAMERA)
        // The scene has to be set before open() runs, because the camera provider reads it when
        // the scanner binds the camera. The voucher code travels as the voucherId query parameter
        // of the scanned link.
        val scan = { code: String, open: () -> Any ->
            ProcessCameraProvider.scene = qrScene("https://app.fridge-shop.example/voucher?voucherId=$code")
            open(); AppStart.idle()
        }
        // From home the toolbar's voucher image opens the scanner, and home redeems the code.
        scan("WELCOME10") { home.binding.toolbarVoucherImage.performClick() }
        await { home.binding.voucherRedeemTextView.text.toString() == "CHF 10.00" }
        // On the favourite fridge screen it opens the voucher sheet, whose QR action opens the scanner.
        await { home.mainViewModel.fridgeUseCase.fridgeList.get() != null }
        home.favouriteFridge = home.mainViewModel.fridgeUseCase.fridgeList.get().first { it.id == "fridge-bahnhof" }
        nav(home).navigate(R.id.favoriteFridgeFragment)
        AppStart.idle()
        // The sheet is taken as the latest dialog, so this lambda only works right after the click
        // that shows the sheet.
        val viaSheet = {
            home.binding.toolbarVoucherImage.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        scan("FRIEND5", viaSheet)
        await { home.binding.voucherRedeemTextView.text.toString() == "CHF 5.00" }
        scan("NOSUCH", viaSheet)
        // The message view is read null-safely, because the latest dialog may not show a message
        // view yet while the await polls.
        await { (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)?.text == home.getString(R.string.Error_000_Message) }
        // 10 + 5 = 15.0, so only the two successful redemptions may count; on failure, the
        // assertion message prints the raw credit-history body.
        assertTrue(backend("credit-history"), backend("credit-history").contains("\"total_amount\":15.0"))
        nav(home).navigate(R.id.profileScreenFragment)
        AppStart.idle()
        // Navigation puts the current destination in the NavHostFragment's child manager as its
        // primary navigation fragment, which is how the profile fragment is found here.
        val profile = (home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
        await { profile.requireView().findViewById<TextView>(R.id.creditTransactionTextView).text.contains("15.0") }
    }
}
