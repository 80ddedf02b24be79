package app.support

import android.content.Context

/** A text that is resolved against a Context when shown. */
interface TextProvider {
    fun getText(context: Context): String
}
