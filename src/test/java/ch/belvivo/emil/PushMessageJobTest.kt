/*
 * Delivers a notification message to P56FirebaseMessagingService while HomeActivity runs and
 * checks two effects. A system notification must carry the message's title, and the purchases item
 * of the bottom navigation must show a visible badge.
 */
package ch.belvivo.emil

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageJobTest {
    @Test
    fun pushWhileTheAppRunsShowsTheNotificationAndThePurchaseBadge() {
        val home = AppStart.launchFromLauncher() as HomeActivity
        val service = Robolectric.buildService(P56FirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            // Fields with the gcm.n prefix are how RemoteMessage reads a notification's title and
            // body from its bundle. The deep_link with an orders path and badge=true is what must
            // produce the purchases badge.
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Receipt ready"); putString("gcm.n.body", "Thanks for shopping")
            putString("deep_link", "https://app.fridge-shop.example/orders?badge=true")
        }))
        AppStart.idle()
        val shown = shadowOf(home.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(shown.any { it.extras.getString(Notification.EXTRA_TITLE) == "Receipt ready" })
        assertTrue(home.binding.bottomNav.getBadge(R.id.purchase_nested_navigation)?.isVisible == true)
    }
}
