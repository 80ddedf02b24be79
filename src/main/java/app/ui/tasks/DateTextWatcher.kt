package app.ui.tasks

import android.text.Editable
import android.text.TextWatcher
import app.cardnumber.CardNumberFragment

/**
 * Watches the hidden expiry date field that autofill fills together with the card number, and
 * keeps the date (MMYY) for the date step of the form.
 */
class DateTextWatcher(private val fragment: CardNumberFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val date = s?.toString()?.filter { it.isDigit() } ?: return
        if (date.isNotEmpty()) {
            fragment.cardNumberViewModel.cardNumber.date = date
        }
    }
}
