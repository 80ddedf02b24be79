/*
 * Holds the user and auth tokens returned by registration. The private setters leave the fields to
 * be filled only by deserialization. Equality, hashing and the text form are all based on both
 * fields.
 */
package api.request

import ch.belvivo.emil.model.auth.TokenResponse
import ch.belvivo.emil.model.user.User
import com.google.gson.annotations.SerializedName as b_2

class RegistrationResponse {

    @field:b_2("user")
    var user: User? = null
        private set

    @field:b_2("auth")
    var auth: TokenResponse? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegistrationResponse) return false

        if (user != other.user) return false
        if (auth != other.auth) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0, which keeps hashCode consistent with equals.
        var result = user?.hashCode() ?: 0
        result = 31 * result + (auth?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RegistrationResponse(user=$user, auth=$auth)"
    }
}
