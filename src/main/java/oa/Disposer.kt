package oa

import io.reactivex.disposables.Disposable

/** Holds disposables and disposes them together. */
interface Disposer {
    val isDisposed: Boolean

    fun add(disposable: Disposable)

    fun dispose()
}
