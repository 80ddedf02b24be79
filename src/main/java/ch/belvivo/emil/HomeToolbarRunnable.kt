/*
 * Defers toolbar layout work for the home activity as a posted Runnable: type 0 resets the
 * toolbar's minimum height to the default dimension, and any other value hides the bottom
 * navigation.
 */
package ch.belvivo.emil

import android.view.View
import androidx.appcompat.widget.Toolbar

class HomeToolbarRunnable(val activity: HomeActivity, val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                activity.findViewById<Toolbar>(R.id.toolbar).minimumHeight = activity.resources.getDimensionPixelSize(R.dimen.toolbar_min_height_default)
                // Setting minimumHeight alone does not re-measure the toolbar, so a new layout
                // pass is requested.
                activity.findViewById<Toolbar>(R.id.toolbar).requestLayout()
            }
            else -> {
                activity.binding.bottomNav.visibility = View.GONE
            }
        }
    }
}
