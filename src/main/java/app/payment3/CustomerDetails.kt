/*
 * Flattens customer, basket and shipping data into string maps with upp-prefixed keys for a
 * payment request. Each asMap fills a map that accepts nulls, then drops every null entry, so only
 * values that are present get sent; toMap just returns asMap.
 */
package app.payment3

/** The customer details sent with a Klarna authorization, as uppCustomer* values. */
class BillingAddress(
    val address: Address?, val birthDate: Any?, val cellPhone: String?, val companyRegisterNumber: String?,
    val email: String?, val fax: String?, val gender: String?, val id: String?, val ipAddress: String?,
    val language: String?, val mobile: String?, val phone: String?, val type: String?,
) {
    /**
     * LinkedHashMap keeps insertion order, and the null filter keeps it too. A null address adds
     * no uppCustomer address keys at all.
     */
    fun asMap(): Map<String, String> = LinkedHashMap<String, String?>().apply {
        address?.putInto("uppCustomer", this)
        put("uppCustomerCellPhone", cellPhone)
        put("uppCustomerCompanyRegisterNumber", companyRegisterNumber)
        put("uppCustomerEmail", email)
        put("uppCustomerFax", fax)
        put("uppCustomerGender", gender)
        put("uppCustomerId", id)
        put("uppCustomerIpAddress", ipAddress)
        put("uppCustomerLanguage", language)
        put("uppCustomerMobile", mobile)
        put("uppCustomerPhone", phone)
        put("uppCustomerType", type)
    }.filterValues { it != null }.mapValues { it.value!! }

    fun toMap() = asMap()
}

/** The basket, shipping address and tax amount sent with a Klarna authorization. */
class ShippingAddress(val basket: List<BasketItem>, val shipping: Address?, val taxAmount: String?) {
    fun asMap(): Map<String, String> = LinkedHashMap<String, String?>().apply {
        // Article numbers start at 1: the basket item at index 1 gives keys like
        // uppArticle_2_Price. Numeric fields are sent as their toString text.
        basket.forEachIndexed { index, item ->
            val prefix = "uppArticle_${index + 1}_"
            put("${prefix}PriceGross", item.priceGross?.toString())
            put("${prefix}Price", item.price?.toString())
            put("${prefix}PriceWithoutVat", item.priceWithoutVat?.toString())
            put("${prefix}Quantity", item.quantity?.toString())
            put("${prefix}Type", item.type)
            put("${prefix}Id", item.articleId)
            put("${prefix}Description", item.description)
            put("${prefix}Name", item.name)
            put("${prefix}Tax", item.tax)
            put("${prefix}TaxAmount", item.taxAmount)
        }
        // Shipping keys come after all article keys, and a null shipping address adds none.
        shipping?.putInto("uppShipping", this)
        put("uppTaxAmount", taxAmount)
    }.filterValues { it != null }.mapValues { it.value!! }

    fun toMap() = asMap()
}
