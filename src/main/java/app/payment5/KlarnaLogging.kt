package app.payment5

/** Whether Klarna's SDK logging has been switched off in this process ([l]). */
object KlarnaLogging {
    @JvmField
    var l = false
}
