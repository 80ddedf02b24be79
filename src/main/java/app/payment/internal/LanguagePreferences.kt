package app.payment.internal

import android.content.Context
import android.content.SharedPreferences

/**
 * The addresses the payment pages return to: cancel ([first]), error ([second]), success ([third]) and Klarna's.
 * Made with a Context instead, it is the sheet's own settings store: [preferences] holds the session language
 * ("language") that the sheet last showed, and [editor] writes it.
 */
class LanguagePreferences(val first: String, val second: String, val third: String, val klarnaReturnUrl: String) {
    private var context: Context? = null

    constructor(context: Context) : this("", "", "", "") {
        this.context = context.applicationContext
    }

    val preferences: SharedPreferences
        get() = checkNotNull(context).getSharedPreferences("dtpl_language_preferences", Context.MODE_PRIVATE)

    val editor: SharedPreferences.Editor
        get() = preferences.edit()
}
