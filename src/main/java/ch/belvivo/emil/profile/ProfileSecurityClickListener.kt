/*
 * Opens one of two security screens from the profile. Kind 0 goes to the change-password screen
 * and every other kind goes to the payment screen, each through the fragment's NavController with
 * an empty Bundle.
 */
package ch.belvivo.emil.profile

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import ch.belvivo.emil.R

class ProfileSecurityClickListener(private val fragment: ProfileScreenFragment,
                                   private val kind: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                fragment.findNavController()
                    .navigate(R.id.action_profileScreenFragment_to_changePasswordFragment, Bundle(), null)
            }
            else -> {
                // Every kind except 0, including negative values, ends here.
                fragment.findNavController()
                    .navigate(R.id.action_profileScreenFragment_to_paymentFragment, Bundle(), null)
            }
        }
    }
}
