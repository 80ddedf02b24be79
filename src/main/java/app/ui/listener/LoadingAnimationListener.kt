/*
 * Runs the optional callback when an animation ends, but only if the shared cancellable animator
 * is not flagged cancelled; start, repeat and cancel events do nothing.
 */
package app.ui.listener

import android.animation.Animator
import ch.datatrans.payment.web.WebLoadingIndicator

internal class LoadingAnimationListener(val indicatorState: WebLoadingIndicator.CancellableAnimator, val callback: (() -> Unit)?) : Animator.AnimatorListener {
    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        if (!indicatorState.cancelled) {
            this.callback?.invoke()
        }
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
