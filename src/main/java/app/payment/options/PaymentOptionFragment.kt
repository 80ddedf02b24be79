package app.payment.options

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
import app.callback.ForwardingCallback
import app.callback.ScreenViewModel
import app.payment.transaction.TransactionViewModel
import app.payment3.PaymentSession
import app.support.TrackingLiveData
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

/**
 * The Samsung Pay screen of the payment sheet. The wallet's outcome goes to the sheet's
 * transaction: a payment made hands the session on, a failure ends the transaction with its error.
 * The Samsung Pay SDK is not part of this app's build, so the wallet reports itself unavailable.
 */
class PaymentOptionFragment : Fragment() {

    private val screenViewModel: ScreenViewModel by activityViewModels()
    val walletViewModel: TransactionViewModel by activityViewModels()

    val paymentOptionViewModel: PaymentOptionViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PaymentOptionViewModel(walletViewModel.model.copy()) as T
        }
    }

    /** The screen shows no view of its own (the sheet's title and messages speak for it), so its view is empty. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(paymentOptionViewModel) {
            resultEvent.observe(viewLifecycleOwner, ForwardingCallback(3, this@PaymentOptionFragment))
            errorEvent.observe(viewLifecycleOwner, Observer { exception ->
                if (exception != null) walletViewModel.onModelFailed(paymentSession, exception)
            })
        }
    }

    override fun onStart() {
        super.onStart()
        screenViewModel.setRefreshing(true)
        paymentOptionViewModel.startWallet()
    }

    override fun onStop() {
        screenViewModel.setRefreshing(false)
        super.onStop()
    }

    /** The Samsung Pay payment of [paymentSession]. */
    class PaymentOptionViewModel(val paymentSession: PaymentSession) : ViewModel() {
        /** Set when the wallet payment went through. */
        val resultEvent = TrackingLiveData<Unit>()

        /** The wallet's failure. */
        val errorEvent = TrackingLiveData<TransactionException>()

        fun startWallet() {
            errorEvent.value = TechnicalException(
                "Samsung Pay is not available.",
                null,
                PaymentMethodType.SAMSUNG_PAY,
                paymentSession.merchantId
            )
        }
    }
}
