package app.ui

/** Hears the trailing row of a payment method list ("other payment method"). */
fun interface SelectionListener {
    fun onSelected()
}
