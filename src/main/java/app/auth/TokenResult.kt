/*
 * Immutable value holding a transaction id, a token and an optional paymentMethodCategories
 * string.
 */
package app.auth

data class TokenResult(
    val transactionId: String,
    val token: String,
    val paymentMethodCategories: String?
)
