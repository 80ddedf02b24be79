/*
 * Function object that logs any Throwable passed to it as a Timber warning.
 */
package ch.belvivo.emil.payment

import timber.log.Timber

internal object PaymentMethodAddErrorLogger : (Throwable) -> Unit {
  override fun invoke(value: Throwable) {
    Timber.w(value)
  }
}
