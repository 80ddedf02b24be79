package app.random

import java.util.Random

/** One Random per thread. */
class RandomStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
