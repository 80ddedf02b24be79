/*
 * Holds a required, non-null merchant id and currency code.
 */
package app.payment3

data class AliasRequest(val merchantId: String, val currencyCode: String)
