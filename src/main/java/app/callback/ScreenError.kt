package app.callback

import app.support.TextProvider

/**
 * An error a sheet screen shows in its error view (title [code], [message]): a dismissible message or
 * a connection error with a retry.
 */
open class ScreenError(code: Int, message: TextProvider) : RegistrationException(code, message)
