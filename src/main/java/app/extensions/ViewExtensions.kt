package app.extensions

import android.view.View
import android.widget.TextView
import app.support.TextProvider

/**
 * Disables this view for [millis] milliseconds, then enables it again (unless it has left the
 * window), so taps right after it appears are ignored.
 */
fun View.disableFor(millis: Long) {
    isEnabled = false
    postDelayed({ isEnabled = true }, millis)
}

/** Shows the text of [provider], resolved with this view's context (and so its locale). */
fun TextView.bindText(provider: TextProvider) {
    text = provider.getText(context)
}
