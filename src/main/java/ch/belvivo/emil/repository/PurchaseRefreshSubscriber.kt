package ch.belvivo.emil.repository

class PurchaseRefreshSubscriber(val value: String, val kind: Int) : ca.o_2<Any?> {
    override fun a(subscriber: ca.m_2<Any?>) {
        // Kind 0 gives FridgeSessionCall, 1 gives PurchaseDetailCall, and any other value gives
        // RefreshTokenCall2.
        when (kind) {
            0 -> FridgeSessionCall(subscriber, value)
            1 -> PurchaseDetailCall(subscriber, value)
            else -> RefreshTokenCall2(subscriber, value)
        }
    }
}
