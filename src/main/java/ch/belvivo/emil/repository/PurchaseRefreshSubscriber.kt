package ch.belvivo.emil.repository

class PurchaseRefreshSubscriber(val value: String, val kind: Int) : io.reactivex.SingleOnSubscribe<Any?> {
    override fun subscribe(subscriber: io.reactivex.SingleEmitter<Any?>) {
        // Kind 0 gives OpenFridgeSessionCall, 1 gives PurchaseDetailCall, and any other value gives
        // RefreshTokenCall2.
        when (kind) {
            0 -> OpenFridgeSessionCall(subscriber, value)
            1 -> PurchaseDetailCall(subscriber, value)
            else -> RefreshTokenCall2(subscriber, value)
        }
    }
}
