/*
 * When run, refreshes the host HomeActivity's reservation button state, then shows the chooser
 * fragment's payment-add error.
 */
package ch.belvivo.emil.payment

import ch.belvivo.emil.HomeActivity

class PaymentChooserRefreshRunnable(
    val fragment: RegistrationPaymentChooserFragment
) : Runnable {

    override fun run() {
        (fragment.activity as HomeActivity).updateReservationButtonState()
        RegistrationPaymentChooserFragment.showPaymentAddError(fragment)
    }
}
