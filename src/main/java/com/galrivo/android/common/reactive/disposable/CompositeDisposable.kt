package com.galrivo.android.common.reactive.disposable

import java.util.LinkedList

/**
 * Reports isDisposed() as false even after dispose(), because dispose() only empties the list and
 * later add() calls still collect disposables.
 */
class CompositeDisposable : Disposable {
    companion object {
        /**
         * Creates an empty [CompositeDisposable] out of the box.
         */
        fun create() = CompositeDisposable()
    }

    private val disposables = LinkedList<Disposable>()

    override fun isDisposed() = false

    /**
     * Adds variable number of disposables to this composite disposable.
     * This method is thread safe.
     *
     * @param newDisposables disposables to add.
     */
    fun add(vararg newDisposables: Disposable) {
        synchronized(this) {
            for (newDisposable in newDisposables) {
                disposables.add(newDisposable)
            }
        }
    }

    /**
     * Disposes all [Disposable]s in this [CompositeDisposable].
     */
    override fun dispose() {
        synchronized(this) {
            for (disposable in disposables) {
                disposable.dispose()
            }
            // Clearing after disposing means a second dispose() does not dispose the same children
            // again.
            disposables.clear()
        }
    }
}
