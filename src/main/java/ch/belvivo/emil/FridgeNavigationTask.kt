/*
 * Runnable that, when the resource holds a Fridge, stores it as the hosting HomeActivity's
 * favouriteFridge and navigates from the scan fragment to the favourite-fridge screen with it as
 * the argument; null data does nothing.
 */
package ch.belvivo.emil

import ch.belvivo.emil.model.fridge.Fridge
import resource.Resource
import androidx.navigation.fragment.NavHostFragment

class FridgeNavigationTask(
    private val holder: Resource<*>,
    private val fragment: QrCodeScanFragment,
) : Runnable {
    override fun run() {
        if (holder.data != null) {
            val mainActivity = fragment.activity as HomeActivity
            mainActivity.favouriteFridge = holder.data as Fridge
            NavHostFragment.findNavController(fragment)
                .navigate(ToFavoriteFridgeAction(holder.data as Fridge))
        }
    }
}
