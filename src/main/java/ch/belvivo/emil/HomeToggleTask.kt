/*
 * Runnable that hides the fridge popup's rootView for type 0 and otherwise calls
 * observeFridgeUpdates(true) on HomeActivity; a null fridgePopup throws NullPointerException.
 */
package ch.belvivo.emil

import android.view.View

class HomeToggleTask(
    private val activity: HomeActivity,
    private val type: Int,
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                activity.binding.fridgePopup!!.rootView.visibility = View.GONE
            }
            else -> {
                activity.observeFridgeUpdates(true)
            }
        }

    }
}
