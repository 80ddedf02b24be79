/*
 * When run after a payment method is added, refreshes the HomeActivity's fridge and reservation
 * buttons. It then looks up the session user's id and passes it to the fragment's
 * getUserSuccessListener, logging any error.
 */
package ch.belvivo.emil.payment

import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.core.InjectorUtils
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Job
import logging.Logger2.logException
import app.session2.SessionStore

class PaymentMethodAddSuccessRunnable(
    val fragment: RegistrationPaymentChooserFragment
) : Runnable {

    override fun run() {
        val fridgeFragment: RegistrationPaymentChooserFragment = fragment
        (fridgeFragment.activity as HomeActivity).setupFridgeButton()
        (fridgeFragment.activity as HomeActivity).updateReservationButtonState()
        val observer = InjectorUtils.getUserRepository().getUserId(SessionStore.getSession().userId)
            .subscribe(
                { userId -> fragment.getUserSuccessListener(userId) },
                { error -> logException(error) }
            )
        // The subscription is disposed when the Job of the fragment's lifecycle scope completes,
        // so no result reaches the fragment after its lifecycle ends.
        fragment.lifecycle.coroutineScope.coroutineContext[Job]?.invokeOnCompletion { observer.dispose() }
    }
}
