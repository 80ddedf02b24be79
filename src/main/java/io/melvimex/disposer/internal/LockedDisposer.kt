/*
 * Collects Disposables and disposes them in batches. disposeLock guards the list shared by add and
 * dispose, and mainLock keeps dispose runs from overlapping. isDisposed is always false, so adding
 * still works after dispose.
 */
package io.melvimex.disposer.internal

import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import oa.Disposer

internal class LockedDisposer : Disposer {
    private val disposeLock = ReentrantLock()
    private val disposables = ArrayList<Disposable>()

    private val mainLock = ReentrantLock()

    override val isDisposed: Boolean
        get() = false

    override fun add(disposable: Disposable) {
        disposeLock.withLock {
            disposables.add(disposable)
        }
    }

    override fun dispose() {
        mainLock.withLock {
            // The list is copied and cleared under disposeLock, so each item's dispose() runs
            // without holding that lock and add() is not blocked meanwhile.
            val copy = disposeLock.withLock { disposables.toList().also { disposables.clear() } }
            // Disposables that are still not disposed afterwards are kept
            val notDisposed = copy.asSequence().onEach { it.dispose() }.filterNot { it.isDisposed }.toList()
            disposeLock.withLock {
                notDisposed.forEach { disposables.add(it) }
            }
        }
    }
}
