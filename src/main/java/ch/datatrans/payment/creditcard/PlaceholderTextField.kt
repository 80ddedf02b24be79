package ch.datatrans.payment.creditcard

import android.widget.TextView

/** A text field [n] with its placeholder [m], which follows the field's size. */
class PlaceholderTextField(@JvmField val m: TextView, @JvmField val n: TextView) {
    /** Sets the field's text; the placeholder follows. */
    fun setText(text: CharSequence) {
        n.text = text
    }
}
