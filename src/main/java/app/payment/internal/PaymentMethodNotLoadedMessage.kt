/*
 * Produces a localized error message for a payment method whose module isn't loaded, filling the
 * string resource with that method type's title rendered for the context.
 */
package app.payment.internal

import android.content.Context
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.belvivo.emil.R
import app.support.TextProvider

class PaymentMethodNotLoadedMessage(@JvmField val paymentMethodType: PaymentMethodType) :
    TextProvider {
    override fun getText(context: Context): String {
        return context.getString(
            R.string.error_message_payment_method_module_not_loaded,
            paymentMethodType.title.create(context)
        )
    }
}
