/*
 * Runs the card-number step of a card form: text typed into the number field or returned by the
 * card.io scanner goes through updateCardNumber. That method narrows the form's payment methods to
 * those whose matchers fit the number, and stores the result as the shared form state. It then
 * pushes the length, grouping, icons, hint and validity into a fragment-scoped view model, which
 * the observers registered in onActivityCreated feed back into the views. setHasOptionsMenu in
 * onCreate lets the fragment add the next and scanner actions. Both actions move on only through
 * the shared form view model.
 */
package app.cardnumber

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.callback.CallbackDispatcher
import app.callback.Dispatcher
import app.callback.MultiCallback
import app.callback.ScreenViewModel
import androidx.core.content.ContextCompat as ColorResources
import app.cardinfo.InfoResult
import app.creditcard.flow.CardFormViewModel
import app.creditcard.flow.CardFormViewModel.CardField
import app.creditcard.flow.CardNumberModel
import app.ui.insets.WindowInsetsHelper
import ui.Navigation2
import app.ui.tasks.ActionRunnable
import app.ui.tasks.CvvTextWatcher
import app.ui.tasks.DateTextWatcher
import app.ui.tasks.InputObserver
import app.ui.tasks.LogoObserver
import app.ui.tasks.LogosViewModel
import ch.datatrans.payment.creditcard.DateAutofillEditText
import ch.datatrans.payment.creditcard.PlaceholderTextField
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.belvivo.emil.R
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

class CardNumberFragment() : Fragment() {

    /**
     * Scoped to the activity, so the title and loading flag set here are shared with the activity
     * and any other fragment using it.
     */
    private val titleViewModel: ScreenViewModel by this.activityViewModels()

    /**
     * Scoped to the parent fragment, so its state, focus events and card icons are shared with
     * other children of that parent.
     */
    val cardNumberViewModel: CardFormViewModel by this.viewModels(ownerProducer = {requireParentFragment()})

    /**
     * Scoped to this fragment only. It holds the values that updateCardNumber derives from the
     * number.
     */
    val logosViewModel by viewModels<LogosViewModel>()

    var nextMenuItem: MenuItem? = null
    private var scannerMenuItem: MenuItem? = null

