/*
 * Converts between autofill's date values, given in milliseconds, and the field's four-digit MMYY
 * text, but only after setDate(true). getAutofillType then reports a date field. autofill writes
 * an incoming date as MMYY. getAutofillValue turns the typed digits back into the first day of
 * that month.
 */
package ch.datatrans.payment.creditcard

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.autofill.AutofillValue
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatEditText
import java.util.Calendar

/**
 * An expiry date field (MMYY) that autofill services can fill: with [setDate] on, it declares itself
 * a date field and takes the service's date value, written as MMYY.
 */
class DateAutofillEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * False by default, so autofill treats the field as plain text until setDate(true) is called.
     */
    private var isDate = false

    /** Whether autofill treats the field as a date. */
    fun setDate(isDate: Boolean) {
        this.isDate = isDate
    }

    override fun getAutofillType(): Int =
        if (isDate && Build.VERSION.SDK_INT >= 26) View.AUTOFILL_TYPE_DATE else super.getAutofillType()

    @RequiresApi(26)
    override fun autofill(value: AutofillValue?) {
        // Null and non-date values fall back to the normal text handling.
        if (value != null && value.isDate) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = value.dateValue
            // Calendar months start at zero, so March comes back as 2 and becomes 3.
            val month = calendar.get(Calendar.MONTH) + 1
            // For example, March 2027 gives 2027 % 100 = 27, and the text becomes "0327".
            val year = calendar.get(Calendar.YEAR) % 100
            setText(String.format("%02d%02d", month, year))
        } else {
            super.autofill(value)
        }
    }

    @RequiresApi(26)
    override fun getAutofillValue(): AutofillValue? {
        if (!isDate) return super.getAutofillValue()
        // Non-digits are dropped, so "03/27" reads as "0327". Null text gives no value.
        val date = text?.toString()?.filter { it.isDigit() } ?: return null
        // Partial input such as "032" yields no value.
        if (date.length != 4) return null
        val month = date.take(2).toIntOrNull() ?: return null
        val year = date.takeLast(2).toIntOrNull() ?: return null
        val calendar = Calendar.getInstance()
        // Clearing first sets the time to midnight rather than the current time of day.
        calendar.clear()
        // "0327" becomes set(2027, 2, 1), which is 1 March 2027.
        calendar.set(2000 + year, month - 1, 1)
        return AutofillValue.forDate(calendar.timeInMillis)
    }
}
