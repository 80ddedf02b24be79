package app.callback

import app.ui.listener.PaymentListener

/** The sheet's listener for the outcome of a started payment page; null when only the view model hears it. */
interface TransactionCallback : PaymentListener
