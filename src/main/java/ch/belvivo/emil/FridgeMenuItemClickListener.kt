/*
 * Handles a choice in the fridge popup menu. An entry whose title equals the add-fridge label's
 * text opens QR scanning from the current screen, and an entry whose title equals a fridge name
 * opens that fridge. The label is read through the ObjectRef on every click, so its element must
 * already be a TextView. Every path returns true, so the menu treats the click as consumed.
 */
package ch.belvivo.emil

import android.view.MenuItem
import android.widget.PopupMenu
import android.widget.TextView
import androidx.navigation.ActionOnlyNavDirections
import ch.belvivo.emil.fridge.ActionFavoriteFridgeFragmentToFridgeFragment as FavoriteFridgeToFridgeAction
import ch.belvivo.emil.purchase.ActionGlobalFridgeFragment
import kotlin.jvm.internal.Ref
import androidx.navigation.Navigation
import app.session2.SessionStore

class FridgeMenuItemClickListener(
    val addFridgeLabel: Ref.ObjectRef<*>,
    val homeActivity: HomeActivity
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.title != null && item.title == (addFridgeLabel.element as TextView).text) {
            HomeActivity.sHomeVisible = true
            when (homeActivity.currentDestination.id) {
                R.id.homeFragment -> {
                    // Only the home screen checks the session: without a valid session nothing
                    // happens. Purchase and favourite-fridge screens skip the check, and any other
                    // destination does nothing.
                    if (!SessionStore.isSessionValid()) {
                        return true
                    }
                    homeActivity.host.navController.navigate(ActionOnlyNavDirections(R.id.action_homeFragment_to_qrCodeScanFragment))
                }
                R.id.purchaseFragment -> homeActivity.host.navController.navigate(ActionOnlyNavDirections(R.id.action_global_qrCodeFragment))
                R.id.favoriteFridgeFragment -> homeActivity.host.navController.navigate(ActionOnlyNavDirections(R.id.action_favoriteFridgeFragment_to_qrCodeScanFragment))
            }
        } else {
            // The loop has no break, so fridges sharing the matched name each navigate. Because
            // name!! runs before the title check, every fridge in the list needs a non-null name.
            for (fridge in homeActivity.fridges!!) {
                val name = fridge.name!!
                if (item.title != null && item.title == name) {
                    if (homeActivity.currentDestination.id == R.id.purchaseFragment) {
                        Navigation.findNavController(homeActivity, R.id.main_host_fragment)
                            .navigate(ActionGlobalFridgeFragment(fridge, false))
                    } else {
                        Navigation.findNavController(homeActivity, R.id.main_host_fragment)
                            .navigate(FavoriteFridgeToFridgeAction(fridge, false))
                    }
                }
            }
        }
        return true
    }
}
