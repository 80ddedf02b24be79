/*
 * Request body carrying the old and new password for a password change.
 */
package api.request

import com.google.gson.annotations.SerializedName as b_2

data class ChangePasswordBody(
    @field:b_2("old_password")
    val oldPassword: String = "",
    @field:b_2("new_password")
    val newPassword: String = ""
)
