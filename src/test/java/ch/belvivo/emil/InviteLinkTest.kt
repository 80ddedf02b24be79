/*
 * Builds an invite link for a logged-in user and reads it back as an incoming link. With no
 * short-link service, the callback receives the long link. Its invitedby parameter must hold a
 * non-blank id without hyphens that differs from the raw user id. getDynamicLink must then return
 * a link with the same parameter.
 */
package ch.belvivo.emil

import android.content.Intent
import android.net.Uri
import app.session2.SessionStore
import ch.belvivo.emil.model.session.Session
import ch.belvivo.emil.model.user.User
import ch.belvivo.emil.util.DynamicLinkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InviteLinkTest {
    @Test
    fun shareBuildsTheLongInviteLinkWithTheHiddenUserIdAndAnIncomingLinkIsRead() {
        val userId = "12345678-abcd-ef01-2345-6789abcdef01"
        SessionStore.session = Session(userId = userId, user = User(userId = userId))
        var shared: String? = null
        DynamicLinkHelper.createDynamicLink { shared = it }
        AppStart.idle()
        // No short link without Google's servers: the long link is shared.
        val link = Uri.parse(shared!!)
        assertEquals("/links/invite", link.path)
        val invitedBy = link.getQueryParameter("invitedby")!!
        assertTrue(invitedBy.isNotBlank() && !invitedBy.contains('-'))
        // Stripping the hyphens alone would give the 32 hex characters of the id; inequality shows
        // the id is encoded further, not just compacted.
        assertNotEquals(userId.replace("-", ""), invitedBy)

        var read: Uri? = null
        DynamicLinkHelper.getDynamicLink(Intent(Intent.ACTION_VIEW, link), { read = it; null }, { })
        AppStart.idle()
        assertEquals(invitedBy, read?.getQueryParameter("invitedby"))
    }
}
