/*
 * Holds the entered CVV and its required length; valid only on an exact length match.
 */
package app.cardentry

data class CreditCardCVVModel(
    var cvv: String = "",
    var cvvLength: Int = 3
) {

    fun isCvvLengthValid(): Boolean {
        return cvv.length == cvvLength
    }
}
