/*
 * Formats the string resource anew with the stored arguments on every call.
 */
package app.support

import android.content.Context

internal class FormattedText(private val resId: Int, private vararg val formatArgs: Any) : TextProvider {
    override fun getText(context: Context): String {
        return context.getString(resId, *formatArgs)
    }
}
