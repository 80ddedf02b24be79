package app.payment.filter

object KlarnaFilter : (String) -> Boolean {

    /**
     * Case-sensitive substring match, so "KLARNA" or "Klarna" won't match.
     */
    override fun invoke(pmethod: String) =
        pmethod.contains("klarna")

    /** The filter itself, for callers that write it as a call: `filter(KlarnaFilter())`. */
    operator fun invoke(): (String) -> Boolean = this
}
