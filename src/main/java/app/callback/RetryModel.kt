package app.callback

import app.support.FormattedText
import ch.belvivo.emil.R

/**
 * A connection error that the screen shows with a retry: [tryAction] runs the request again,
 * [cancelAction] gives up.
 */
class RetryModel(
    @JvmField val tryAction: () -> Unit,
    @JvmField val cancelAction: () -> Unit,
) : ScreenError(R.string.error_title_generic, FormattedText(R.string.error_message_connection_retry))
