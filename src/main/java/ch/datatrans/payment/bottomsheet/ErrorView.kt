package ch.datatrans.payment.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.cardentry.MultiActionRunnable

/**
 * The payment sheet's error message. A shown message is announced: once laid out, its text view
 * sends a focus accessibility event, so screen readers read it out.
 */
class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    @JvmField
    val messageView: TextView = AppCompatTextView(context)

    init {
        orientation = VERTICAL
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        visibility = GONE
    }

    /** Shows [message] and announces it. */
    fun showMessage(message: CharSequence) {
        messageView.text = message
        visibility = VISIBLE
        post(MultiActionRunnable(7, this))
    }

    fun hide() {
        visibility = GONE
    }
}
