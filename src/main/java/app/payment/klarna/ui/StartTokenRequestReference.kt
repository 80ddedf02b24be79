/*
 * Requests a Klarna token for the current payment in the view model's coroutine scope, stores the
 * returned transaction id, and posts the token and categories as payment parameters. Each failure
 * becomes an action placed on checkoutResult: an SSL failure gets an SslErrorAction, a
 * FlowException a RetryAction, and any other exception an ErrorHandlingAction. Because the class
 * is a () -> Unit, a fresh instance can serve as the retry step.
 */
package app.payment.klarna.ui

import androidx.lifecycle.viewModelScope
import app.callback.RetryAction
import app.payment.core.AppServices
import app.payment.xml.AuthorizeCall
import app.payment.xml.FlowException
import app.payment5.PaymentParameters
import app.payment5.PaymentViewModel
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import app.callback.ErrorDialogs
import javax.net.ssl.SSLException
import kotlinx.coroutines.launch

class StartTokenRequestReference(private val viewModel: PaymentViewModel) : () -> Unit {
    override fun invoke() {
        // The request is cancelled along with viewModelScope when the view model is cleared.
        viewModel.viewModelScope.launch {
            try {
                // A missing payment throws a NullPointerException here, which falls through to the
                // generic catch below.
                val payment = viewModel.transactionModel.payment!!
                val networking = AppServices.networking
                val result = networking.execute(
                    AuthorizeCall(
                        networking,
                        payment,
                        PaymentMethodType.KLARNA,
                        viewModel.transactionModel.options
                    ),
                    "Unable to request Token."
                )
                // The id is stored before the parameters are posted, so it is already set when
                // they are observed.
                viewModel.transactionModel.transactionId = result.transactionId
                viewModel.paymentParameters.postValue(PaymentParameters(result.token, result.paymentMethodCategories!!))
            } catch (e: SSLException) {
                viewModel.checkoutResult.value = ErrorDialogs.d(SslErrorAction(viewModel, e))
            } catch (e: FlowException) {
                // Retrying runs a new request with the same view model, while the second action
                // only clears checkoutResult and cancelEvent.
                viewModel.checkoutResult.value = RetryAction(
                    StartTokenRequestReference(viewModel), ResetStateAction(
                        viewModel
                    )
                )
            } catch (e: Exception) {
                val action = ErrorHandlingAction(viewModel, e)
                // Whether the transaction model has a return URL decides between ErrorDialogs.b
                // and ErrorDialogs.a; both wrap the same action.
                viewModel.checkoutResult.value = if (viewModel.transactionModel.returnUrl != null) ErrorDialogs.b(action) else ErrorDialogs.a(action)
            }
        }
    }
}
