package app.ui.listener

import app.payment.web.WebProcess
import markup.FormBody
import web.redirect.PaymentMethodHandler

/** A payment page to open: the form posted to [title], and the handlers of the addresses it returns to. */
interface PaymentAction : WebProcess {
    val config: FormBody
    val listener: PaymentListener
    val methodCode: Int
    val displayName: String
    val isEnabled: Boolean
    val title: String
    val itemList: List<PaymentMethodHandler>

    /** The page opens at the form's address. */
    override fun url(): String = title
}
