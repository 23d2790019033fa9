/*
 * Gives subscribers a one-time dispose: an atomic flag lets only the first dispose or terminal
 * call proceed, which then disposes every registered child under the list's lock and calls the
 * onDispose hook.
 */
package com.galrivo.android.common.reactive.subscribers

import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.CompositeDisposable
import com.galrivo.android.common.reactive.disposable.Disposable
import java.util.concurrent.atomic.AtomicBoolean

abstract class AtomicSubscriber<T> : Subscriber<T> {
	private val subscriptions = mutableListOf<Disposable>()
	private val disposed = AtomicBoolean(false)

	override fun isDisposed(): Boolean {
		return disposed.get()
	}

	/**
	 * Returns true only for the caller that flips the flag, so later calls do nothing and
	 * onDispose runs at most once.
	 */
	protected fun compareAndDispose(): Boolean {
		val compareAndDisposed = disposed.compareAndSet(false, true)

		if (compareAndDisposed) {
			synchronized(subscriptions) {
				subscriptions.forEach { it.dispose() }
			}
			onDispose()
		}

		return compareAndDisposed
	}

	override fun dispose() {
		if (disposed.compareAndSet(false, true)) {
			synchronized(subscriptions) {
				subscriptions.forEach { it.dispose() }
			}
			onDispose()
		}
	}

	protected open fun onDispose() {

	}

	protected fun callIfNotDisposed(action: () -> Unit) {
		if (isDisposed().not()) {
			action()
		}
	}

	/**
	 * Runs action after disposal, and only if this call did the disposing, so a second terminal
	 * signal is ignored.
	 */
	protected fun callAndDispose(action: () -> Unit) {
		if (compareAndDispose()) {
			action()
		}
	}

	override fun add(vararg disposables: Disposable) {
		synchronized(subscriptions) {
			subscriptions.addAll(disposables)
		}
	}

	override fun remove(vararg disposables: Disposable) {
		synchronized(subscriptions) {
			subscriptions.removeAll(disposables)
		}
	}

	override fun addTo(compositeDisposable: CompositeDisposable): Disposable {
		return super.addTo(compositeDisposable)
	}
}
