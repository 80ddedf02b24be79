package ch.belvivo.emil.repository

class EmailOrUserIdSubscriber(val value: String, val kind: Int) : ca.o_2<Any?> {
    override fun a(subscriber: ca.m_2<Any?>) {
        // Kind 0 starts ResetPasswordCall; any other kind starts FetchUserCall.
        when (kind) {
            0 -> ResetPasswordCall(subscriber, value)
            else -> FetchUserCall(subscriber, value)
        }
    }
}
