package com.galrivo.android.common.reactive.disposable

interface Disposable {
    /**
     * Adds this to composite disposable and returns itself.
     *
     * @return itself to allow for using it with subscriptions.
     */
    fun addTo(compositeDisposable: CompositeDisposable): Disposable {
        // Returns this rather than the composite, so the call can end a subscribe chain and still
        // yield the subscription.
        compositeDisposable.add(this)
        return this
    }

    /**
     * Disposes this disposable.
     */
    fun dispose()

    /**
     * Checks if this [Disposable] instance is in disposed state.
     */
    fun isDisposed(): Boolean
}
