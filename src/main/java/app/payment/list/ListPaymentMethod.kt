/*
 * Wraps a payment method whose handlers are the parent's plus a callback handler for the listener,
 * and which reports itself as not enabled.
 */
package app.payment.list

import app.payment.PaymentMethodWrapper
import callback.CallbackPaymentMethodHandler
import app.postfinance.PostFinanceCallback
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import markup.FormBody
import web.redirect.PaymentMethodHandler

class ListPaymentMethod(formBody: FormBody, type: PaymentMethodType, listener: PostFinanceCallback) : PaymentMethodWrapper(formBody, type, listener, false) {
    /**
     * Built once on first access, so handlers and itemList return the same list.
     */
    private val items: List<PaymentMethodHandler> by lazy {
        val value = super.handlers
        value + CallbackPaymentMethodHandler(listener)
    }

    override val handlers: List<PaymentMethodHandler> get() = items

    override val isEnabled: Boolean get() = false

    override val itemList: List<PaymentMethodHandler> get() = items
}
