/*
 * Hides the host activity's bottom navigation while the watched view has focus, and brings it back
 * through showBottomNav when focus leaves.
 */
package ch.belvivo.emil.purchase

import android.view.View
import ch.belvivo.emil.HomeActivity

class ClaimFocusListener(val fragment: ClaimFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val activity = fragment.requireActivity() as HomeActivity
        if (hasFocus) {
            activity.binding.bottomNav.visibility = View.GONE
        } else {
            activity.showBottomNav()
        }
    }
}
