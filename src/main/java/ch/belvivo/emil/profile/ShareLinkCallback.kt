/*
 * Takes a link, hides the profile overlay, appends the link to the shared message and opens the
 * system chooser to share the text.
 */
package ch.belvivo.emil.profile

import android.content.Intent
import android.view.View
import kotlin.jvm.internal.Ref

internal class ShareLinkCallback(private val fragment: ProfileScreenFragment, private var shareMessage: Ref.ObjectRef<String>): (String) -> Unit {
    override fun invoke(link: String) {
        fragment.binding.profileOverlay.visibility = View.GONE
        // Writes back into the shared holder, so each call appends another link after the previous
        // ones.
        shareMessage.element = "${shareMessage.element} \n $link"

        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareMessage.element)
            type = "text/plain"
        }
        fragment.startActivity(Intent.createChooser(sendIntent, null))
    }
}
