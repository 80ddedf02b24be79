/*
 * Handles a button press on a dialog, picking the action from the integer type given at
 * construction and casting target to the object that action needs. Type 0 sends the home activity
 * to a QR scan screen based on its current destination. Type 1 opens voucher scanning from the
 * favorite fridge, type 2 starts a Datatrans payment, type 3 passes the press to the profile
 * screen, and any other value cancels a registration dialog. The pressed button index is never
 * read.
 */
package ch.belvivo.emil

import android.content.DialogInterface
import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import ch.belvivo.emil.fridge.FavoriteFridgeFragment
import ch.belvivo.emil.payment.RegistrationPaymentChooserFragment
import ch.belvivo.emil.profile.ProfileScreenFragment
import ch.belvivo.emil.profile.RegistrationFragment

/**
 * The target must be of the class its type expects; a mismatch throws ClassCastException when the
 * button is pressed.
 */
class DialogClickListener(val type: Int, val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (type) {
            0 -> {
                val activity = target as HomeActivity
                // Destinations other than these four navigate nowhere, but the dialog is still
                // dismissed.
                when (activity.currentDestination.id) {
                    R.id.favoriteFridgeFragment -> activity.host.navController.navigate(ActionOnlyNavDirections(R.id.action_favoriteFridgeFragment_to_qrCodeScanFragment))
                    R.id.fridgeFragment -> activity.host.navController.navigate(ActionOnlyNavDirections(R.id.action_global_qrCodeFragment))
                    R.id.homeFragment -> activity.host.navController.navigate(ActionOnlyNavDirections(R.id.action_homeFragment_to_qrCodeScanFragment))
                    R.id.purchaseFragment -> activity.host.navController.navigate(ActionOnlyNavDirections(R.id.action_global_qrCodeFragment))
                }
                di.dismiss()
            }
            1 -> {
                val fragment = target as FavoriteFridgeFragment
                di.dismiss()
                fragment.findNavController().navigate(R.id.action_favoriteFridgeFragment_to_qrVoucherCodeScanFragment, Bundle())
            }
            2 -> {
                val fragment = target as RegistrationPaymentChooserFragment
                di.dismiss()

                // With no payment method chosen, the listener stops after dismissing the dialog.
                val selectedPaymentMethod = fragment.selectedPaymentMethod ?: return
                val datatransPaymentType = selectedPaymentMethod.mapBackendPaymentTypeToDatatransPaymentType()

                fragment.retrieveDatatransMobileToken(datatransPaymentType)
                val mobileTokenData = fragment.mobileTokenData
                // The transaction starts only when the method maps to a Datatrans type and the
                // fragment holds a non-blank token after the retrieval call.
                if (datatransPaymentType == null || mobileTokenData == null || mobileTokenData.datatransMobileToken.isBlank()) {
                    return
                }
                fragment.dataTrans.startTransaction(datatransPaymentType, mobileTokenData)
            }
            3 -> ProfileScreenFragment.onRemoveAccountDismissed(target as ProfileScreenFragment, di)
            else -> {
                val fragment = target as RegistrationFragment
                fragment.binding.inputField.clearFocus()
                di.cancel()
            }
        }
    }
}
