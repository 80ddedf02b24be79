/*
 * Starts login from the keyboard's Done key when the login form has no empty fields, then hides
 * the keyboard.
 */
package ch.belvivo.emil.profile

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.ui.util.hideKeyboard

class LoginEditorActionListener(private val fragment: LoginFragment) :
        TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE && !fragment.hasEmptyFields()) {
            fragment.startLogin()
            hideKeyboard(fragment.requireContext(), v!!)
            // Returning true consumes the action. Other actions, or a form with empty fields,
            // return false so the default editor handling runs.
            return true
        }
        return false
    }
}
