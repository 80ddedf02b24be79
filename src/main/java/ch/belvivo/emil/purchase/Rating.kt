package ch.belvivo.emil.purchase

/** A product rating as the rating screen builds it: stars, comment and the ids of the rated item. */
data class Rating(
    val rating: Int,
    val comment: String,
    val erpId: String?,
    val itemId: String,
    val offerErpId: String?
)
