package app.extensions

import android.view.View
import android.widget.TextView
import app.support.TextProvider

/**
 * Shows [text] resolved against this view's context, aligned to the start of the layout direction, so that a
 * right-to-left locale puts it on the right.
 */
fun TextView.alignRTL(text: TextProvider) {
    this.text = text.getText(context)
    textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    textDirection = View.TEXT_DIRECTION_LOCALE
}
