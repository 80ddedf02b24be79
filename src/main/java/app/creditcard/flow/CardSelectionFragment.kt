/*
 * Shows the saved-card selection step of a credit card payment or registration. Two view models
 * come from the activity, and a fragment-scoped CardViewModel holds the list and button title.
 * CreditCardFlowViewModel is built from a copy of the activity's transaction model. onViewCreated
 * seeds the list and title from the flow model, then wires each flow LiveData to an observer that
 * lives as long as the view.
 */
package app.creditcard.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.callback.CallbackDispatcher
import app.callback.MultiCallback
import app.callback.ScreenViewModel
import app.payment.transaction.TransactionViewModel
import app.payment2.CardListObserver
import app.payment2.CardViewModel
import app.payment2.CreditCardObserver
import app.payment2.PaymentMethodObserver
import app.payment2.PaymentSessionFactory
import app.support.FormattedText
import ch.belvivo.emil.R

class CardSelectionFragment : Fragment() {

    /**
     * Activity-scoped, so the same instance is shared with the other fragments of the activity.
     */
    val sharedCardViewModel: TransactionViewModel by activityViewModels()
    val paymentMethodViewModel: ScreenViewModel by activityViewModels()

    private val cardListViewModel: CardViewModel by viewModels()
    /**
     * Built lazily on first access, which is in onViewCreated; the factory gets a copy of the
     * model, so edits made during the flow do not change the activity's model.
     */
    val creditCardViewModel: CreditCardFlowViewModel by viewModels { PaymentSessionFactory(sharedCardViewModel.model.copy(), 0) }

    override fun onStart() {
        super.onStart()
        // Throws IllegalArgumentException unless paymentMethodType is non-null and g() returns
        // true. onStart runs after onViewCreated, so the flow view model already exists when this
        // check runs.
        require(sharedCardViewModel.model.paymentMethodType?.g() == true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // postValue delivers on the main thread later, not immediately.
        cardListViewModel.cards.postValue(creditCardViewModel.cards)
        // A non-null paymentContext selects the registration label; otherwise the pay label with
        // the price is used, and a null payment then throws.
        cardListViewModel.title.postValue(creditCardViewModel.paymentSession.paymentContext?.let {
            FormattedText(R.string.confirm_registration_button)
        } ?: creditCardViewModel.paymentSession.payment!!.let {
            FormattedText(R.string.confirm_pay_amount_button, it.localizedPriceDescription)
        })

        cardListViewModel.selectedCard.observe(viewLifecycleOwner, CardListObserver(this, 0))
        creditCardViewModel.cardSelected.observe(viewLifecycleOwner, PaymentMethodObserver(this, 0))
        creditCardViewModel.errorEvent.observe(viewLifecycleOwner, CreditCardObserver(this, 0))

        // These observe with the view lifecycle as owner, so they are removed when the view is
        // destroyed and registered again when it is recreated.
        creditCardViewModel.showLoading.observe(viewLifecycleOwner, MultiCallback(2, this))
        creditCardViewModel.showCards.observe(viewLifecycleOwner, CallbackDispatcher(2, this))
        creditCardViewModel.isLoadingLiveData.observe(viewLifecycleOwner, CardListObserver(this, 1))
        creditCardViewModel.messageEvent.observe(viewLifecycleOwner, PaymentMethodObserver(this, 1))

        // Observed last, after all other flow events are wired.
        creditCardViewModel.finish.observe(viewLifecycleOwner, CreditCardObserver(this, 1))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dtpl_flow_fragment, container, false)
    }
}
