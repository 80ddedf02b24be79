package app.random

import java.util.Random

/** A random source backed by the java.util.Random that [getRandom] gives. */
abstract class BaseRandom {
    abstract fun getRandom(): Random
}
