/*
 * Handles clicks for two unrelated screens, chosen by kind. With 0, target is the pay Button and
 * owner is CardEntryFragment, and the listener validates the entered card and posts a PaymentCard.
 * Any other kind treats target as RegistrationFragment and owner as an AlertDialog, then fills the
 * country field and closes the dialog. Kind and the two argument types must match, or the casts in
 * onClick throw ClassCastException.
 */
package app.cardentry

import android.os.Build
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.creditcard.entry.CardEntryFragment
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.belvivo.emil.R
import ch.belvivo.emil.profile.RegistrationFragment
import payment.PaymentCard

class ActionClickListener(private val target: Any, private val owner: View.OnCreateContextMenuListener, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            // Pay button of the card entry screen
            0 -> {
                val button = target as Button
                val fragment = owner as CardEntryFragment
                // The button is disabled first, and ButtonResetRunnable is posted to run 400 ms
                // later, so a quick second tap in that window hits a disabled button.
                button.isEnabled = false
                button.postDelayed(ButtonResetRunnable(0, button), 400)
                val viewModel = fragment.activityViewModel
                val paymentResult = viewModel.cardBrand
                val cardNumber = viewModel.cardNumber
                val cardNumberValid = cardNumber.isValid
                val formatter = viewModel.formatter
                val cvvValid = formatter.isCvvLengthValid()
                // check throws IllegalStateException when either the card number or the CVV length
                // is invalid, so nothing is posted; the button stays disabled until the posted
                // runnable runs.
                check(cardNumberValid and cvvValid)
                val state = viewModel.state
                // The !! throws if no payment method type is selected yet.
                val paymentMethodType = state.selection.paymentMethodType!!

                // Expiry date is stored as "MMYY"
                val d = CardExpiryDate(
                    cardNumber.date
                        .takeIf { it.length >= 2 }
                        ?.take(2)
                        ?.toIntOrNull() ?: null!!,
                    cardNumber.date
                        .takeIf { it.length == 4 }
                        ?.takeLast(2)
                        ?.toIntOrNull() ?: null!!
                )
                val c = PaymentCard(
                    paymentMethodType, state.number, d, formatter.cvv
                )
                // postValue hands the finished card to the view model through cardBrand.
                paymentResult.postValue(c)
                val sdkInt = Build.VERSION.SDK_INT
                // AutofillManager exists only from API 26. commit marks the filled values as
                // final, so the autofill service can offer to save them.
                if (sdkInt >= 26) {
                    val autofillManager = button.getContext().getSystemService(AutofillManager::class.java)
                    if (autofillManager != null) {
                        autofillManager.commit()
                    }
                }
            }
            // Country suggestion dialog of the registration screen
            else -> {
                val fragment = target as RegistrationFragment
                val dialog = owner as AlertDialog
                val countryLayout = fragment.binding.countryLayout
                // The Country_DE string replaces whatever was typed. Focus is cleared and the
                // dialog is cancelled even when the layout or its EditText is missing.
                if (countryLayout != null) {
                    val editText = countryLayout.getEditText()
                    if (editText != null) {
                        val resources = fragment.resources
                        val countryRes = R.string.Country_DE
                        val country = resources.getString(countryRes)
                        editText.setText(country)
                    }
                }
                fragment.binding.countryLayout.clearFocus()
                dialog.cancel()
            }
        }
    }
}
