package app.ui

/** A row of the payment method lists; [action] runs when it is clicked. */
open class ListItem(val action: () -> Unit)
