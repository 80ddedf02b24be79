package ch.belvivo.emil.repository

import kotlin.Pair
import java.io.Serializable

class FridgeOrPairSubscriber(val value: Serializable, val kind: Int) : ca.o_2<Any?> {
    override fun a(subscriber: ca.m_2<Any?>) {
        // Kind 0 needs a String value and any other kind a Pair; a mismatch throws
        // ClassCastException.
        when (kind) {
            0 -> FridgeLinkSubscriber(subscriber, value as String)
            else -> PairRefreshSubscriber(subscriber, value as Pair<*, *>)
        }
    }
}
