/*
 * Enables the send button only for a rating above zero, so clearing every star disables sending
 * again.
 */
package ch.belvivo.emil.purchase

import android.widget.RatingBar
import com.google.android.material.button.MaterialButton

class RatingBarListener(val fragment: PurchaseRatingFragment) : RatingBar.OnRatingBarChangeListener {
	override fun onRatingChanged(bar: RatingBar, number: Float, b: Boolean) {
		
		fragment.binding.sendRatingButton.isEnabled = number > 0.0f
		
	}
}
