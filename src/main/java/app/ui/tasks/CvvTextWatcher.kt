package app.ui.tasks

import android.text.Editable
import android.text.TextWatcher
import app.cardnumber.CardNumberFragment

/**
 * Watches the hidden CVV field that autofill fills together with the card number, and keeps the
 * CVV for the date and CVV step of the form.
 */
class CvvTextWatcher(private val fragment: CardNumberFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val cvv = s?.toString() ?: return
        if (cvv.isNotEmpty()) {
            fragment.cardNumberViewModel.formatter.cvv = cvv
        }
    }
}
