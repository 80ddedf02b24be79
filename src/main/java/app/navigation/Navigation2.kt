package app.navigation

import android.content.Context
import app.support.TextProvider
import ch.belvivo.emil.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType

/** The payment sheet's names of the payment methods, as list rows and screen titles show them. */
object Navigation2 {

    /** The name of one payment method type. */
    class MethodTitle(val type: PaymentMethodType) : TextProvider {
        override fun getText(context: Context): String = context.getString(titleRes(type))

        /** The name, resolved against [context]. */
        fun title(context: Context): String = getText(context)
    }

    fun forMethod(type: PaymentMethodType): MethodTitle = MethodTitle(type)

    /** The name of [type] as a list row's text. */
    fun titleOf(type: PaymentMethodType): TextProvider = forMethod(type)

    private fun titleRes(type: PaymentMethodType): Int = when (type) {
        PaymentMethodType.VISA -> R.string.payment_method_visa
        PaymentMethodType.MASTER_CARD -> R.string.payment_method_master_card
        PaymentMethodType.AMERICAN_EXPRESS -> R.string.payment_method_american_express
        PaymentMethodType.POST_FINANCE_CARD -> R.string.payment_method_post_finance_card
        PaymentMethodType.REKA -> R.string.payment_method_reka
        PaymentMethodType.PAY_PAL -> R.string.payment_method_pay_pal
        PaymentMethodType.GOOGLE_PAY -> R.string.payment_method_google_pay
        PaymentMethodType.SAMSUNG_PAY -> R.string.payment_method_samsung_pay
        PaymentMethodType.KLARNA -> R.string.payment_method_klarna
        PaymentMethodType.MELRIVEL -> R.string.payment_method_melrivel
        PaymentMethodType.BONCARD -> R.string.payment_method_boncard
        PaymentMethodType.BYJUNO -> R.string.payment_method_byjuno
    }
}
