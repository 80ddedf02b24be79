package app.creditcard.flow

import app.cardinfo.InfoResult
import ch.belvivo.emil.R

/** The card number as typed ([number], digits only) and what it tells about the card ([info]). */
class CardNumberModel(@JvmField val number: String, @JvmField val info: InfoResult) {

    /** The payment method selection the number makes; its paymentMethodType is the recognised brand. */
    val selection: InfoResult get() = info

    /** Complete: one brand is recognised, the number has that brand's length and its check digit fits. */
    val isValid: Boolean
        get() {
            val brand = info.paymentMethodType ?: return false
            return number.length == brand.h && passesLuhnCheck(number)
        }

    /** The message under the logos: none (0) while the number may belong to a method, else "not supported". */
    val hintResId: Int
        get() = if (number.isNotEmpty() && info.types.isEmpty()) R.string.credit_card_not_supported else 0

    companion object {
        @JvmField
        val EMPTY = CardNumberModel("", InfoResult(emptyList()))

        /** The Luhn (mod 10) check of a card number. */
        @JvmStatic
        fun passesLuhnCheck(number: String): Boolean {
            if (number.isEmpty() || !number.all { it.isDigit() }) return false
            var sum = 0
            number.reversed().forEachIndexed { index, c ->
                var digit = c - '0'
                if (index % 2 == 1) {
                    digit *= 2
                    if (digit > 9) digit -= 9
                }
                sum += digit
            }
            return sum % 10 == 0
        }
    }
}
