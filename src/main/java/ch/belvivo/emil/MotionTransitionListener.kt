/*
 * Does HomeActivity's cleanup when its motion layout finishes a transition. Only the completion
 * callback does any work; the start, change and trigger callbacks are empty. It writes to the
 * activity's binding views. It also clears the activity's shared vibrator field, so a later
 * completion finds no vibrator left to cancel.
 */
package ch.belvivo.emil

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import androidx.constraintlayout.motion.widget.MotionLayout

/**
 * Once the motion reaches its end state, hides the voucher overlay, enables the fridge control
 * button, pulses the profile icon and stops the vibration.
 */
class MotionTransitionListener(private val activity: HomeActivity) : MotionLayout.TransitionListener {

    override fun onTransitionCompleted(motionLayout: MotionLayout?, i: Int) {
        // Completing at any other state, such as going back to the start, leaves the views and the
        // vibration unchanged.
        if (i == R.id.end) {
            activity.binding.run {
                homeVoucherContainer.visibility = View.GONE
                toolbarContainer.visibility = View.GONE
                fridgeControlButton.isClickable = true
                val profileIcon = toolbar.findViewById<View>(R.id.toolbarProfile)
                // Scales the profile icon from half size up to 125%, around its own centre (pivots
                // 0.5 and 0.5 relative to itself).
                val anim =
                    ScaleAnimation(
                        .5f,
                        1.25f,
                        .5f,
                        1.25f,
                        Animation.RELATIVE_TO_SELF,
                        .5f,
                        Animation.RELATIVE_TO_SELF,
                        .5f,
                    )
                anim.duration = 500
                anim.interpolator = AccelerateDecelerateInterpolator()
                // Because fillAfter is false, the icon snaps back to its normal size when the 500
                // ms pulse ends.
                anim.fillAfter = false
                profileIcon.startAnimation(anim)
            }
            // Setting the field to null after cancelling turns a repeated completion into a no-op
            // for the vibration, through the safe call.
            activity.vibrator?.cancel()
            activity.vibrator = null
        }
    }

    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {}

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}
}
