package ui

import android.view.View

/** View helpers the bindings call. */
object Navigation2 {
    /** Shows [view] when [visible], else hides it (GONE); the binding adapter of the visibility flags. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
