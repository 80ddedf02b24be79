package ch.belvivo.emil.repository

import ch.belvivo.emil.model.user.VoucherRedeemData
import kotlin.Pair

class VoucherOrPairSubscriber(val kind: Int, val payload: Any) : ca.o_2<Any?> {
    override fun a(subscriber: ca.m_2<Any?>) {
        // Kind 0 needs VoucherRedeemData and any other kind a Pair; a mismatched payload throws
        // ClassCastException.
        when (kind) {
            0 -> VoucherRedeemCall(payload as VoucherRedeemData, subscriber)
            else -> QrRequestCall(subscriber, payload as Pair<*, *>)
        }
    }
}
