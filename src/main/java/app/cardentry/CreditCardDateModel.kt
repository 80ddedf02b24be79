/*
 * Validates an MMYY expiry string again on each isValid read, since date can change; parts that
 * are not digits fail.
 */
package app.cardentry

data class CreditCardDateModel(var date: String) {

    // MMYY: month 1..12, year 21..99
    val isValid get() = when {
        date.length != 4 -> false
        date.take(2).toIntOrNull() !in 1..12 -> false
        else -> date.takeLast(2).toIntOrNull() in 21..99
    }

}
