package app.callback

import ch.belvivo.emil.R

/** The SDK's error dialogs; each runs its action when dismissed. */
object ErrorDialogs {
    /** Registration failed. */
    @JvmStatic
    fun a(onDismiss: () -> Unit) = DismissibleMessage(R.string.error_title_registration_failed, R.string.error_message_authorize_failed, onDismiss)

    /** Payment failed. */
    @JvmStatic
    fun b(onDismiss: () -> Unit) = DismissibleMessage(R.string.error_title_payment, R.string.error_message_authorize_failed, onDismiss)

    /** Technical error. */
    @JvmStatic
    fun c(onDismiss: () -> Unit) = DismissibleMessage(R.string.error_title_generic, R.string.error_message_technical, onDismiss)

    /** Secure connection failed. */
    @JvmStatic
    fun d(onDismiss: () -> Unit) = DismissibleMessage(R.string.error_title_generic, R.string.error_message_connection_retry, onDismiss)
}
