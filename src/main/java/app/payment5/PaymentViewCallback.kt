package app.payment5

import com.klarna.mobile.sdk.api.payments.KlarnaPaymentView
import com.klarna.mobile.sdk.api.payments.KlarnaPaymentViewCallback

/**
 * Hears Klarna's payment view for the Klarna screen's flow [viewModel]: once the view is initialized the pay button
 * shows and can be tapped; an approved authorization completes the flow (the sheet then authorizes the payment with
 * the back end), a refused one enables the pay button again.
 */
class PaymentViewCallback(private val viewModel: PaymentViewModel) : KlarnaPaymentViewCallback {
    override fun onInitialized(view: KlarnaPaymentView) {
        viewModel.initSdk.postValue(true)
        viewModel.progress.postValue(true)
    }

    override fun onAuthorized(view: KlarnaPaymentView, approved: Boolean, authToken: String?, finalizeRequired: Boolean?) {
        if (approved && authToken != null) {
            viewModel.successEvent.postValue(Unit)
        } else {
            viewModel.progress.postValue(true)
        }
    }
}
