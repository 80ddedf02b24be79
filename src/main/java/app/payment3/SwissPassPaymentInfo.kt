/*
 * Holds a SwissPass card number and zip code for a payment.
 */
package app.payment3

data class SwissPassPaymentInfo(
    val swissPassCardNumber: String,
    val swissPassZipCode: String,
)
