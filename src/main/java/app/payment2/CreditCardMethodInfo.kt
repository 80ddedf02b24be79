package app.payment2

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.belvivo.emil.R

class CreditCardMethodInfo(possibleCreditCardMethods: List<PaymentMethodType>) {

    val isSingleBrand: Boolean
    val icons: List<Int>
    val hintResId: Int?
    val brandId: Int
    val brand: PaymentMethodType?
    val maxLength: Int
    val groupSizes: List<Int>

    init {
        // Exactly one brand fixes every field to that brand; zero or several brands share the
        // fallback values below.
        val size = possibleCreditCardMethods.size
        if (size == 1) {
            // For a single brand we show the brand-specific icon and no hint
            val method = possibleCreditCardMethods.first()
            brandId = method.j
            brand = method
            isSingleBrand = true
            icons = listOf(method.b)
            hintResId = null
            maxLength = method.h
            groupSizes = method.i
        } else {
            // For multiple brands we show all their icons.
            // If we have no brands we show the generic icon and a hint
            isSingleBrand = false
            brandId = 0
            brand = null
            icons = if (possibleCreditCardMethods.isEmpty()) {
                listOf(R.drawable.dtpl_unknown_card)
            } else {
                possibleCreditCardMethods.map { it.b }
            }
            // The hint appears only when no brand is possible; several brands show their icons
            // without a hint.
            hintResId = if (possibleCreditCardMethods.isEmpty()) R.string.unknown_card_hint else null
            // The fallback length and grouping apply whenever the brand is not fixed to one.
            maxLength = 16
            groupSizes = listOf(4, 8, 12)
        }

    }
}
