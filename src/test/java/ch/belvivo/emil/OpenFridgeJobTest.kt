/*
 * Runs the fridge-opening flow end to end against BackendStub. launchLoggedIn prepares a user and
 * a token through UserRepository before any activity starts. qrScene gives the camera a rendered
 * QR code through ProcessCameraProvider.scene, and await advances the main looper while the
 * button's tag moves through its status classes. backend reads and posts the signed-in user's
 * resources over HTTP with the token from SessionStore, so the tests can check what the app sent.
 * The second test checks that, without a stored payment method, a scan leaves the button asking
 * for one.
 */
package ch.belvivo.emil

import android.Manifest
import android.os.Looper
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.navigation.fragment.NavHostFragment
import app.session2.SessionStore
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.repository.UserRepository
import ch.belvivo.emil.stub.BackendStub
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import status.ButtonTag
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** A logged-in user with a payment method scans a fridge's QR code; the fridge opens, the button follows it
 * back to ready, and a second fridge opens in the same app session. */
@RunWith(RobolectricTestRunner::class)
class OpenFridgeJobTest {
    @Test
    fun scannedFridgeOpensAndTheButtonFollowsItsEvents() {
        // Set before the launch, so BackendStub has it from the start; the 1000-try wait below
        // allows at least 20 s.
        BackendStub.eventDelayMs = 3000
        val home = launchLoggedIn(withPaymentMethod = true)
        val button = home.binding.fridgeControlButton
        // Scanning starts only once the button shows the ready status.
        await { button.tag is ButtonTag.QrReadyStatus }
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.CAMERA)
        for ((id, name) in listOf("fridge-bahnhof" to "Bahnhof", "fridge-campus" to "Campus")) {
            // The scene is set before the scanner opens, so the camera shows this fridge's code
            // from its first frame.
            ProcessCameraProvider.scene = qrScene("https://app.fridge-shop.example/open?fridgeId=$id")
            nav(home).navigate(R.id.action_global_qrCodeFragment)
            val seen = mutableListOf<String>()
            // Appends a tag's class name only when it differs from the last one, so a status held
            // over many tries counts once. The wait ends when OrderProcessingStatus has been seen
            // and the latest status is QrReadyStatus again, e.g. [QrReadyStatus, OpenedStatus,
            // ClosedStatus, OrderProcessingStatus, QrReadyStatus]; the opening QrReadyStatus alone
            // does not end it.
            await(1000, { seen }) { button.tag?.javaClass?.simpleName?.let { if (seen.lastOrNull() != it) seen += it }; "OrderProcessingStatus" in seen && seen.last() == "QrReadyStatus" }
            assertTrue(seen.toString(), seen.containsAll(listOf("OpenedStatus", "ClosedStatus")))
            assertTrue(backend("fridges").contains(id))
            await { backend("orders").contains(name) }
        }
    }

    @Test
    fun withoutPaymentMethodTheButtonAsksForOne() {
        val home = launchLoggedIn(withPaymentMethod = false)
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.CAMERA)
        ProcessCameraProvider.scene = qrScene("https://app.fridge-shop.example/open?fridgeId=fridge-bahnhof")
        nav(home).navigate(R.id.action_homeFragment_to_qrCodeScanFragment)
        // Waits up to 300 tries, at least 6 s of sleep.
        await(300) { home.binding.fridgeControlButton.tag == ButtonTag.PaymentRequiredStatus }
        assertEquals(home.getString(R.string.Home_MainButton_Status_PaymentRequired),
            home.binding.fridgeControlButton.findViewById<android.widget.TextView>(R.id.fridgeStatusTextView).text.toString())
    }

    companion object {
        const val EMAIL = "anna@example.ch"

        /** Starts the back end, signs a user up and in (with a stored payment method if asked), then starts the app. */
        fun launchLoggedIn(withPaymentMethod: Boolean): HomeActivity {
            BackendStub.start()
            val userId = BackendStub.addUser(EMAIL, "secret123")
            assertEquals(Status.SUCCESS, UserRepository.refreshToken(EMAIL, "secret123").blockingGet().status)
            // Posted after the token request, because backend() builds its address and bearer
            // header from SessionStore.session.
            if (withPaymentMethod) backend("payment-methods", """{"paymentMethod":"VIS","name":"4242"}""")
            assertEquals(Status.SUCCESS, UserRepository.getUserId(userId).blockingGet().status)
            InjectorUtils.getPreferenceStore().write(false, "persist_key_should_show_intro_screen")
            val app = AppStart.app()
            AppStart.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            // Launching the launcher intent starts another activity, which is launched in turn and
            // cast to HomeActivity.
            return AppStart.launch(shadowOf(app).nextStartedActivity) as HomeActivity
        }

        fun nav(home: HomeActivity) =
            (home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment).navController

        /**
         * Each try gives 20 ms of looper time plus a 20 ms sleep, so the default 200 tries allow
         * at least 4 s; on failure the AssertionError carries msg().
         */
        fun await(tries: Int = 200, msg: () -> Any = { "" }, cond: () -> Boolean) {
            // The main looper's clock moves on with the real one, so delayed posts run too.
            repeat(tries) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); if (cond()) return; Thread.sleep(20) }
            throw AssertionError("condition not reached ${msg()}")
        }

        /** What the camera sees: the QR code of [text]. */
        fun qrScene(text: String): ProcessCameraProvider.Scene {
            val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
            // One byte per pixel in row-major order: index i is column i % 400 and row i / 400, so
            // 401 is column 1, row 1. Set QR modules become 0 and the rest -1.
            return ProcessCameraProvider.Scene(400, 400, ByteArray(400 * 400) { if (m[it % 400, it / 400]) 0 else -1 })
        }

        /** The signed-in user's resource [path] on the back-end stand-in (POST when [body] is given). */
        fun backend(path: String, body: String? = null): String {
            val s = SessionStore.session
            val c = URL(System.getProperty(BackendStub.PROPERTY) + "/users/${s.userId}/$path").openConnection() as HttpURLConnection
            c.setRequestProperty("Authorization", "Bearer " + s.accessToken)
            // Without a body the request stays a GET; with one, the JSON is written as the POST
            // body.
            if (body != null) { c.requestMethod = "POST"; c.doOutput = true; c.outputStream.write(body.toByteArray()) }
            // The reply is read as UTF-8 text; an error status makes HttpURLConnection throw here
            // instead of returning a body.
            return c.inputStream.readBytes().toString(Charsets.UTF_8)
        }
    }
}
