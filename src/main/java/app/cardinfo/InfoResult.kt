package app.cardinfo

import ch.belvivo.emil.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType

/**
 * What the digits typed so far tell about the card: [types] are the payment methods the number may
 * still belong to (empty: no configured method accepts it).
 */
class InfoResult(@JvmField val types: List<PaymentMethodType>) {

    /** The recognised brand, once exactly one method is left. */
    val paymentMethodType: PaymentMethodType? get() = types.singleOrNull()

    /** The CVV length of the recognised brand; 0 while no single brand is known or it has no CVV. */
    val brandId: Int get() = paymentMethodType?.j ?: 0

    /** The longest number any of the remaining methods allows. */
    val maxLength: Int get() = types.maxOfOrNull { it.h } ?: MAX_NUMBER_LENGTH

    /** Where the number is split into groups (after 4, 8, 12 digits for most cards). */
    val groupSizes: List<Int> get() = paymentMethodType?.i ?: types.firstOrNull()?.i ?: DEFAULT_GROUPS

    /** The logos of the remaining methods; the unknown-card logo when none is left. */
    val icons: List<Int> get() = if (types.isEmpty()) listOf(R.drawable.dtpl_unknown_card) else types.map { it.b }.distinct()

    companion object {
        /** The longest card number (ISO/IEC 7812). */
        const val MAX_NUMBER_LENGTH = 19
        val DEFAULT_GROUPS = listOf(4, 8, 12)
    }
}
