package com.galrivo.android.location.modules.broadcast

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Processor

/**
 * Passes each value put on it to the subscribers of [events] and keeps the last one.
 */
class DataBus<T> {

    private val processor = Processor<T>()

    val events: Observable<T> = processor

    @Volatile
    var last: T? = null
        private set

    fun put(value: T) {
        last = value
        processor.onNext(value)
    }
}
