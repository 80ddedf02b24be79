package app.payment.authorization

import androidx.lifecycle.viewModelScope
import app.payment3.PaymentSession
import kotlinx.coroutines.launch

/**
 * The retry of an authorization whose connection failed: the shown result is cleared and the
 * authorization of [session] runs again in the view model's scope.
 */
internal class AuthorizationObserver(
    private val viewModel: AuthorizationViewModel,
    private val session: PaymentSession,
) : () -> Unit {
    override fun invoke() {
        viewModel.authorizationResult.value = null
        viewModel.viewModelScope.launch {
            viewModel.authorizeCoroutine(session)
        }
    }
}
