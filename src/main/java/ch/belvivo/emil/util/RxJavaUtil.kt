/*
 * Replaces RxJava's global error handler, sorting errors that reach no subscriber by their cause.
 * I/O errors and interrupts are dropped; null, argument and state errors go to the current
 * thread's uncaught exception handler; BLE errors are logged; anything else is logged as
 * undeliverable. Each call replaces the previous handler, so it belongs early in startup.
 */
package ch.belvivo.emil.util

import com.polidea.rxandroidble2.exceptions.BleException

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

import java.io.IOException
import java.net.SocketException

import logging.Logger2 as Logger

/**
 * Installs a global handler for errors RxJava cannot deliver to a subscriber.
 */
object RxJavaUtil {
    fun globalRxJavaErrorHandler() {
        // Only an UndeliverableException is unwrapped. Any other error gets a null cause, fails
        // every check and reaches the final log with the original throwable.
        RxJavaPlugins.setErrorHandler { e ->
            val c: Throwable? = if (e is UndeliverableException) e.cause else null

            if (c is IOException || c is SocketException) {
                // ignored
                return@setErrorHandler
            }
            if (c is InterruptedException) {
                // ignored
                return@setErrorHandler
            }
            // When the thread has no uncaught exception handler, the ?. skips the call and the
            // error is dropped.
            if (c is NullPointerException || c is IllegalArgumentException) {
                // forward to the thread's uncaught exception handler
                Thread.currentThread().uncaughtExceptionHandler?.
                    uncaughtException(Thread.currentThread(), c)
                return@setErrorHandler
            }
            if (c is IllegalStateException) {
                // forward to the thread's uncaught exception handler
                Thread.currentThread().uncaughtExceptionHandler?.
                uncaughtException(Thread.currentThread(), c)

                return@setErrorHandler
            }

            if (c is BleException) {
                Logger.logException(c, "Uncaught BLE exception, ignoring ${c.message}")
                return@setErrorHandler
            }

            Logger.logException(e, "Undeliverable exception received, not sure what to do")
        }
    }
}
