/*
 * On subscription, kind 0 starts FetchFridgeCall with the value cast to String. Any other kind
 * starts CreditTransactionsCall with the value cast to an Int pair.
 */
package ch.belvivo.emil.repository

import kotlin.Pair
import java.io.Serializable

class FridgeOrPairSubscriber(val value: Serializable, val kind: Int) : io.reactivex.SingleOnSubscribe<Any?> {
    override fun subscribe(subscriber: io.reactivex.SingleEmitter<Any?>) {
        when (kind) {
            0 -> FetchFridgeCall(subscriber, value as String)
            else -> CreditTransactionsCall(subscriber, value as Pair<Int, Int>)
        }
    }
}
