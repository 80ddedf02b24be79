/*
 * Routes taps on home-screen buttons to navigation or dialogs, based on SessionStore's token and
 * session state and the activity's current destination. onClick picks the path from clickType: the
 * main-button path reads a ButtonTag from the view, and any other click type only prompts for
 * login when no access token exists. The main-button path sends users without a token to login,
 * and users with a token but an invalid session to the payment chooser. With a valid session it
 * may show a one-time reservation dialog; otherwise it opens QR scanning from whichever screen is
 * shown.
 */
package ch.belvivo.emil

import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import status.ButtonTag
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.purchase.ActionGlobalRegistrationPaymentChooserFragment
import logging.Logger2
import app.session2.SessionStore

class HomeButtonClickListener(
    val homeActivity: HomeActivity,
    val clickType: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (clickType) {
            CLICK_TYPE_MAIN_BUTTON -> initButton(view)
            else -> handleClick(view)
        }
    }

    private fun initButton(view: View?) {
        // A null view, or a view without a tag, yields null, and the method then does nothing.
        val tag = view?.tag as ButtonTag?
        var navDirections: NavDirections? = null
        if (tag != null) {
            // An unlocked status only logs and never navigates.
            if (tag is ButtonTag.UnlockedStatus) {
                Log.d("TAG", "initButton: ")
            } else if (SessionStore.hasAccessToken() && SessionStore.isSessionValid()) {
                // Both session checks already hold in this branch. The value therefore comes from
                // the reservation flag or from the current destination.
                navDirections = when {
                    !SessionStore.hasAccessToken() -> {
                        ActionOnlyNavDirections(R.id.action_homeFragment_to_loginFragment)
                    }
                    !SessionStore.isSessionValid() -> {
                        HomeToPaymentChooserAction()
                    }
                    // The flag defaults to true when nothing is stored, and it is written false
                    // before the dialog is built, so the dialog shows once. This branch yields
                    // null, so only product screens still navigate below.
                    InjectorUtils.getKeyValueDataSource().get(
                        true,
                        "persist_key_should_show_reservation_dialog"
                    ) as Boolean -> {
                        InjectorUtils.getKeyValueDataSource().put(false, "persist_key_should_show_reservation_dialog")
                        val builder = AlertDialog.Builder(homeActivity, R.style.AlertDialogTheme)
                        builder.setTitle(R.string.Home_MainButton_ReservationAlert_Title)
                        var message = homeActivity.resources.getString(R.string.Home_MainButton_ReservationAlert_Message)
                        try {
                            // Only a currency code equal to "EUR" keeps EUR; any other code,
                            // including null, becomes CHF. For example, "#CURRENCY 5" reads "CHF
                            // 5" for a USD user.
                            val _currency = if (SessionStore.getSession().user.getCurrencyCode() == "EUR") {
                                "EUR"
                            } else {
                                "CHF"
                            }
                            message = message.replace("#CURRENCY".toRegex(), _currency)
                        } catch (e : Exception) {
                            Logger2.error(e)
                        }

                        builder.setMessage(message)
                        builder.setPositiveButton(
                            R.string.Home_MainButton_ReservationAlert_Action,
                            DialogClickListener(0, homeActivity)
                        )
                        builder.setNegativeButton(R.string.General_Cancel, ProfileDialogListener(0))
                        builder.create().show()
                        null
                    }
                    else -> {
                        // Destinations outside these four yield null, which leads to the
                        // product-screen handling below.
                        when (homeActivity.currentDestination.id) {
                            R.id.homeFragment -> ActionOnlyNavDirections(R.id.action_homeFragment_to_qrCodeScanFragment)
                            R.id.fridgeFragment -> ActionOnlyNavDirections(R.id.action_homeFragment_to_qrCodeScanFragment)
                            R.id.purchaseFragment -> ActionOnlyNavDirections(R.id.action_global_qrCodeFragment)
                            R.id.favoriteFridgeFragment -> ActionOnlyNavDirections(
                                R.id.action_favoriteFridgeFragment_to_qrCodeScanFragment
                            )
                            else -> {
                                null
                            }
                        }
                    }
                }
                // Only whether navDirections is null matters here; the action is chosen again from
                // the destination. On fridgeFragment, for example, the global QR action runs
                // although the value above names the home action.
                val destination = homeActivity.currentDestination
                if (navDirections != null) {
                    when (destination.id) {
                        R.id.homeFragment -> homeActivity.host.navController.navigate(
                            ActionOnlyNavDirections(R.id.action_homeFragment_to_qrCodeScanFragment)
                        )
                        R.id.purchaseFragment -> homeActivity.host.navController.navigate(
                            ActionOnlyNavDirections(R.id.action_global_qrCodeFragment)
                        )
                        R.id.fridgeFragment -> homeActivity.host.navController.navigate(
                            ActionOnlyNavDirections(R.id.action_global_qrCodeFragment)
                        )
                        R.id.productFragment -> homeActivity.host.navController.navigate(
                            ActionOnlyNavDirections(R.id.action_global_qrCodeFragment)
                        )
                        R.id.favoriteFridgeFragment -> homeActivity.host.navController.navigate(
                            ActionOnlyNavDirections(R.id.action_favoriteFridgeFragment_to_qrCodeScanFragment)
                        )
                        R.id.favoriteFridgeProductFragment -> homeActivity.host.navController.navigate(
                            ActionOnlyNavDirections(R.id.action_global_qrCodeFragment)
                        )
                    }
                } else {
                    // This is reached after the dialog or for unlisted destinations. A product
                    // screen therefore opens the scanner even while the reservation dialog is
                    // showing.
                    when (homeActivity.currentDestination.id) {
                        R.id.productFragment -> homeActivity.host.navController.navigate(ActionOnlyNavDirections(R.id.action_global_qrCodeFragment))
                        R.id.favoriteFridgeProductFragment -> homeActivity.host.navController.navigate(ActionOnlyNavDirections(R.id.action_global_qrCodeFragment))
                    }
                }
            } else if (SessionStore.hasAccessToken() && !SessionStore.isSessionValid()) {
                when (homeActivity.currentDestination.id) {
                    R.id.homeFragment -> homeActivity.host.navController.navigate(
                        HomeToPaymentChooserAction(true, true)
                    )
                    R.id.purchaseFragment -> homeActivity.host.navController.navigate(
                        ActionGlobalRegistrationPaymentChooserFragment(true, true)
                    )
                }
            } else {
                // Without a token, every destination except purchase uses the home-to-login
                // action.
                when (homeActivity.currentDestination.id) {
                    R.id.purchaseFragment -> homeActivity.host.navController.navigate(ActionOnlyNavDirections(R.id.action_purchaseFragment_to_loginFragment))
                    else -> homeActivity.host.navController.navigate(ActionOnlyNavDirections(R.id.action_homeFragment_to_loginFragment))
                }
            }
        }
    }

    /**
     * Asks a user without access token to log in before using vouchers.
     */
    private fun handleClick(view: View?) {
        // When a token exists, the click does nothing.
        if (!SessionStore.hasAccessToken()) {
            val builder = AlertDialog.Builder(homeActivity, R.style.AlertDialogTheme)
            builder.setTitle(R.string.Voucher_Sheet_Title)
            builder.setMessage(homeActivity.getString(R.string.Voucher_Login_Message))
            builder.setPositiveButton(
                homeActivity.getString(R.string.Login_Title),
                HomeDialogClickListener(homeActivity, 1)
            )
            builder.setNegativeButton(R.string.General_Cancel, PurchaseDialogListener(0))
            builder.create().show()
        }
    }

    companion object {
        private const val CLICK_TYPE_MAIN_BUTTON = 0
    }
}
