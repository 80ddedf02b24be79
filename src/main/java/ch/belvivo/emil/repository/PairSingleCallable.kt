/*
 * On each call, creates a Single that starts PurchasesCall with the pair, through
 * VoucherOrPairSubscriber kind 1.
 */
package ch.belvivo.emil.repository

import io.reactivex.internal.operators.single.SingleCreate
import java.util.concurrent.Callable
import kotlin.Pair

class PairSingleCallable(val pair: Pair<*, *>) : Callable<Any> {

    override fun call(): Any {
        return SingleCreate(VoucherOrPairSubscriber(1, pair))
    }
}
