/*
 * Runnable that, chosen by type, either shrinks the minimum height of the HomeActivity toolbar or
 * re-arms the fridge control button and its motion transition.
 */
package ch.belvivo.emil

import android.util.Log
import androidx.appcompat.widget.Toolbar

class HomeLayoutTask(
    private val activity: HomeActivity,
    private val type: Int,
) : Runnable {
    override fun run() {

        when (type) {
            0 -> {
                // Apply new toolbar settings
                activity.findViewById<Toolbar>(R.id.toolbar)
                    .minimumHeight = activity.resources.getDimensionPixelSize(
                    R.dimen.toolbar_min_height_decreased
                )
                // requestLayout makes the view be measured again, so the new minimum height takes
                // effect.
                activity.findViewById<Toolbar>(R.id.toolbar).requestLayout()
            }

            else -> {
                // Any exception, including the NullPointerException from an unset startState or
                // endState, is logged under the tag TAG and swallowed, and the button stays
                // clickable.
                try {
                    activity.binding.fridgeControlButton.isClickable = true

                    activity.binding.motionLayout.setProgress(0.0f, 0.0f)
                    activity.binding.motionLayout.setTransition(
                        activity.startState!!,
                        activity.endState!!
                    )
                } catch (e: Exception) {
                    Log.e("TAG", "e: ${e.message}")
                }
            }
        }

    }
}
