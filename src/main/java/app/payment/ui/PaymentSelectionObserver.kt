/*
 * Each true value slides the list left by its full width over the given duration at constant
 * speed. False values, or a missing list view, do nothing, and nothing here moves the list back.
 */
package app.payment.ui

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Observer
import app.payment.transaction.BaseSheetActivity as TransactionSheetActivity
import ch.belvivo.emil.R

// Slides the list out to the left once a payment method has been selected.
class PaymentSelectionObserver(
  val activity: TransactionSheetActivity,
  val duration: Long
) : Observer<Any?> {

  override fun onChanged(t: Any?) {
    val isPaymentSelected = t as Boolean
    val view = activity.findViewById<View>(R.id.list)
    if (isPaymentSelected && view != null) {
      // With a single target value the animation starts from the current translationX. A 400 px
      // wide list ends at -400, and a repeated true value leaves it there. A list that has not
      // been laid out yet has width 0 and does not move.
      val animator = ObjectAnimator.ofFloat(view, "translationX", -view.width.toFloat())
      animator.duration = duration
      animator.interpolator = LinearInterpolator()
      animator.start()
    }
  }
}
