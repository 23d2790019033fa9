package com.galrivo.android.common.reactive

/**
 * An item or an error of an [Observable] as a value.
 */
sealed class Notification<out T> {

    data class OnNext<out T>(val value: T) : Notification<T>()

    data class OnError(val throwable: Throwable) : Notification<Nothing>()
}
