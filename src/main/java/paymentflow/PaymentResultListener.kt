package paymentflow

import android.view.animation.Animation
import ch.belvivo.emil.model.payment.DataTransPaymentRespons

/** The screen that started a payment-method registration: gets the result and leaves. */
interface PaymentResultListener {
    fun onPaymentResponse(paymentResponse: DataTransPaymentRespons)

    fun navigateBackOrHome()

    fun createExitAnimation(isSettingsFragment: Boolean): Animation?
}
