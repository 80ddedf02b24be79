/*
 * Handles the result of a contact-data update: it hides the overlay, pops the back stack on
 * success, and passes an error that has a message to the fragment's generalErrorHandler; any other
 * status only hides the overlay.
 */
package ch.belvivo.emil.profile

import android.view.View
import app.ui.util.notifyWith
import androidx.navigation.fragment.NavHostFragment
import resource.Resource

class ChangeContactDataFragmentOnViewCreated11 internal constructor(private val fragment: ChangeContactDataFragment) : Function1<Resource<*>, Unit> {
    override fun invoke(p1: Resource<*>) {
        fragment.binding.overlay.visibility = View.GONE
        if (p1.status.isSuccess) {
            NavHostFragment.findNavController(fragment).popBackStack()
        } else if (p1.status.isError && p1.message != null) {
            p1.notifyWith(fragment.generalErrorHandler)
        }
    }
}
