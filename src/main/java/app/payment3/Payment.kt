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

    /**
     * By the names of a payment page's fields: [currency] is the currency code, [watermark] the
     * price description shown on the page.
     */
    constructor(currency: String, amount: Int, merchantId: String, refno: String, watermark: String) :
        this(amount, currency, merchantId, refno, watermark)
}
