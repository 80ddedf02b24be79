package ch.belvivo.emil.payment

import logging.Logger2

/**
 * Logs failures at warning level only; the user sees nothing.
 */
internal object PaymentMethodAddErrorLogger : (Throwable) -> Unit {
  override fun invoke(value: Throwable) {
    Logger2.w(value)
  }
}
