/*
 * Holds Klarna payment fields; properties exposes the same map as data.
 */
package app.payment3

data class KlarnaPaymentInfo(
    val data: Map<String, String>,
) {
    val properties: Map<String, String> get() = data
}
