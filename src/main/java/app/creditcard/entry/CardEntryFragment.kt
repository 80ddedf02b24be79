package app.creditcard.entry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.ViewCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.callback.ForwardingCallback
import app.cardentry.ActionClickListener
import app.cardentry.CardFormViewModelFactory
import app.cardentry.CvvObserver
import app.cardentry.DateCvvObserver
import app.cardentry.PayButtonObserver
import app.cardentry.VisibilityObserver
import app.creditcard.flow.CardFormViewModel
import ch.belvivo.emil.R
import app.cardentry.CardFormViewModel as EntryFormViewModel

/**
 * The second step of the card screen: expiry date and CVV of the card whose number the number
 * step took, and the pay button, which hands the entered card on.
 */
class CardEntryFragment : Fragment() {

    /** The card form, shared with the card screen (the parent fragment, else the activity). */
    val activityViewModel: CardFormViewModel by viewModels(ownerProducer = { parentFragment ?: requireActivity() })

    /** The date and CVV fields' state, over the form's date and CVV models. */
    private val entryViewModel: EntryFormViewModel by viewModels {
        CardFormViewModelFactory(activityViewModel.cardNumber, activityViewModel.formatter, true)
    }

    lateinit var dateInput: CardEntryField
    lateinit var cvvInput: CardEntryField
    lateinit var cvvContainer: View
    lateinit var payButton: Button
    lateinit var insetsController: InsetsController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dtpl_card_entry_fragment, container, false)
        dateInput = root.findViewById(R.id.credit_card_date_input)
        cvvInput = root.findViewById(R.id.credit_card_cvv_input)
        cvvContainer = root.findViewById(R.id.credit_card_cvv_container)
        payButton = root.findViewById(R.id.credit_card_pay_button)
        insetsController = InsetsController(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dateInput.doAfterTextChanged { text ->
            entryViewModel.dateModel.date = text.toString()
            entryViewModel.updateFormValid()
        }
        cvvInput.doAfterTextChanged { text ->
            entryViewModel.cvvModel.cvv = text.toString()
            entryViewModel.updateFormValid()
        }
        payButton.setOnClickListener(ActionClickListener(payButton, this, 0))

        with(entryViewModel) {
            dateText.observe(viewLifecycleOwner, DateCvvObserver(this@CardEntryFragment, 0))
            cvvText.observe(viewLifecycleOwner, CvvObserver(this@CardEntryFragment, 0))
            formValid.observe(viewLifecycleOwner, VisibilityObserver(this@CardEntryFragment, 0))
            formValid.observe(viewLifecycleOwner, CvvObserver(this@CardEntryFragment, 1))
            dateInvalid.observe(viewLifecycleOwner, PayButtonObserver(this@CardEntryFragment, 0))
            cvvInvalid.observe(viewLifecycleOwner, ForwardingCallback(1, this@CardEntryFragment))
        }
        with(activityViewModel) {
            // The CVV length of the recognised card, and whether the card has a CVV at all.
            errorMessageRes.observe(viewLifecycleOwner, DateCvvObserver(this@CardEntryFragment, 1))
            isCardValid.observe(viewLifecycleOwner, VisibilityObserver(this@CardEntryFragment, 1))
            validationResult.observe(viewLifecycleOwner, PayButtonObserver(this@CardEntryFragment, 1))
        }
    }

    /** Keeps the form above the keyboard: [impl] applies the window's insets to the form again. */
    class InsetsController(view: View) {
        @JvmField
        val impl = Impl(view)

        class Impl(private val view: View) {
            fun updateInsets() {
                ViewCompat.requestApplyInsets(view)
            }
        }
    }
}
