/*
 * Acts as a zero-argument factory: each call builds a new CompositeDisposable, so callers never
 * share one through this function.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.common.reactive.disposable.CompositeDisposable

internal object ForegroundPositioningServiceServiceStartedCompositeDisposableClosure2 : () -> CompositeDisposable {
    override fun invoke(): CompositeDisposable {
        return CompositeDisposable()
    }
}
