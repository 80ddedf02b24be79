/*
 * Holds a token and a categories string as a value type, in the same way a data class would:
 * toString, destructuring through component1 and component2, equality and hashing all use both
 * fields.
 */
package app.payment5

class PaymentParameters(val token: String, val categories: String, ) {
    override fun toString() = "PaymentParameters(token=$token, categories=$categories)"

    operator fun component1() = token

    operator fun component2() = categories

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentParameters) return false

        if (token != other.token) return false
        if (categories != other.categories) return false

        return true
    }

    override fun hashCode(): Int {
        var result = token.hashCode()
        // Combines the hashes as 31 * token hash + categories hash, so equal pairs always hash
        // equally.
        result = 31 * result + categories.hashCode()
        return result
    }
}
