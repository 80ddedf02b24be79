/*
 * Detects the soft keyboard on every global layout pass by comparing the root view's height with
 * the visible window frame. It then notifies the registered KeyboardListeners.
 */
package ch.belvivo.emil.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import java.util.LinkedList

class KeyboardVisibilityListener(containerRootView: View) : ViewTreeObserver.OnGlobalLayoutListener {
  val rootView: View
  val listeners: LinkedList<KeyboardListener> = LinkedList()
  var keyboardOpen = false

  init {
    rootView = containerRootView

    // pass on the containing view, example the content_view within an activity layout
    rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
  }

  override fun onGlobalLayout() {
    val result = Rect()
    rootView.getWindowVisibleDisplayFrame(result)
    val mainTextHeight = rootView.rootView.height
    // A gap above 300 pixels counts as open; for example, a root 2000 high with a frame 1200 high
    // gives a gap of 800.
    val diff = mainTextHeight - (result.bottom - result.top)

    if (!keyboardOpen && diff > 300) {
      keyboardOpen = true
      for (listener in listeners) {
        listener.onKeyboardOpened()
      }
    } else if (diff <= 300) {
      keyboardOpen = false
      for (listener in listeners) {
        listener.onKeyboardClosed()
      }
    }
  }

  interface KeyboardListener {
    fun onKeyboardOpened()
    fun onKeyboardClosed()
  }
}
