/*
 * Logs a throwable from the update and ignores null.
 */
package ch.belvivo.emil.profile

import logging.Logger2

object ChangeContactDataFragmentOnViewCreated12 : Function1<Throwable?, Unit> {
    override fun invoke(p1: Throwable?) {
        p1?.let(Logger2::error)
    }
}
