/*
 * Produces its text by calling the resolver with the given context on every getText call.
 */
package app.support

import android.content.Context
import app.payment.selection.DisplayTitleReference

internal class ComputedText(resolver: DisplayTitleReference) : TextProvider {
    private val resolver: (Context) -> String = resolver

    override fun getText(context: Context): String {
        return resolver(context)
    }
}
