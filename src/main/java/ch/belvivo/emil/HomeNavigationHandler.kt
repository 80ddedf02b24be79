/*
 * Serves both as the bottom navigation listener and as a LiveData observer whose kind sets the
 * cast. Kind 1 writes a one-shot voucher message into voucherRedeemTextView. Other kinds react to
 * a non-null fridge by clearing fridgeData and, once per activity, making the first migrated
 * fridge the favourite. Item selection routes the favourite-fridge tab by session state and sends
 * the purchase and location items to their destinations.
 */
package ch.belvivo.emil

import android.util.Log
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import ch.belvivo.emil.fridge.FridgeFragment
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.purchase.ActionPurchaseFragmentToHomeFragment
import ch.belvivo.emil.util.Event
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.navigation.Navigation
import app.session2.SessionStore

class HomeNavigationHandler : BottomNavigationView.OnNavigationItemSelectedListener, Observer<Any> {

    private val kind: Int
    private val activity: HomeActivity

    constructor(activity: HomeActivity, kind: Int) {
        this.kind = kind
        this.activity = activity
    }

    override fun onChanged(o: Any?) {
        when (kind) {
            1 -> {
                val event = o as Event<String?>
                val message: String?
                if (event.hasBeenHandled) {
                    message = null
                } else {
                    event.hasBeenHandled = true
                    message = event.content
                }
                if (message != null) {
                    activity.binding.voucherRedeemTextView.text = message
                }
            }
            else -> {
                val it = o as Fridge?
                if (it != null) {
                    // setValue(null) dispatches null to every observer at once; this branch
                    // ignores null, so the reset does not recurse.
                    activity.fridgeUserViewModel.fridgeData.setValue(null)
                    // Several handlers can observe fridgeData, and this flag lets only the first
                    // delivery set the favourite.
                    if (!activity.isNavSetUp) {
                        activity.isNavSetUp = true
                        // The first entry of userMigratedFridges is used rather than the delivered
                        // value, so the list must not be empty here.
                        FridgeFragment.fridge = activity.userMigratedFridges[0]
                        activity.favouriteFridge = activity.userMigratedFridges[0]
                        activity.callFavouriteFridge(true)
                    }
                }
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val controller: NavController
        val directions: NavDirections
        val currentId = item.itemId
        if (currentId == R.id.favoriteFridge) {
            if (SessionStore.hasAccessToken() && SessionStore.isSessionValid()) {
                val favouriteFridge = activity.favouriteFridge
                controller = Navigation.findNavController(activity, R.id.main_host_fragment)
                if (favouriteFridge != null) {
                    controller.navigate(R.id.favoriteFridgeFragment, null, null)
                } else {
                    controller.navigate(R.id.homeFragment, null, null)
                }
            } else if (!SessionStore.hasAccessToken() || SessionStore.isSessionValid()) {
                val currentFragment = activity.currentDestination.id
                // When already on the favourite fridge or home screen, nothing navigates and the
                // item still counts as handled.
                if (currentFragment == R.id.favoriteFridgeFragment || currentFragment == R.id.homeFragment) {
                    Log.d("TAG", "onCreate: ")
                    return true
                }
                // From the purchase screen the route goes home with false; elsewhere it runs the
                // home-to-login action.
                if (currentFragment != R.id.purchaseFragment) {
                    controller = activity.host.navController
                    directions = ActionOnlyNavDirections(R.id.action_homeFragment_to_loginFragment)
                } else {
                    controller = activity.host.navController
                    directions = ActionPurchaseFragmentToHomeFragment(false)
                }
                controller.navigate(directions)
            } else {
                // With a token but an invalid session, the payment chooser opens with (true,
                // true), unless on the purchase screen, which again goes home.
                if (activity.currentDestination.id != R.id.purchaseFragment) {
                    controller = activity.host.navController
                    directions = HomeToPaymentChooserAction(true, true)
                } else {
                    controller = activity.host.navController
                    directions = ActionPurchaseFragmentToHomeFragment(false)
                }
                controller.navigate(directions)
            }
        } else if (currentId == R.id.purchase_nested_navigation) {
            controller = Navigation.findNavController(activity, R.id.main_host_fragment)
            controller.navigate(R.id.purchase_nested_navigation, null, null)
        }
        // This is a separate if, not part of the chain above; the item ids differ, so at most one
        // branch acts.
        if (currentId == R.id.locationFragment) {
            Navigation.findNavController(activity, R.id.main_host_fragment).navigate(R.id.locationFragment, null, null)
        }

        // Returning true for every item, handled or not, makes the bottom navigation show it as
        // selected.
        return true
    }
}
