package app.payment3

/**
 * amount is a whole Int; this type does not fix its unit.
 */
data class Payment(
    val amount: Int,
    val currencyCode: String,
    val merchantId: String,
    val refno: String,
    val localizedPriceDescription: String,
) {
    /** The merchant's reference of the payment (its refno). */
    val reference: String get() = refno
}
