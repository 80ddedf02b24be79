package app.ui.listener

import android.animation.Animator
import callback.AnimationCallback
import ch.datatrans.payment.web.WebLoadingIndicator

class LoadingAnimationListener(val indicatorState: WebLoadingIndicator.a_2, val callback: AnimationCallback?) : Animator.AnimatorListener {
    override fun onAnimationCancel(animator: Animator) {
    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so the callback runs then too unless
     * indicatorState.a is true.
     */
    override fun onAnimationEnd(animator: Animator) {
        if (!indicatorState.a) {
            this.callback?.onComplete()
        }
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
