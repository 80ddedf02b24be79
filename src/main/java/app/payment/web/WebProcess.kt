package app.payment.web

/** A payment page that runs outside the sheet (a browser tab through the relay, or the web dialog). */
interface WebProcess {
    /** The address the page opens at. */
    fun url(): String
}
