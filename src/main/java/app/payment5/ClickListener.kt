/*
 * Serves as one click handler for many screens. The index chosen at construction picks one branch
 * of the when, and that branch casts target to the type it expects before acting on it. Most
 * branches navigate with the NavController of the target fragment or of the clicked view. Others
 * reset payment progress, clear a text field, open an email app or build a voucher dialog. A
 * target whose type doesn't match its index fails the cast with ClassCastException at click time.
 */
package app.payment5

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import app.callback.ActionClickListener
import app.callback.MultiClickListener
import logging.Logger2
import app.payment.klarna.ui.KlarnaPaymentFragment
import app.session2.SessionStore
import ch.datatrans.payment.creditcard.PlaceholderTextField
import ch.belvivo.emil.DialogClickListener
import ch.belvivo.emil.HomeFragment
import ch.belvivo.emil.LoginDialogListener
import ch.belvivo.emil.ProfileDialogListener
import ch.belvivo.emil.QrCodeScanFragment
import ch.belvivo.emil.R
import ch.belvivo.emil.fridge.FavoriteFridgeFragment
import ch.belvivo.emil.intro.IntroFragment
import ch.belvivo.emil.model.user.PurchaseItem
import ch.belvivo.emil.profile.ContactFragment
import ch.belvivo.emil.profile.LoginFragment
import ch.belvivo.emil.profile.ProfileScreenFragment
import ch.belvivo.emil.purchase.ActionPurchaseDetailFragmentToRatingFragment
import ch.belvivo.emil.HomeToPaymentChooserAction

class ClickListener(val index: Int, val target: Any) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The index is fixed per instance, so a listener always runs the same branch; any value
        // outside 0 to 8, negatives included, falls to the last branch.
        when (index) {
            0 -> {
                val fragment = target as KlarnaPaymentFragment
                // opEvent is cleared at once, while the false for progress only takes effect when
                // the posted task later runs on the main thread.
                with(fragment.flowViewModel) {
                    progress.postValue(false)
                    opEvent.value = null
                }
            }

            1 -> {
                val fragment1 = target as PlaceholderTextField
                // Empties the field by writing an empty string to it.
                fragment1.setText("")
            }

            2 -> {
                val fragment2 = target as HomeFragment
                // There are three outcomes. A token with a valid session opens the scanner. A
                // token whose session is no longer valid takes the `w0_2.f(true, 2)` directions.
                // (Those are HomeToPaymentChooserAction(true, true): the payment chooser as a modal.)
                // No token at all leads to login.
                if (SessionStore.hasAccessToken() && SessionStore.isSessionValid()) {
                    fragment2.findNavController()
                        .navigate(ActionOnlyNavDirections(R.id.action_homeFragment_to_qrCodeScanFragment))
                } else if (SessionStore.hasAccessToken() && !SessionStore.isSessionValid()) {
                    fragment2.findNavController().navigate(HomeToPaymentChooserAction(true, true))
                } else {
                    fragment2.findNavController()
                        .navigate(ActionOnlyNavDirections(R.id.action_homeFragment_to_loginFragment))
                }
            }

            3 -> {
                val fragment3 = target as QrCodeScanFragment
                // Pops the scanner's own entry off the back stack, returning to the previous
                // destination.
                fragment3.findNavController().popBackStack()
            }

            4 -> {
                val fragment4 = target as FavoriteFridgeFragment
                // Without a token the dialog offers only login or cancel; with one it offers the
                // QR action, cancel and code entry, and each button's listener number picks that
                // button's action.
                if (!SessionStore.hasAccessToken()) {
                    // A fragment with no activity gets no dialog, and the click does nothing.
                    fragment4.activity?.let {
                        with(AlertDialog.Builder(it, R.style.AlertDialogTheme)) {
                            setTitle(R.string.Voucher_Sheet_Title)
                            setMessage(fragment4.getString(R.string.Voucher_Login_Message))
                            setPositiveButton(
                                fragment4.getString(R.string.Login_Title),
                                ActionClickListener(2, fragment4)
                            )
                            setNegativeButton(R.string.General_Cancel, LoginDialogListener(2))
                            show()
                        }
                    }
                } else {
                    fragment4.activity?.let {
                        with(AlertDialog.Builder(it, R.style.AlertDialogTheme)) {
                            setTitle(R.string.Voucher_Sheet_Title)
                            setMessage(R.string.Voucher_Sheet_Message)
                            setPositiveButton(
                                R.string.Voucher_Sheet_Action_QR,
                                DialogClickListener(1, fragment4)
                            )
                            // Cancel goes on the neutral button here because the negative slot
                            // holds the code-entry action.
                            setNeutralButton(
                                R.string.General_Cancel,
                                ProfileDialogListener(1)
                            )
                            setNegativeButton(
                                R.string.Voucher_Sheet_Action_Code,
                                MultiClickListener(2, fragment4)
                            )
                            show()
                        }
                    }
                }
            }

            5 -> {
                val fragment5 = target as IntroFragment
                // A null view skips navigation entirely, since the controller is looked up from
                // the clicked view rather than the fragment.
                view?.let { clickedView ->
                    fragment5.activityViewModel.run {
                        // Passes shouldPopUpToHome as true, whereas branch 7 opens the same
                        // registration destination with false.
                        Navigation.findNavController(clickedView).navigate(
                            R.id.action_introFragment_to_registrationFragment,
                            bundleOf("shouldPopUpToHome" to true)
                        )
                    }
                }
            }

            6 -> {
                val fragment6 = target as ContactFragment
                try {
                    // The mail address comes from resources and goes after mailto: in an
                    // ACTION_VIEW intent. If no app can handle it, startActivity throws
                    // ActivityNotFoundException, which is only logged, so nothing visible happens.
                    fragment6.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("mailto: ${fragment6.requireContext().getString(R.string.ContactUs_InfoMail_Address)}")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    Logger2.logWarning("There are no email client installed on your device.")
                }
            }

            7 -> {
                val fragment7 = target as LoginFragment
                fragment7.findNavController().navigate(
                    R.id.action_loginFragment_to_registrationFragment,
                    bundleOf("shouldPopUpToHome" to false)
                )
            }

            8 -> {
                val fragment8 = target as ProfileScreenFragment
                // Navigates with an empty Bundle, so the destination receives no arguments.
                fragment8.findNavController().navigate(
                    R.id.action_profileScreenFragment_to_privacyWebViewFragment,
                    Bundle()
                )
            }

            else -> {
                // Every unmatched index lands here; the target must be a PurchaseItem, which
                // becomes the argument of the rating directions.
                val fragment9 = target as PurchaseItem
                Logger2.logDebug("Rate product text view clicked")
                // view!! throws NullPointerException when onClick receives a null view.
                Navigation.findNavController(view!!).navigate(
                    ActionPurchaseDetailFragmentToRatingFragment(
                        fragment9
                    )
                )
            }
        }
    }
}
