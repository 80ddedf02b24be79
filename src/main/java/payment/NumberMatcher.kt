/*
 * Checks whether a card number, which may be only partly typed, falls in a numeric range or starts
 * with a prefix. A result of null means no match. Otherwise the Match gives how many leading
 * digits were compared and whether enough digits were present to decide.
 */
package payment

sealed class NumberMatcher {
    abstract fun match(number: String): Match?

    data class Range(val start: Int, val end: Int) : NumberMatcher() {
        override fun match(number: String): Match? {
            // Only as many leading digits as both the number and start have are compared.
            // Range(51, 55) with "5" compares 5 against 5..5 and gives Match(1, false); with
            // "5312" it compares 53 against 51..55 and gives Match(2, true).
            val hasMixedLength = number.length >= start.toString().length
            val length = minOf(start.toString().length, number.length)
            val rangeStart = start.toString().take(length).toInt()
            val rangeEnd = end.toString().take(length).toInt()
            val num = number.take(length).toIntOrNull()

            return if (num != null && num in rangeStart..rangeEnd) {
                Match(length, hasMixedLength)
            } else {
                null
            }
        }
    }

    data class Prefix(val prefix: String) : NumberMatcher() {
        constructor(prefix: Int) : this(prefix.toString())

        override fun match(number: String): Match? {
            return if (number.startsWith(prefix)) {
                Match(prefix.length, true)
            } else if (prefix.startsWith(number)) {
                Match(number.length, false)
            } else {
                null
            }
        }
    }

    data class Match(val length: Int, val isComplete: Boolean)
}
