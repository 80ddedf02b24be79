/*
 * Request body carrying only the email for a password reset.
 */
package api.request

import com.google.gson.annotations.SerializedName as b_2

data class ResetPasswordBody(
    @field:b_2("email") private val email: String
)
