package app.callback

/** Something a sheet screen shows or runs once. */
interface UiEvent

/** The state of a sheet screen's request. */
interface CallbackState

/** The outcome of Klarna's checkout. */
interface CheckoutAction

/** Runs [action] once. */
class CallbackEvent(@JvmField val action: () -> Unit) : UiEvent

/** A request failed for the first time: the screen offers [retry]. */
class RetryState(@JvmField val retry: () -> Unit) : CallbackState

/** A request failed again: the screen offers [retry] and [close]. */
class ErrorState(@JvmField val retry: () -> Unit, @JvmField val close: () -> Unit) : CallbackState

/** A request failed: the screen offers [retry] and [reset]. */
class RetryAction(@JvmField val retry: () -> Unit, @JvmField val reset: () -> Unit) : CheckoutAction

/** A request failed: the screen offers [retry] and [cancel]. */
class RetryEvent(@JvmField val retry: () -> Unit, @JvmField val cancel: () -> Unit) : UiEvent
