/*
 * Handles the Resource from adding a payment method: success leaves the chooser by popping the
 * back stack, and any other status goes to the fragment's general error handler.
 */
package ch.belvivo.emil.payment

import ch.belvivo.emil.R

import app.ui.util.notifyWith
import androidx.navigation.fragment.NavHostFragment as Navigation2
import resource.Resource

internal class PaymentMethodAddSuccessHandler(private val fragment: RegistrationPaymentChooserFragment) :
    (Resource<*>) -> Unit {
  override fun invoke(value: Resource<*>) {
    when {
      value.status.isSuccess -> {
        // With inclusive set to false, homeFragment or paymentFragment stays on the stack as the
        // new top, and only the screens above it are removed.
        if (fragment.navArgs.popToHome) {
          Navigation2.findNavController(fragment).popBackStack(R.id.homeFragment, false)
        } else {
          Navigation2.findNavController(fragment).popBackStack(R.id.paymentFragment, false)
        }
      }
      else -> value.notifyWith(fragment.generalErrorHandler)
    }
  }
}
