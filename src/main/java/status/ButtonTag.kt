package status

/** The fridge button's state; the one home of the button-tag / fridge-status imports. */
sealed class ButtonTag {
    object HiddenStatus : ButtonTag()
    object PaymentRequiredStatus : ButtonTag()
    object RegistrationRequiredStatus : ButtonTag()
    object InvalidSessionStatus : ButtonTag()
    object BusyStatus : ButtonTag()
    object OutOfServiceStatus : ButtonTag()
    object OpenWaitingStatus : ButtonTag()
    object OpenedStatus : ButtonTag()
    object ClosedStatus : ButtonTag()
    object ProcessingStatus : ButtonTag()
    object OrderProcessingStatus : ButtonTag()
    object ErrorStatus : ButtonTag()
    object ConnectionErrorStatus : ButtonTag()
    data class UnlockedStatus(val seconds: Int) : ButtonTag()
    data class QrReadyStatus(val isQrReady: Boolean) : ButtonTag()

    /** Only the states the button acts on when tapped are clickable. */
    fun isClickable(): Boolean =
        this is QrReadyStatus || this == RegistrationRequiredStatus || this == PaymentRequiredStatus

    override fun toString(): String = javaClass.simpleName
}

/** Rank of each state, used to choose between the fridge's and the user's state. */
object ButtonTagValues {
    @JvmStatic
    fun toInt(tag: ButtonTag): Int = when (tag) {
        ButtonTag.HiddenStatus -> 0
        ButtonTag.PaymentRequiredStatus -> 1
        ButtonTag.RegistrationRequiredStatus -> 2
        ButtonTag.InvalidSessionStatus -> 3
        ButtonTag.BusyStatus -> 4
        ButtonTag.OutOfServiceStatus -> 5
        ButtonTag.OpenWaitingStatus -> 6
        ButtonTag.OpenedStatus -> 7
        ButtonTag.ClosedStatus -> 8
        ButtonTag.ProcessingStatus -> 9
        ButtonTag.OrderProcessingStatus -> 10
        ButtonTag.ErrorStatus -> 11
        ButtonTag.ConnectionErrorStatus -> 12
        is ButtonTag.UnlockedStatus -> 13
        is ButtonTag.QrReadyStatus -> 14
    }
}
