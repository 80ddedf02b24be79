package app.callback

import app.support.TextProvider

/** An error the sheet shows as a dialog: [code] its title, [message] its text. */
open class RegistrationException(@JvmField val code: Int, @JvmField val message: TextProvider) : UiEvent, CallbackState, CheckoutAction
