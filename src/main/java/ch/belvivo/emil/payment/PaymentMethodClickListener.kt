/*
 * Click listener that navigates from the payment method screen to the payment chooser through the
 * generated direction, passing false for both of its arguments.
 */
package ch.belvivo.emil.payment

import android.view.View
import ch.belvivo.emil.payment.ActionPaymentFragmentToRegistrationPaymentChooserFragment as ChangePaymentMethodDirections
import androidx.navigation.fragment.NavHostFragment as Navigation2

class PaymentMethodClickListener(val fragment: PaymentMethodFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        Navigation2.findNavController(fragment).navigate(
            ChangePaymentMethodDirections(false, false)
        )
    }
}
