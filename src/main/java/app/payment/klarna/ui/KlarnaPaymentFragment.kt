/*
 * Runs the Klarna payment screen: it inflates a layout holding the Klarna SDK view and a pay
 * button, keeps the activity-wide screen state in step with its lifecycle, and subscribes to the
 * fragment-scoped flow view model. Observers are registered in onStart, one set for the fragment
 * and one for each view. onPaymentInfoReceived feeds the token and categories into the SDK view,
 * and onPayClicked asks that view to authorize, so initialization has to happen first.
 */
package app.payment.klarna.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.callback.MultiCallback
import app.callback.ScreenViewModel
import app.navigation.Navigation2
import app.payment.core.AppServices
import app.payment.transaction.TransactionViewModel
import app.payment5.ClickListener
import app.payment5.PayButtonObserver
import app.payment5.PaymentInfoObserver
import app.payment5.PaymentParameters
import app.payment5.PaymentResultObserver
import app.payment5.PaymentStateObserver
import app.payment5.PaymentViewCallback
import app.payment5.PaymentViewModel
import app.payment5.PaymentViewModelFactory
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.belvivo.emil.R
import com.klarna.mobile.sdk.api.payments.KlarnaPaymentView

class KlarnaPaymentFragment : Fragment() {

    /**
     * Shared with the activity and its other fragments; it drives the toolbar, title, active flag
     * and payment-in-progress flag.
     */
    val viewModel: ScreenViewModel by activityViewModels()
    val activityViewModel: TransactionViewModel by activityViewModels()
    /**
     * Fragment-scoped and created lazily on first access, with the factory seeded from the
     * activity view model's transaction model.
     */
    val flowViewModel: PaymentViewModel by viewModels { PaymentViewModelFactory(activityViewModel.model.transactionModel()) }

    /**
     * Both are assigned in onCreateView; reading either before then throws.
     */
    lateinit var paymentView: KlarnaPaymentView
    lateinit var payButton: Button

    /**
     * Mirrored into paymentInProgress: onResume republishes it, onPause and onStop publish false,
     * and onStop also clears it.
     */
    var paymentStarted = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dtpl_klarna_fragment, container, false)
        paymentView = view.findViewById(R.id.klarna_payment_view)
        payButton = view.findViewById<Button>(R.id.pay_button).apply { setOnClickListener(ClickListener(0, this@KlarnaPaymentFragment)) }
        return view
    }

    override fun onStart() {
        super.onStart()

        viewModel.toolbarVisible.value = true
        viewModel.setScreenActive(true)
        viewModel.showTitle(Navigation2.forMethod(PaymentMethodType.KLARNA).title(requireContext()))
        // onStart runs each time the screen comes back, so this guard registers the fragment-owned
        // observers only once; they then live as long as the fragment.
        if (!flowViewModel.paymentParameters.hasObservers()) {
            flowViewModel.paymentParameters.observe(this, PaymentInfoObserver(this, 0))
            flowViewModel.successEvent.observe(this, PayButtonObserver(this, 0))
            flowViewModel.cancelEvent.observe(this, PaymentStateObserver(this, 0))
            flowViewModel.errorEvent.observe(this, PaymentResultObserver(this, 0))
            flowViewModel.checkoutResult.observe(this, MultiCallback(6, this))
        }
        // These observers follow the view's lifecycle and are removed when the view is destroyed,
        // which empties opEvent and lets a recreated view register again.
        if (!flowViewModel.opEvent.hasObservers()) {
            flowViewModel.opEvent.observe(viewLifecycleOwner, PaymentInfoObserver(this, 1))
            flowViewModel.initSdk.observe(viewLifecycleOwner, PayButtonObserver(this, 1))
            flowViewModel.progress.observe(viewLifecycleOwner, PaymentStateObserver(this, 1))
            flowViewModel.payButtonText.observe(viewLifecycleOwner, PaymentResultObserver(this, 1))
        }
    }

    override fun onStop() {
        super.onStop()
        if (paymentStarted) {
            paymentStarted = false
            viewModel.paymentInProgress.postValue(false)
        }
        viewModel.setScreenActive(false)
    }

    override fun onResume() {
        super.onResume()
        viewModel.paymentInProgress.postValue(paymentStarted)
    }

    override fun onPause() {
        super.onPause()
        viewModel.paymentInProgress.postValue(false)
    }

    fun onPaymentInfoReceived(paymentParameters: PaymentParameters) {
        // Hands the flow's transaction model, including any transaction id already stored on it,
        // back to the activity view model.
        activityViewModel.setTransactionModel(flowViewModel.transactionModel)

        val (token, categories) = paymentParameters

        paymentView.setCategory(categories)
        // The callback is registered before initialize so the flow view model is already listening
        // when the view reports back.
        paymentView.registerPaymentViewCallback(PaymentViewCallback(flowViewModel))
        paymentView.initialize(token, AppServices.webCallbackUrls.klarnaReturnUrl)
    }

    fun onPayClicked() {
        paymentView.authorize(true, null)
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
