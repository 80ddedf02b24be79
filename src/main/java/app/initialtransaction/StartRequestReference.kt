/*
 * Runs the initial transaction request again: it posts loading as true, then calls startRequest in
 * a coroutine on the view model's scope.
 */
package app.initialtransaction

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

private class StartRequestReference(private val receiver: InitialTransactionViewModel) : () -> Unit {
    override fun invoke() {
        receiver.loading.postValue(true)

        receiver.viewModelScope.launch {
            receiver.startRequest()
        }
    }
}
