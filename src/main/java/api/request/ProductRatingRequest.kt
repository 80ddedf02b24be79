/*
 * Product rating body serialized as stars and comment.
 */
package api.request

import com.google.gson.annotations.SerializedName as b_2

data class ProductRatingRequest private constructor(@field:b_2("stars") private val stars: Int, @field:b_2("comment") private val comment: String) {

    /**
     * Takes the comment first and forwards the values in the opposite order.
     */
    constructor(comment: String, stars: Int) : this(stars, comment)
}
