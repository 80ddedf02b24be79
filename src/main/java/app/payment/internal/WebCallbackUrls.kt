package app.payment.internal

/** The addresses the payment pages return to: cancel ([first]), error ([second]), success ([third]) and Klarna's. */
class WebCallbackUrls(val first: String, val second: String, val third: String, val klarnaReturnUrl: String)
