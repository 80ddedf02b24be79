package app.payment.ui.transaction

import app.payment.transaction.BaseSheetActivity

/** Opens the message sheet of [activity] for the message its screen currently holds. */
class SheetCallback(private val activity: BaseSheetActivity) {

    /** Shows the current message in the activity's message sheet; without a message nothing opens. */
    fun openSheet() {
        val message = activity.N().error.value ?: return
        activity.handleMessage(message)
    }
}
