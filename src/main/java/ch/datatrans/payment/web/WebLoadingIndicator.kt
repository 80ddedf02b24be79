/*
 * A progress bar for web page loading that takes progress as a fraction from 0 to 1 and stores it
 * as an integer from 0 to 100. resetAndStartLoading restarts from the current position, or from
 * zero when loading had finished, and records that as the base. It then animates toward 0.13 over
 * one second. animateTo cancels any running animation before starting the next, so only one
 * animator updates the bar.
 */
package ch.datatrans.payment.web

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.BaseInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import androidx.camera.core.impl.s0_2
import app.ui.listener.LoadingAnimationListener

internal class WebLoadingIndicator(
    context: Context, attrs: AttributeSet?
) : ProgressBar(context, attrs) {

    init {
        max = 100
    }

    private fun setProgress(progress: Float) {
        // A fraction of 0.13 becomes progress 13.
        setProgress((progress * 100).toInt())
    }

    private var animator: CancellableAnimator? = null
    private var baseProgress: Float = 0.0f

    fun resetAndStartLoading() {
        alpha = 1.0f
        var progress = progress / 100f
        animator?.cancel()
        // A full bar (100 / 100f = 1.0) restarts from zero instead of staying complete.
        if (progress == 1.0f) {
            progress = 0.0f
        }
        baseProgress = progress
        setProgress(progress)
        animateTo(0.13f, 1_000L, LinearInterpolator(), null)
    }

    fun animateTo(
        progress: Float,
        duration: Long,
        interpolator: BaseInterpolator,
        callback: (() -> Unit)?
    ) {
        val startProgress = this.progress / 100f
        // The requested progress is turned into the real target using the recorded baseProgress.
        val targetProgress = s0_2.d(1.0f, baseProgress, progress, baseProgress)
        this.animator?.cancel()
        val animator = CancellableAnimator()
        animator.setFloatValues(startProgress, targetProgress)
        animator.addUpdateListener {
            setProgress(it.animatedValue as Float)
        }
        animator.duration = duration
        animator.interpolator = interpolator
        animator.addListener(
            LoadingAnimationListener(animator, callback)
        )
        animator.start()
        this.animator = animator
    }

    /**
     * Records cancellation so code holding the animator can tell a cancel from a normal end.
     */
    class CancellableAnimator : ValueAnimator() {

        override fun cancel() {
            cancelled = true
            super.cancel()
        }
        var cancelled: Boolean = false
    }
}
