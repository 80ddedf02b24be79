/*
 * On subscription, kind 0 starts a ResetPasswordCall with the emitter and value, and any other
 * kind starts a FetchUserCall.
 */
package ch.belvivo.emil.repository

class EmailOrUserIdSubscriber(val value: String, val kind: Int) : io.reactivex.SingleOnSubscribe<Any?> {
    override fun subscribe(subscriber: io.reactivex.SingleEmitter<Any?>) {
        when (kind) {
            0 -> ResetPasswordCall(subscriber, value)
            else -> FetchUserCall(subscriber, value)
        }
    }
}
