package com.galrivo.android.common.factory

import com.galrivo.android.common.reactive.Observable

/**
 * Holds the component of one part of the SDK; [reset] drops it so that it is built anew on next use.
 */
interface Factory {

    fun reset()

    /**
     * Emits each time the factory is reset.
     */
    fun resetEvents(): Observable<Unit>
}
