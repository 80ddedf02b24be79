/*
 * Extends ScreenError with a dismissAction callback; the secondary constructor uses titleRes as
 * the code and wraps messageRes in FormattedText.
 */
package app.callback

import app.support.FormattedText
import app.support.TextProvider

class DismissibleMessage(
    code: Int,
    message: TextProvider,
    @JvmField val dismissAction: () -> Unit,
) : ScreenError(code, message) {

    constructor(titleRes: Int, messageRes: Int, onDismiss: () -> Unit) : this(
        code = titleRes,
        message = FormattedText(messageRes),
        dismissAction = onDismiss
    )
}
