package app.ui

/** The Google Pay row of a payment method list; it shows the Google Pay button, and [action] runs on its click. */
class GooglePayItem(action: () -> Unit) : ListItem(action)
