package app.melrivel.flow

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.callback.CallbackDispatcher
import app.callback.ErrorDialogs
import app.callback.ErrorState
import app.callback.ForwardingCallback
import app.callback.RegistrationException
import app.callback.RetryState
import app.callback.ScreenViewModel
import app.melrivel.observers.MelrivelCancelObserver
import app.melrivel.observers.MelrivelLaunchObserver
import app.payment.core.melrivel.flow.MelrivelHandler
import app.payment.transaction.TransactionViewModel
import kotlinx.coroutines.launch
import melrivel.MelrivelFragment

/**
 * The Melrivel screen of the payment sheet: it asks the back end for a token (a payment, or a
 * registration when the session registers a method), hands the token to the Melrivel app through
 * the headless [MelrivelFragment] and reports the outcome to the sheet.
 */
class PaymentConfirmFragment : Fragment() {

    val walletViewModel: TransactionViewModel by activityViewModels()
    val transactionViewModel: TransactionViewModel by activityViewModels()
    private val screenViewModel: ScreenViewModel by activityViewModels()

    /** What the Melrivel observers report to: the sheet's error display and the transaction's cancel. */
    val screenViewModelDelegate: Lazy<MelrivelScreen> = lazy { MelrivelScreen(screenViewModel, transactionViewModel) }

    private val flowViewModel: MelrivelFlowViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MelrivelFlowViewModel(transactionViewModel.model.copy()) as T
        }
    }

    /** The headless fragment that switches to the Melrivel app. */
    val melrivelFragment = MelrivelFragment()

    /** Gets the Melrivel app's outcome. */
    fun melrivelHandler(): MelrivelHandler = flowViewModel

    /** The screen shows no view of its own (the sheet's title and messages speak for it), so its view is empty. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(flowViewModel) {
            tokenLiveData.observe(viewLifecycleOwner, MelrivelLaunchObserver(this@PaymentConfirmFragment, 0))
            registrationLiveData.observe(viewLifecycleOwner, MelrivelCancelObserver(this@PaymentConfirmFragment, 0))
            dismissLiveData.observe(viewLifecycleOwner, MelrivelLaunchObserver(this@PaymentConfirmFragment, 1))
            // The Melrivel app gave up (TW_B_ERROR): the transaction ends as cancelled.
            errorLiveData.observe(viewLifecycleOwner, MelrivelCancelObserver(this@PaymentConfirmFragment, 1))
            stateLiveData.observe(viewLifecycleOwner, Observer { state ->
                val screen = screenViewModel
                when (state) {
                    null -> screen.clearError()
                    is RegistrationException -> screen.showError(state)
                    is RetryState -> screen.showError(ErrorDialogs.d(state.retry))
                    is ErrorState -> screen.showError(ErrorDialogs.c(state.close))
                }
            })
            cancelLiveData.observe(viewLifecycleOwner, CallbackDispatcher(7, this@PaymentConfirmFragment))
            exceptionLiveData.observe(viewLifecycleOwner, ForwardingCallback(4, this@PaymentConfirmFragment))
            resultLiveData.observe(viewLifecycleOwner, Observer { walletViewModel.onModelLoaded(paymentState) })
            openStoreLiveData.observe(viewLifecycleOwner, Observer { openStore() })
        }
        if (savedInstanceState == null) {
            val registration = flowViewModel.paymentState.paymentContext != null
            flowViewModel.viewModelScope.launch {
                flowViewModel.startNetworkingRequest({
                    if (registration) flowViewModel.startRegistrationRequest() else flowViewModel.startPaymentRequest()
                }, true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        screenViewModel.setRefreshing(true)
    }

    override fun onStop() {
        screenViewModel.setRefreshing(false)
        super.onStop()
    }

    private fun openStore() {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$MELRIVEL_PACKAGE"))
        try {
            startActivity(market)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$MELRIVEL_PACKAGE")))
        }
    }

    /** The sheet as the Melrivel observers see it. */
    class MelrivelScreen(private val screen: ScreenViewModel, private val transaction: TransactionViewModel) {
        fun showError(error: RegistrationException) = screen.showError(error)

        fun hideError() = screen.clearError()

        fun onCancelled() = transaction.onCancel()
    }

    private companion object {
        const val MELRIVEL_PACKAGE = "ch.melrivel.app"
    }
}
