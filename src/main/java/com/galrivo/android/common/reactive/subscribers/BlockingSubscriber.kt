package com.galrivo.android.common.reactive.subscribers

import java.util.concurrent.Semaphore

/**
 * The Subscriber waits synchronously for signals from the publisher.
 */
class BlockingSubscriber<T>: AtomicSubscriber<T>() {

	private var completed: Boolean = false
	private var error: Throwable? = null
	private var first: T? = null
	private var last: T? = null

	/**
	 * Every semaphore starts with zero permits, so each wait blocks until the matching release.
	 */
	private val onNextSemaphore = Semaphore(0)
	private val onErrorSemaphore = Semaphore(0)
	private val onCompleteSemaphore = Semaphore(0)

	/**
	 * Each item adds one permit, and every getFirst call consumes one.
	 */
	override fun onNext(t: T) {
		if (first == null) first = t
		last = t
		onNextSemaphore.release()
	}

	override fun onComplete() {
		// The terminal signal releases all three semaphores, so a caller blocked in any getter
		// wakes and falls through to the result checks.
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

	private fun waitForNext() {
		onNextSemaphore.acquire()
	}

	private fun waitForError() {
		onErrorSemaphore.acquire()
	}

	private fun waitForComplete() {
		onCompleteSemaphore.acquire()
	}

	/**
	 *  Returns first item or an exception.
	 *  @throws IllegalStateException when no values received.
	 *  @throws Throwable when blocking subscriber error received.
	 */
	fun getFirst(): T {
		// There is no timeout, so this blocks until an item or a terminal signal arrives. `first`
		// stays the earliest item across calls.
		waitForNext()

		val firstCopy = first
		val errorCopy = error

		return when {
			(firstCopy != null) -> firstCopy
			(errorCopy != null) -> throw errorCopy
			else -> throw IllegalStateException("No values received")
		}
	}

	/**
	 * Returns last item or an exception.
	 * @throws IllegalStateException when no values received.
	 * @throws Throwable when blocking subscriber error received.
	 */
	fun getLast(): T {
		// An error also releases this permit, so a failed stream reaches the throw below.
		waitForComplete()

		val lastCopy = last
		val errorCopy = error

		return when {
			(lastCopy != null) -> lastCopy
			(errorCopy != null) -> throw errorCopy
			else -> throw IllegalStateException("No values received")
		}
	}

	/**
	 * Returns error or throws an exception.
	 * @throws IllegalStateException when no error received.
	 */
	fun getError(): Throwable {
		// Completion also releases this permit, so a completed stream ends in "No error received".
		waitForError()

		val errorCopy = error

		return errorCopy ?: throw IllegalStateException("No error received")
	}
}
