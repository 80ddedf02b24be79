/*
 * On each call, creates a Single that starts FetchFridgeCall for fridgeId, through
 * FridgeOrPairSubscriber kind 0.
 */
package ch.belvivo.emil.repository

import io.reactivex.internal.operators.single.SingleCreate
import java.util.concurrent.Callable

class FridgeIdSingleCallable(val fridgeId: String) : Callable<Any> {

    override fun call(): Any {
        return SingleCreate(FridgeOrPairSubscriber(fridgeId, 0))
    }
}
