package ch.belvivo.emil

import androidx.camera.lifecycle.ProcessCameraProvider
import ch.belvivo.emil.OpenFridgeJobTest.Companion.await
import ch.belvivo.emil.OpenFridgeJobTest.Companion.backend
import ch.belvivo.emil.OpenFridgeJobTest.Companion.launchLoggedIn
import ch.belvivo.emil.OpenFridgeJobTest.Companion.nav
import ch.belvivo.emil.OpenFridgeJobTest.Companion.qrScene
import android.Manifest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 9: on the favourite fridge screen the user scans a voucher's QR code; it is redeemed into credit. */
@RunWith(RobolectricTestRunner::class)
class VoucherJobTest {
    @Test
    fun scannedVoucherIsRedeemedIntoCredit() {
        val home = launchLoggedIn(withPaymentMethod = true)
        await { home.mainViewModel.fridgeUseCase.fridgeList.get() != null }
        home.favouriteFridge = home.mainViewModel.fridgeUseCase.fridgeList.get().first { it.id == "fridge-bahnhof" }
        nav(home).navigate(R.id.favoriteFridgeFragment)
        AppStart.idle()
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.CAMERA)
        ProcessCameraProvider.scene = qrScene("https://app.fridge-shop.example/voucher?voucherId=WELCOME10")
        nav(home).navigate(R.id.action_favoriteFridgeFragment_to_qrVoucherCodeScanFragment)
        await { home.binding.voucherRedeemTextView.text.toString() == "CHF 10.00" }
        assertTrue(backend("credit-history"), backend("credit-history").contains("\"total_amount\":10.0"))
    }
}
