/*
 * Inflates the shared flow layout and, once the view exists, attaches four observers: focus events
 * and card brand from this fragment's own CardFormViewModel, and the card list and title from a
 * CardViewModel owned by the parent fragment or the activity. All observers use the view
 * lifecycle, so they stop when the view is destroyed.
 */
package app.creditcard.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.callback.CallbackDispatcher
import app.callback.CardBrandObserver
import app.callback.MultiCallback
import app.payment2.CardViewModel
import app.payment2.FocusObserver
import ch.belvivo.emil.R

class CardResultFragment : Fragment() {

    // Shared with the parent fragment, or with the activity when there is no parent.
    val cardViewModel: CardViewModel by viewModels(ownerProducer = { parentFragment ?: requireActivity() })
    /**
     * Scoped to this fragment alone, so its state is not seen by siblings and is dropped with the
     * fragment.
     */
    val flowViewModel: CardFormViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        flowViewModel.focusEvents.observe(viewLifecycleOwner, FocusObserver(0, this))
        flowViewModel.cardBrand.observe(viewLifecycleOwner, CardBrandObserver(1, this))
        cardViewModel.cards.observe(viewLifecycleOwner, MultiCallback(1, this))
        cardViewModel.title.observe(viewLifecycleOwner, CallbackDispatcher(1, this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dtpl_flow_fragment, container, false)
    }
}
