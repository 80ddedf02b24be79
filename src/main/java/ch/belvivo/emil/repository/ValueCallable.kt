/*
 * Depending on `_code`, either empties FridgeRepository.cachedFridges and returns the stored
 * value, or wraps it in a new SingleCreate with FridgeOrPairSubscriber.
 */
package ch.belvivo.emil.repository

import io.reactivex.internal.operators.single.SingleCreate
import resource.Resource
import java.util.concurrent.Callable
import kotlin.Pair

class ValueCallable(private val _code: Int, private val value: Any): Callable<Any> {
    override fun call(): Any {
        return when (_code) {
            0 -> {
                FridgeRepository.cachedFridges.clear()
                // A value that is not a Resource throws ClassCastException, and the cache has
                // already been cleared by then.
                value as Resource<*>
            }
            else -> {
                SingleCreate(FridgeOrPairSubscriber(value as Pair<*, *>, 1))
            }
        }
    }
}
