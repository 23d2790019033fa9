/*
 * Forwards signals to three lambdas: items pass only while not disposed, and the first error or
 * completion disposes and runs its lambda once.
 */
package com.galrivo.android.common.reactive.subscribers

class LambdaSubscriber<T>(
	private val onCompleteAction: () -> Unit,
	private val onNextAction: (T) -> Unit,
	private val onErrorAction: (Throwable) -> Unit
) : AtomicSubscriber<T>() {

	override fun onNext(t: T) {
		callIfNotDisposed {
			onNextAction(t)
		}
	}

	override fun onError(t: Throwable) {
		callAndDispose {
			onErrorAction(t)
		}
	}

	override fun onComplete() {
		callAndDispose {
			onCompleteAction()
		}
	}
}
