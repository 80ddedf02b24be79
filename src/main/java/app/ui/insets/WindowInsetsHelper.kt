package app.ui.insets

import android.view.View
import android.view.Window
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Opens ([applyInsets]) or closes ([hide]) the soft keyboard of a window. One subclass per API
 * level range (30+, 26 to 29, older), as the callers pick them; the work itself is done by the
 * library's [WindowInsetsControllerCompat], which chooses its own implementation per level.
 */
abstract class WindowInsetsHelper(window: Window, view: View) {

    private val controller = WindowInsetsControllerCompat(window, view)

    /** Shows the keyboard (the IME insets). */
    fun applyInsets() {
        controller.show(WindowInsetsCompat.Type.ime())
    }

    /** Hides the keyboard (the IME insets). */
    fun hide() {
        controller.hide(WindowInsetsCompat.Type.ime())
    }

    /** API 30 and later: the window's own insets controller. */
    class ApiInsetsHelper30(window: Window) : WindowInsetsHelper(window, window.decorView)

    /** API 26 to 29. */
    class ApiInsetsHelper(window: Window, view: View) : WindowInsetsHelper(window, view)

    /** Older levels. */
    class LegacyInsetsHelper(window: Window, view: View) : WindowInsetsHelper(window, view)
}
