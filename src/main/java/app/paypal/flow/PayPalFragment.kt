/*
 * Binds a PayPal flow view model to this fragment's start/stop lifecycle. Two activity-scoped
 * models are shared with the host: the session model and the transaction model, whose
 * request-token flow seeds the fragment-scoped flow model. While the fragment is started,
 * refreshing is switched on and observers are attached to seven LiveData streams of the flow
 * model. onStop reverses both steps, so the observers and the refreshing flag last only as long as
 * the fragment is started.
 */
package app.paypal.flow

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.callback.CallbackDispatcher
import app.callback.Dispatcher
import app.callback.MultiCallback
import app.callback.ScreenViewModel
import app.payment.transaction.TransactionViewModel
import app.payment6.PairingObserver
import app.payment6.PaymentObserver
import app.ui.ViewModelFactory

class PayPalFragment : Fragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * activityViewModels returns the instance owned by the activity, so every fragment in that
     * activity sees the same refreshing state.
     */
    val sessionModel: ScreenViewModel by activityViewModels()
    val hostModel: TransactionViewModel by activityViewModels()
    /**
     * The factory block runs on the first access, so hostModel.model must already hold the
     * request-token flow by then.
     */
    val payPalFlowModel: app.payment6.TransactionViewModel by viewModels {
        ViewModelFactory(hostModel.model.requestTokenFlow(), 1)
    }

    /** Where the flow's outcome goes: the sheet's transaction view model. */
    val navigator: TransactionViewModel get() = hostModel

    override fun onStart() {
        super.onStart()

        // This stays true until onStop resets it, covering the whole time the flow is observed.
        sessionModel.setRefreshing(true)
        // Each start registers new observer instances with this fragment as the lifecycle owner.
        payPalFlowModel.loadedPairingId.observe(this, PairingObserver(this, 0))
        payPalFlowModel.paymentLive.observe(this, PaymentObserver(this, 0))
        payPalFlowModel.redirectUrl.observe(this, Dispatcher(4, this))
        payPalFlowModel.eventLive.observe(this, Dispatcher(4, this))
        payPalFlowModel.resultLive.observe(this, CallbackDispatcher(5, this))
        payPalFlowModel.errorLive.observe(this, PaymentObserver(this, 1))
        payPalFlowModel.modelLive.observe(this, PairingObserver(this, 1))
    }

    override fun onStop() {
        super.onStop()

        sessionModel.setRefreshing(false)
        // Without this removal, every restart would stack another set of observers on each stream.
        payPalFlowModel.loadedPairingId.removeObservers(this)
        payPalFlowModel.paymentLive.removeObservers(this)
        payPalFlowModel.redirectUrl.removeObservers(this)
        payPalFlowModel.eventLive.removeObservers(this)
        payPalFlowModel.resultLive.removeObservers(this)
        payPalFlowModel.errorLive.removeObservers(this)
        payPalFlowModel.modelLive.removeObservers(this)
    }

}
