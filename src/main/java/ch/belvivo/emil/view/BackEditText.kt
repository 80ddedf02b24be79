/*
 * Passes each key event this edit text sees before the input method to one optional listener,
 * while the standard handling still decides the returned result.
 */
package ch.belvivo.emil.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class BackEditText constructor(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {
    private var imeListener: PreImeKeyListener? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        imeListener?.onPreImeKey(event)
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * A new listener replaces the earlier one.
     */
    fun setImeChangeListener(ime: PreImeKeyListener) {
        imeListener = ime
    }

    interface PreImeKeyListener {
        fun onPreImeKey(event: KeyEvent?)
    }
}
