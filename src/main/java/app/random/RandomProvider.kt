/*
 * Supplies the Random held in its own RandomStorage through BaseRandom.getRandom.
 */
package app.random

import java.util.Random

class RandomProvider : BaseRandom() {
    @JvmField
    val storage = RandomStorage()

    override fun getRandom(): Random {
        val r = storage.get()
        return r;
    }
}
