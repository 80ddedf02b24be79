/*
 * Runnable posted against HomeActivity that, depending on type, either opens the fridge list with
 * a short vibration or hides the fridge control, footer and container.
 */
package ch.belvivo.emil

import android.content.Context
import android.os.Vibrator
import android.view.View

class HomeActivityTask(
    private val activity: HomeActivity,
    private val type: Int,
) : Runnable {
    override fun run() {

        when (type) {
            0 -> {
                activity.binding.fridgeControlButton.isClickable = false
                activity.binding.toolbarContainer.visibility = View.VISIBLE

                // Only execute animation code if the motionLayout progress is 1.0
                if (activity.binding.motionLayout.progress == 1.0f) {
                    // Rewinds to the start and reinstalls the start-to-end transition so it can
                    // play again; startState and endState must be set, or !! throws
                    // NullPointerException.
                    activity.binding.motionLayout.setProgress(0.0f, 0.0f)
                    activity.binding.motionLayout.setTransition(
                        activity.startState!!,
                        activity.endState!!
                    )
                }
                activity.binding.llFridges.visibility = View.VISIBLE
                activity.binding.toolbarContainer.visibility = View.VISIBLE
                activity.binding.fridgeControlButton.isClickable = false
                // as? yields null when the service is not a Vibrator, and the ?. call then skips
                // the 300 ms vibration.
                activity.vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                activity.vibrator?.vibrate(300)
                // The programmatic click runs the click listener of llFridges, after the list has
                // been made visible.
                activity.binding.llFridges.performClick()
            }

            else -> {
                activity.binding.fridgeControlButton.visibility = View.GONE
                activity.binding.footerLine.visibility = View.GONE
                activity.binding.frameLayoutContainer.visibility = View.GONE
            }
        }

    }
}
