package app.postfinance

import app.ui.listener.PaymentListener

/**
 * Hears the outcome of a PostFinance page; the page reports like any payment page, so this is a
 * [PaymentListener] that the PostFinance list action can hand its handlers.
 */
interface PostFinanceCallback : PaymentListener
