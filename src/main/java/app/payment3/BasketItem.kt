/*
 * One basket line; every field is nullable, with prices and quantity as Int.
 */
package app.payment3

data class BasketItem(val priceGross: Int?, val price: Int?, val priceWithoutVat: Int?, val quantity: Int?, val type: String?, val articleId: String?, val description: String?, val name: String?, val tax: String?, val taxAmount: String?)
