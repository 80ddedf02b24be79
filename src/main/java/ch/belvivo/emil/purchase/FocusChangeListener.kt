/*
 * Hides the host activity's bottom navigation while the watched view has focus, and brings it back
 * through HomeActivity.showBottomNav when focus leaves.
 */
package ch.belvivo.emil.purchase

import android.view.View
import android.view.View.OnFocusChangeListener
import ch.belvivo.emil.HomeActivity

class FocusChangeListener(val fragment: PurchaseRatingFragment) : OnFocusChangeListener {
	
	override fun onFocusChange(view: View?, hasFocus: Boolean) {
		val activity = fragment.requireActivity() as HomeActivity
		if (hasFocus) {
			activity.binding.bottomNav.visibility = View.GONE
		}
		else {
			activity.showBottomNav()
		}
	}
}
