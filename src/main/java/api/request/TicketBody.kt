/*
 * Support ticket body serialized as type and description.
 */
package api.request

import com.google.gson.annotations.SerializedName as b_2

data class TicketBody(@field:b_2("type") private val type: String, @field:b_2("description") private val description: String)
