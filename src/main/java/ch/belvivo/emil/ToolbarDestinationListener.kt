/*
 * Restyles the home activity's chrome each time the navigation destination changes. It records the
 * destination on the activity, then sets in turn the voucher icon, the title style, which bars and
 * containers show, the up arrow, the title text and the credit badge. Later steps read
 * activity.currentDestination, so that assignment must come first. Intro and scanner screens hide
 * all chrome, a fixed group of account and detail screens show the toolbar only, and every other
 * screen shows everything.
 */
package ch.belvivo.emil

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import items.ListItem

class ToolbarDestinationListener(val activity: HomeActivity, val toolbar: Toolbar) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, bundle: Bundle?) {
        activity.currentDestination = destination
        when (destination.id) {
            // The voucher icon shows only on the favorite fridge and home screens.
            R.id.favoriteFridgeFragment -> activity.binding.toolbarVoucherImage.visibility = View.VISIBLE
            else -> activity.binding.toolbarVoucherImage.visibility =
                    if (activity.currentDestination.id == R.id.homeFragment) View.VISIBLE else View.GONE
        }
        // Home, location and purchase screens use ToolbarText; every other screen uses
        // BodyLargeBoldToolbar.
        when (activity.currentDestination.id) {
            R.id.homeFragment,
            R.id.locationFragment,
            R.id.purchaseFragment -> activity.binding.toolbarTitle.setTextAppearance(R.style.ToolbarText)
            else -> activity.binding.toolbarTitle.setTextAppearance(R.style.BodyLargeBoldToolbar)
        }
        when (destination.id) {
            R.id.introFragment,
            R.id.qrCodeScanFragment,
            R.id.qrVoucherCodeScanFragment -> {
                toolbar.visibility = View.GONE
                activity.binding.bottomNav.visibility = View.GONE
                activity.binding.fridgeControlButton.visibility = View.GONE
                activity.binding.footerLine.visibility = View.GONE
                activity.binding.frameLayoutContainer.visibility = View.GONE
            }
            R.id.loginFragment,
            R.id.profileScreenFragment,
            R.id.registrationFragment,
            R.id.webViewFragment,
            R.id.privacyWebViewFragment,
            R.id.forgotPasswordFragment,
            R.id.changeContactDataFragment,
            R.id.creditTransactionListFragment,
            R.id.changePasswordFragment,
            R.id.contactFragment,
            R.id.paymentFragment,
            R.id.registrationPaymentChooserFragment,
            R.id.changeNotificationPreferencesFragment,
            R.id.purchaseRatingFragment,
            R.id.claimFragment,
            R.id.purchaseDetailFragment -> {
                toolbar.visibility = View.VISIBLE
                // Hiding the bottom bar and the fridge button is posted rather than done at once,
                // so it runs on a later pass of the main loop.
                toolbar.post(HomeToolbarRunnable(activity, 1)) // Hide bottom navigation
                activity.binding.fridgeControlButton.post(
                    HomeActivityTask(
                        activity,
                        1
                    )
                )
                activity.fadeOutOverlay()
            }
            else -> {
                toolbar.visibility = View.VISIBLE
                activity.binding.bottomNav.visibility = View.VISIBLE
                activity.binding.fridgeControlButton.visibility = View.VISIBLE
                activity.binding.footerLine.visibility = View.VISIBLE
                activity.binding.frameLayoutContainer.visibility = View.VISIBLE
            }
        }
        // When this is true the up arrow is hidden. For example, homeFragment and loginFragment
        // give true and show no arrow, while contactFragment gives false and shows one. The
        // registration payment chooser hides the arrow only when its arguments carry isModal set
        // to true.
        val canNavigateUp = destination.id in listOf(
            R.id.favoriteFridgeFragment,
            R.id.homeFragment,
            R.id.locationFragment,
            R.id.purchaseFragment,
            R.id.registrationPaymentFragment) || (
                (destination.id == R.id.registrationPaymentChooserFragment && bundle != null && bundle.getBoolean("isModal", false)) || destination.id in listOf(
                    R.id.introFragment,
                    R.id.loginFragment,
                    R.id.profileScreenFragment,
                    R.id.qrCodeScanFragment,
                    R.id.qrVoucherCodeScanFragment)
            )
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(!canNavigateUp)

        // Update the toolbar title
        val title = when (destination.id) {
            // For these three screens, the title is the first ListItem found among the argument
            // values in keySet order. With no such value or no arguments, the title is empty.
            R.id.paymentMethodDetailFragment, R.id.purchaseDetailFragment, R.id.purchaseRatingFragment -> bundle?.keySet()?.map { bundle.get(it) }?.firstNotNullOfOrNull { it as? ListItem }?.title ?: ""
            else -> destination.label
        }
        activity.binding.toolbarTitle.text = title
        activity.updateCreditBadge()
    }
}