    /**
     * Assigned in onCreateView. Reading these views earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var input: PlaceholderTextField
    lateinit var logosView: LinearLayout
    lateinit var logoMessageView: TextView


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // update ActionBar
        titleViewModel.loading.setValue(true)
        titleViewModel.showTitle(getString(R.string.credit_card_number_input_title))


        // set up ViewModel observer
        logosViewModel.getCardNumber().observe(this.viewLifecycleOwner, InputObserver(this, INITIAL_INDEX))
        // Every observer uses viewLifecycleOwner, so it stops receiving values when the view is
        // destroyed, even though the fragment may live on.
        logosViewModel.getMaxLength().observe(this.viewLifecycleOwner, Dispatcher(2, this))
        logosViewModel.getGroupSizes().observe(this.viewLifecycleOwner, MultiCallback(3, this))
        logosViewModel.getIcons().observe(this.viewLifecycleOwner, CallbackDispatcher(3, this))
        logosViewModel.getHintResId().observe(this.viewLifecycleOwner, LogoObserver(this, 1))
        logosViewModel.isValid().observe(this.viewLifecycleOwner, InputObserver(this, 1))
        cardNumberViewModel.cardIcons.observe(this.viewLifecycleOwner, LogoObserver(this, 0))
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(R.layout.dtpl_credit_card_number_fragment, container, false)

        input = root.findViewById(R.id.credit_card_number_input)
        logosView = root.findViewById(R.id.credit_card_logos)
        logoMessageView = root.findViewById(R.id.credit_card_logo_message)

        // Two delayed steps run after the view is returned: an action after 400 ms, and focusing
        // the number field after 1000 ms.
        input.postDelayed(ActionRunnable(0, this), 400L)

        Navigation2.focusAfterDelay(input, 1000L)

        val dateDummy = root.findViewById<DateAutofillEditText>(R.id.credit_card_date_autofill_dummy)
        dateDummy.setDate(true);
        dateDummy.addTextChangedListener(DateTextWatcher(this))

        val cvvDummy = root.findViewById<AppCompatEditText>(R.id.credit_card_cvv_autofill_dummy)
        cvvDummy.addTextChangedListener(CvvTextWatcher(this))

        return root
    }

    override fun onStart() {
        super.onStart()

        // Set in onStart rather than onCreateView, after the views exist. Text equal to the stored
        // number is skipped, so writing back the already stored value does not run
        // updateCardNumber a second time.
        input.setAfterTextWatcher { editable ->
            val number = editable.toString()
            if (number != cardNumberViewModel.state.number) {
                updateCardNumber(number)
            }
        }

    }

    override fun onDestroy() {
        val window = requireActivity().window
        val decorView = window.decorView
        val version = Build.VERSION.SDK_INT

        (if (version >= 30) {
            WindowInsetsHelper.ApiInsetsHelper30(window)
        } else if (version >= 26) {
            WindowInsetsHelper.ApiInsetsHelper(window, decorView)
        } else {
            WindowInsetsHelper.LegacyInsetsHelper(window, decorView)
        }).hide()
        super.onDestroy()
    }

    private fun updateCardNumber(number: String) {
        with(cardNumberViewModel) {
            // Any change of the number resets the stored CVV and date.
            formatter.cvv = ""
            cardNumber.date = ""

            // Get list of payment methods being compatible with given number.
            var types = paymentMethods
            if (number.isNotEmpty()) {
                val matches = types.flatMap { type ->
                    type.matchers.mapNotNull { matcher ->
                        matcher.match(number)?.let { match ->
                            PaymentMethodType.Companion.Match(type, match.length, match.isComplete)
                        }
                    }
                }
                // maxByOrNull returns null only when nothing matched, which leaves no compatible
                // type. On equal lengths it takes the first match.
                val best = matches.maxByOrNull { match -> match.length }
                types = if (best == null) {
                    emptyList()
                } else {
                    // a complete match only keeps the methods matching equally well
                    val filtered = if (best.isComplete) {
                        matches.filter { match -> match.length == best.length }
                    } else {
                        matches
                    }
                    filtered.map { match -> match.type }.distinct()
                }
            }

            val model = CardNumberModel(number, InfoResult(types))

            state = model

            // Only a valid number moves focus and sets the CVV length, error resource and
            // card-valid flag. An invalid number leaves those values as they were.
            if (model.isValid) {

                // boost the focus here to next field.
                focusEvents.value = CardField.DATE_CVV

                // change the errorMessageRes when valid.
                val cvvLength = model.info.brandId
                formatter.cvvLength = cvvLength
                errorMessageRes.value = cvvLength
                isCardValid.value = (cvvLength > 0)
            }

            with (logosViewModel) {
                getCardNumber().value = model.number

                val newLength = model.info.maxLength
                val maxLength = getMaxLength().value

                // LiveData notifies observers on every setValue, even with an equal value.
                // Comparing first avoids redundant view updates. The number and the validity flag
                // are always set.
                if (maxLength != newLength) {getMaxLength().value = newLength }
                if (getGroupSizes().value != model.info.groupSizes) {getGroupSizes().value = model.info.groupSizes}
                if (getIcons().value != model.info.icons) {getIcons().value = model.info.icons}
                if (getHintResId().value != model.hintResId) {getHintResId().value = model.hintResId}
                isValid().value = model.isValid
            }
        }


    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dtpl_credit_card_number_fragment, menu)
        nextMenuItem = menu.findItem(R.id.next)
        // The item follows the number's state also when the menu is built after it changed.
        nextMenuItem?.isEnabled = logosViewModel.isValid().value == true
        scannerMenuItem = menu.findItem(R.id.scanner)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        var result = false
        when (menuItem.itemId) {
            R.id.next -> {
                // check throws IllegalStateException if the stored state is not valid, so the next
                // item must only be usable for a valid number.
                check(cardNumberViewModel.state.isValid)
                cardNumberViewModel.focusEvents.value = CardField.DATE_CVV
                result = true
            }
            R.id.scanner -> {
                Intent(requireContext(), CardIOActivity::class.java).let { scanIntent ->

                    // only allow scanned card numbers, no manual entry
                    scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);

                    // hide the card.io logo
                    scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);

                    // suppress card.io's confirmation screen after scanning
                    scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);

                    // keep the application's theme in the scanner
                    scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);

                    // color of the scan guide frame
                    scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, ColorResources.getColor(requireContext(), R.color.dtpl_scan_guide));

                    // Request code 100 must match the code tested in onActivityResult.
                    startActivityForResult(scanIntent, 100)
                }

                result = true
            }
        }
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored. A missing intent or scan result leaves the number
        // unchanged. A scanned number is sent through the same path as typed input.
        if (requestCode == 100) {
            data?.let { intent ->
                intent.getParcelableExtra<CreditCard>(CardIOActivity.EXTRA_SCAN_RESULT)?.let { card ->
                    updateCardNumber(card.cardNumber)
                }
            }
        }
    }

    private fun setupMenu() {
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupMenu()
        // The options-menu flag is set before super.onCreate.
        super.onCreate(savedInstanceState)
    }


    /**
     * Each entry of cardIcons is mapped to the child of logosView at the same index, so the layout
     * must have at least that many children. With null icons, every logo except the unknown-card
     * drawable is shown. Otherwise a logo is shown only if its resource id is in icons. Example:
     * cardIcons [X, unknown] with null icons shows X and hides unknown.
     */
    fun updateLogos(icons: List<Int>?) {
        cardNumberViewModel.cardIcons.value?.let { cardIcons ->
            cardIcons.forEachIndexed { index, iconResId ->
                logosView.getChildAt(index).apply {
                    visibility = if ((icons == null && iconResId != R.drawable.dtpl_unknown_card) || (icons != null && icons.contains(iconResId))) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }
    }




    companion object {
        /**
         * Passed as the index argument of the InputObserver for the card number.
         */
        private const val INITIAL_INDEX = 0
    }
}
