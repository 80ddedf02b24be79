/*
 * Forwards every call straight to Timber, so the level each name logs at is fixed here: the d,
 * debug and logDebug names log at debug; info and log at info; w and logWarning at warning; e,
 * error, logError and logException at error. The methods are static for Java callers.
 */
package logging

import timber.log.Timber

/** The app's logger over Timber; the one home of the `*.Logger*` imports. */
object Logger2 {
    @JvmStatic fun d(message: String?) = Timber.d(message)
    @JvmStatic fun debug(message: String?) = Timber.d(message)
    @JvmStatic fun logDebug(message: String?) = Timber.d(message)
    /**
     * The extra arguments are handed to Timber as format arguments for the message.
     */
    @JvmStatic fun info(message: String?, vararg args: Any?) = Timber.i(message, *args)
    @JvmStatic fun log(message: String?) = Timber.i(message)
    @JvmStatic fun w(message: String?) = Timber.w(message)
    @JvmStatic fun logWarning(message: String?) = Timber.w(message)
    @JvmStatic fun e(message: String?) = Timber.e(message)
    @JvmStatic fun e(t: Throwable?) = Timber.e(t)
    @JvmStatic fun error(message: String?) = Timber.e(message)
    @JvmStatic fun error(t: Throwable?) = Timber.e(t)
    /**
     * Timber takes the throwable first, then the message, so the argument order is kept as given.
     */
    @JvmStatic fun error(t: Throwable?, message: String?) = Timber.e(t, message)
    @JvmStatic fun logError(message: String?) = Timber.e(message)
    @JvmStatic fun logError(t: Throwable?) = Timber.e(t)
    @JvmStatic fun logError(t: Throwable?, message: String?) = Timber.e(t, message)
    @JvmStatic fun logException(t: Throwable?) = Timber.e(t)
    @JvmStatic fun logException(t: Throwable?, message: String?) = Timber.e(t, message)
}
