package app.payment.list

import app.payment.PaymentMethodWrapper
import callback.CallbackPaymentMethodHandler
import callback.PostFinanceCallback
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import kotlin.collections.k_2
import markup.FormBody
import web.redirect.PaymentMethodHandler

class ListPaymentMethod(formBody: FormBody, type: PaymentMethodType, listener: PostFinanceCallback) : PaymentMethodWrapper(formBody, type, listener, false) {
    /**
     * Built once on first access, so getItems and getItemList both return this same list. A
     * non-list paymentMethods value throws ClassCastException here.
     */
    private val items: List<PaymentMethodHandler> by lazy {
        val value = paymentMethods.value as List<*>
        k_2.X0(CallbackPaymentMethodHandler(listener), value) as List<PaymentMethodHandler>
    }

    public override fun getItems() = items

    /**
     * Reports disabled no matter what the list holds.
     */
    public override fun isEnabled(): Boolean = false

    public override fun getItemList() = items
}
