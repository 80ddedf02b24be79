/*
 * Stores each fridge-list emission on HomeActivity and remembers the favourite fridge. When
 * auto-select is off and the home screen is current, it navigates to that fridge. An empty list
 * starts one fallback observation of the location view model's fridge results. The shared
 * isInMigration reference keeps this fallback to once for as long as it stays true. Any exception
 * during handling is swallowed, so a bad emission leaves the activity's state partly updated.
 */
package ch.belvivo.emil

import androidx.lifecycle.Observer
import androidx.navigation.Navigation

import ch.belvivo.emil.model.fridge.Fridge

import kotlin.jvm.internal.Ref

import resource.Resource

class FridgeListObserver(
    private val activity: HomeActivity,
    private val autoSelect: Boolean,
    private val isInMigration: Ref.BooleanRef,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val resource = value as Resource<*>
        // A resource whose data is null is skipped, so the fridges held by the activity stay as
        // they were.
        val data = resource.data ?: return
        try {
            @Suppress("UNCHECKED_CAST")
            activity.fridges = data as ArrayList<Fridge>
            if (activity.fridges.size > 0) {
                // Every fridge is visited. If several are marked favourite, favouriteFridge ends
                // up holding the last one.
                activity.fridges.forEach { fridge ->
                    if (fridge.isFavorite) {
                        activity.favouriteFridge = fridge
                        if (!autoSelect) {
                            val dest = activity.currentDestination
                            // Navigation only starts from the home screen, so an emission that
                            // arrives while another screen is showing does not push the
                            // favourite-fridge screen.
                            if (dest.id == R.id.homeFragment) {
                                Navigation.findNavController(activity, R.id.main_host_fragment).navigate(
                                    NavigateToFavoriteFridgeAction(fridge)
                                )
                            }
                        }
                    }
                }
            } else if (!isInMigration.element) {
                // No fridges yet: reload them once through the location view model
                isInMigration.element = true
                // Pending fridges are cleared before the second observer is attached, so the
                // reload starts from an empty list.
                activity.pendingFridges.clear()
                activity.locationViewModel.fridgesResult.observe(
                    activity,
                    HomeEventObserver(activity, 1),
                )
            }
        } catch (e: Exception) {
            // Ignore
        }
    }
}
