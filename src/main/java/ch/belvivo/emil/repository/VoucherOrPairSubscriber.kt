/*
 * On subscription, kind 0 starts VoucherRedeemCall with the payload as VoucherRedeemData. Any
 * other kind starts PurchasesCall with the payload as an Int pair.
 */
package ch.belvivo.emil.repository

import ch.belvivo.emil.model.user.VoucherRedeemData
import kotlin.Pair

class VoucherOrPairSubscriber(val kind: Int, val payload: Any) : io.reactivex.SingleOnSubscribe<Any?> {
    override fun subscribe(subscriber: io.reactivex.SingleEmitter<Any?>) {
        when (kind) {
            // VoucherRedeemCall takes the payload first and the emitter second, which is the
            // reverse of PurchasesCall.
            0 -> VoucherRedeemCall(payload as VoucherRedeemData, subscriber)
            else -> PurchasesCall(subscriber, payload as Pair<Int, Int>)
        }
    }
}
