package app.ui

import androidx.lifecycle.ViewModel
import app.payment3.PaymentSession
import app.support.TrackingLiveData

class TransactionViewModel(val transactionModel: PaymentSession) : ViewModel() {

    /**
     * Carries Unit, so only the fact that an event happened matters.
     */
    val events = TrackingLiveData<Unit>()

    /** The session the selection edits, a copy of the sheet's shared one. */
    val model: PaymentSession get() = transactionModel
}
