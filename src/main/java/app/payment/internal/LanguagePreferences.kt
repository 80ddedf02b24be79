package app.payment.internal

/** The addresses the payment pages return to: success ([first]), cancel ([second]), error ([third]) and Klarna's. */
class LanguagePreferences(val first: String, val second: String, val third: String, val klarnaReturnUrl: String)
