/*
 * Records signals for tests and lets a test thread wait on them with a timeout. The callbacks
 * store the first and last item, the error or completion flag, then release semaphores that the
 * get methods acquire. A terminal signal releases the next, error and complete semaphores at once,
 * so a waiting getter wakes and reports which signal arrived.
 */
package com.galrivo.android.common.reactive.subscribers

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * The subscriber waits for signals from the publisher, failing after a timeout.
 */
class TestSubscriber<T>: AtomicSubscriber<T>() {

	private var completed: Boolean = false
	private var error: Throwable? = null
	private var first: T? = null
	private var last: T? = null

	/**
	 * Timeout in milliseconds used when a get method is called without an argument.
	 */
	val DEFAULT_TIMEOUT: Long = 3000

	private val onNextSemaphore = Semaphore(0)
	private val onErrorSemaphore = Semaphore(0)
	private val onCompleteSemaphore = Semaphore(0)
	private val onDisposeSemaphore = Semaphore(0)

	override fun onNext(t: T) {
		if (first == null) first = t
		last = t
		onNextSemaphore.release()
	}

	override fun onComplete() {
		callAndDispose {
			completed = true
			onCompleteSemaphore.release()
			onErrorSemaphore.release()
			onNextSemaphore.release()
		}
	}

	override fun onError(t: Throwable) {
		callAndDispose {
			error = t
			onErrorSemaphore.release()
			onCompleteSemaphore.release()
			onNextSemaphore.release()
		}
	}

	/**
	 * Dispose, whether from a terminal signal or a direct call, releases this semaphore once,
	 * since the base class runs onDispose only for the first disposal.
	 */
	override fun onDispose() {
		super.onDispose()
		onDisposeSemaphore.release()
	}

	private fun waitForNext(timeout: Long) {
		// When no permit arrives in time, the message names a stored error first, then completion,
		// then a plain timeout.
		if (!onNextSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
			when {
				(error != null) -> throw IllegalStateException("Waited for OnNext but OnError called", error)
				(completed) -> throw IllegalStateException("Waited for OnNext but OnComplete called")
				else -> throw IllegalStateException("Waiting for OnNext timed out after ${timeout} ms.")
			}
		}
	}

	private fun waitForError(timeout: Long) {
		if (!onErrorSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
			when {
				completed-> throw IllegalStateException("Waited for OnNext but OnError called")
				else -> throw IllegalStateException("Waiting for OnError timed out after $timeout ms")
			}
		}
	}

	private fun waitForComplete(timeout: Long) {
		if (!onCompleteSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
			when {
				(error != null) -> throw IllegalStateException("Waited for OnComplete but OnError called", error)
				else -> throw IllegalStateException("Waiting for OnComplete timed out after ${timeout} ms.")
			}
		}
	}

	private fun waitForDispose(timeout: Long) {
		if (!onDisposeSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
			throw IllegalStateException("Waiting for OnDispose timed out after ${timeout} ms.")
		}
	}

	/**
	 * After completion without items, the permit released by onComplete lets waitForNext pass, so
	 * this throws No values received instead of timing out.
	 */
	fun getFirst(timeout: Long = DEFAULT_TIMEOUT): T {
		waitForNext(timeout)
		return when {
			first != null -> first!!
			error != null -> throw IllegalStateException("Waited for item but error received", error)
			else -> throw IllegalStateException("No values received")
		}
	}

	fun getLast(timeout: Long = DEFAULT_TIMEOUT): T {
		waitForComplete(timeout)
		return when {
			last != null -> last!!
			error != null -> throw IllegalStateException("Error received", error)
			else -> throw IllegalStateException("No values received")
		}
	}

	/**
	 * Completion also releases the error semaphore, so after onComplete this throws No error
	 * received at once.
	 */
	fun getError(timeout: Long = DEFAULT_TIMEOUT): Throwable {
		waitForError(timeout)
		return error ?: throw IllegalStateException("No error received")
	}
}
