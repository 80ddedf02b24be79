/*
 * Turns the end of an animation into the unlocked-warning state of a FridgeControlButton: new
 * status text, a 300 ms vibration and the start of the button's pulse animators.
 */
package ch.belvivo.emil.view

import android.animation.Animator
import android.content.Context
import android.os.Vibrator
import ch.belvivo.emil.R

class FridgeControlAnimatorListener(val fridgeControlButton: FridgeControlButton) :
        Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        fridgeControlButton.binding.fridgeStatusTextView.setText(R.string.Home_MainButton_Status_Unlocked_Warning)
        // The as? cast yields null when the service is not a Vibrator, and the ?. call on the next
        // line then skips vibrating.
        fridgeControlButton.vibrator = fridgeControlButton.context
                .getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        fridgeControlButton.vibrator?.vibrate(300L)

        var animation = fridgeControlButton.pulseAnimators
        animation?.start()
    }

    override fun onAnimationRepeat(animator: Animator) {
        // do nothing
    }

    override fun onAnimationCancel(animator: Animator) {
        // do nothing
    }

    override fun onAnimationStart(animator: Animator) {
        // do nothing
    }

}
