package ch.datatrans.payment.creditcard

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spannable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.payment2.DividerSpan
import ui.placeholder.PlaceholderLayoutListener

/**
 * A card number field: the field [n] over its placeholder [m]. The placeholder shows a digit
 * mark for each digit still to type, up to the length limit, and follows the field's size; both
 * are split into groups at the divider positions.
 */
class PlaceholderTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @JvmField
    val m: TextView = AppCompatTextView(context)

    @JvmField
    val n: AppCompatEditText = AppCompatEditText(context)

    private var maxLength = DEFAULT_MAX_LENGTH
    private var dividerSpaces: List<Int> = emptyList()
    private var afterTextWatcher: ((Editable) -> Unit)? = null

    val text: CharSequence get() = n.text ?: ""

    init {
        n.inputType = InputType.TYPE_CLASS_NUMBER
        n.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        n.setBackgroundColor(Color.TRANSPARENT)
        n.id = generateViewId()
        m.gravity = n.gravity
        m.setBackgroundColor(Color.TRANSPARENT)
        m.setTextColor(n.currentHintTextColor)
        m.setPadding(n.paddingLeft, n.paddingTop, n.paddingRight, n.paddingBottom)
        m.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        addView(m, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(n, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        n.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
        n.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                applyDividers(s)
                updatePlaceholder()
                afterTextWatcher?.invoke(s)
            }
        })
        viewTreeObserver.addOnGlobalLayoutListener(PlaceholderLayoutListener(this))
        updatePlaceholder()
    }

    fun setText(text: CharSequence?) {
        n.setText(text)
        n.setSelection(n.length())
    }

    fun setHint(resId: Int) {
        n.setHint(resId)
    }

    /** Limits the number to [maxLength] digits; the placeholder shows as many. */
    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
        n.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
        updatePlaceholder()
    }

    /** Splits the number with a gap after each of the given digit counts (4, 8, 12: groups of four). */
    fun setDividerSpaces(spaces: List<Int>) {
        dividerSpaces = spaces
        n.text?.let { applyDividers(it) }
        updatePlaceholder()
    }

    /** [watcher] gets the field's text after each change. */
    fun setAfterTextWatcher(watcher: (Editable) -> Unit) {
        afterTextWatcher = watcher
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean =
        n.requestFocus(direction, previouslyFocusedRect)

    private fun applyDividers(text: Spannable) {
        text.getSpans(0, text.length, DividerSpan::class.java).forEach { text.removeSpan(it) }
        for (position in dividerSpaces) {
            if (position in 1 until text.length) {
                text.setSpan(DividerSpan(), position - 1, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /** The typed digits (invisible, so the marks line up) followed by a mark per digit still to type. */
    private fun updatePlaceholder() {
        val typed = text.length
        val placeholder = SpannableString(text.toString() + PLACEHOLDER_DIGIT.toString().repeat(maxOf(0, maxLength - typed)))
        if (typed > 0) {
            placeholder.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, typed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        applyDividers(placeholder)
        m.text = placeholder
    }

    companion object {
        private const val DEFAULT_MAX_LENGTH = 19
        private const val PLACEHOLDER_DIGIT = '0'
    }
}
