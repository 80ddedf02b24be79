/*
 * Runs a suspending request and turns its failures into UI states on stateLiveData, relaunching
 * retries in viewModelScope.
 */
package app.melrivel.flow

import app.callback.ErrorState
import app.callback.RetryState
import app.payment.xml.FlowException
import androidx.lifecycle.viewModelScope
import app.callback.ErrorDialogs
import javax.net.ssl.SSLException
import kotlinx.coroutines.launch

internal suspend fun MelrivelFlowViewModel.startNetworkingRequest(request: suspend () -> Unit, first: Boolean) {
    try {
        request()
    } catch (e: SSLException) {
        // SSL failures skip both retry states.
        stateLiveData.value = ErrorDialogs.d(NetworkErrorAction(this, e))
    } catch (e: FlowException) {
        // Either keep offering a plain retry, or show an error that can be retried or closed
        if (first) {
            // The relaunch passes true again, so each later FlowException on this path also ends
            // here.
            stateLiveData.value =
                RetryState(RetryCallback(this) { viewModelScope.launch { startNetworkingRequest(request, true) } })
        } else {
            // Passing false keeps later failures on this closable error.
            stateLiveData.value = ErrorState(
                { viewModelScope.launch { startNetworkingRequest(request, false) } },
                CloseAction(this)
            )
        }
    } catch (e: Exception) {
        handleError(e)
    }
}
