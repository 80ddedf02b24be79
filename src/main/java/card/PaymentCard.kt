package card

/** The app's stored payment card, built from a Datatrans registration and sent to the back end. */
data class PaymentCard(
    val name: String,
    val alias: String?,
    val expMonth: String?,
    val payType: String?,
    val expYear: String?,
    val maskedCC: String?,
    val paymentMethod: String?
)
