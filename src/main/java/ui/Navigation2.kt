package ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.support.TextProvider

/** View helpers the bindings call. */
object Navigation2 {
    /** Shows [view] when [visible], else hides it (GONE); the binding adapter of the visibility flags. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Gives [view] the focus [delayMillis] ms later and opens the soft keyboard for it. */
    @JvmStatic
    fun focusAfterDelay(view: View, delayMillis: Long) {
        view.postDelayed({
            if (view.requestFocus()) {
                val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager?.showSoftInput(view.findFocus() ?: view, InputMethodManager.SHOW_IMPLICIT)
            }
        }, delayMillis)
    }

    /** Shows the text of [textProvider], resolved against the view's context, on [view]. */
    @JvmStatic
    fun applyTextProvider(view: TextView, textProvider: TextProvider) {
        view.text = textProvider.getText(view.context)
    }
}
