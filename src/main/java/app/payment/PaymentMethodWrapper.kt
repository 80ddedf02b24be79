/*
 * Adapts a payment method type and a form body to PaymentAction: the code and display text come
 * from the type, the title from the form URL, and the items from a lazy handler list.
 */
package app.payment

import app.payment.core.AppServices
import app.ui.listener.PaymentAction
import app.ui.listener.PaymentListener
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import markup.FormBody
import web.redirect.CancelUrlInterceptor
import web.redirect.FailUrlInterceptor
import web.redirect.PaymentMethodHandler
import web.redirect.SuccessUrlInterceptor

open class PaymentMethodWrapper(
    final override val config: FormBody,
    type: PaymentMethodType,
    final override val listener: PaymentListener,
    private val enabled: Boolean
) : PaymentAction {
    final override val methodCode: Int = type.code
    final override val displayName: String = type.displayString

    override val isEnabled: Boolean
        get() = enabled

    final override val title: String
        get() = config.url

    override val itemList: List<PaymentMethodHandler>
        get() = handlers

    /**
     * Built once on first access and then reused; itemList reads this property, so a subclass
     * override changes it too.
     */
    open val handlers: List<PaymentMethodHandler> by lazy {
        // The first, second and third entries of webCallbackUrls feed the cancel, fail and success
        // interceptors in that order.
        listOf(
            CancelUrlInterceptor(AppServices.webCallbackUrls.first, listener),
            FailUrlInterceptor(AppServices.webCallbackUrls.second, listener),
            SuccessUrlInterceptor(AppServices.webCallbackUrls.third, listener),
        )
    }

}
