/*
 * Checks how the messaging service turns an incoming message into a PushMessage. deliver builds
 * the service, hands it a RemoteMessage made from key/value pairs, idles, and reads the content of
 * the value UserRepository.pushMessages holds. A notification message must yield its title, text
 * and only the purchase badge. A message with only a data field must be marked invalid.
 */
package ch.belvivo.emil

import android.os.Bundle
import ch.belvivo.emil.model.ui.PushMessage
import ch.belvivo.emil.repository.UserRepository
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A push message reaches the app through its messaging service (the tests stand in for Google's delivery). */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private fun deliver(vararg pairs: Pair<String, String>): PushMessage {
        val service = Robolectric.buildService(P56FirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { pairs.forEach { putString(it.first, it.second) } }))
        AppStart.idle()
        // The !! makes the test fail with a NullPointerException if nothing was published to
        // pushMessages.
        return UserRepository.pushMessages.value!!.content
    }

    @Test
    fun notificationWithOrdersBadgeBecomesAPurchaseBadgeEvent() {
        val msg = deliver("gcm.n.e" to "1", "gcm.n.title" to "Thank you", "gcm.n.body" to "Your receipt",
            "deep_link" to "https://app.fridge-shop.example/orders?badge=true")
        assertEquals("Thank you", msg.contentTitle)
        assertEquals("Your receipt", msg.contentText)
        assertTrue(msg.shouldShowPurchaseBadge())
        assertFalse(msg.shouldShowCreditBadge())
    }

    @Test
    fun dataOnlyMessageIsInvalid() {
        // This message has no gcm.n fields, so it has no title or body; it is expected to be
        // invalid even though its deep link asks for a badge.
        val msg = deliver("deep_link" to "https://app.fridge-shop.example/credits?badge=true")
        assertTrue(msg.isInvalidPushMessage())
    }
}
