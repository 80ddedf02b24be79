package app.payment.internal

import android.content.Context
import android.content.SharedPreferences

/**
 * The payment sheet's stored language, in the SDK's own preferences: [preferences] to read it
 * ("language"), [editor] to change it. The sheet restarts itself when a session brings another
 * language.
 */
class LanguagePreferences(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("dtpl_language_preferences", Context.MODE_PRIVATE)

    /** One editor, made on first use; each apply() stores what was put since. */
    val editor: SharedPreferences.Editor by lazy { preferences.edit() }
}
