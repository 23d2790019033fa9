@file:JvmName("Action1GroupObservableKt")

package com.galrivo.android.common.reactive.extensions

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.sdk.listeners.group.Action1Group

/**
 * Transforms [Observable] to Action1Group in the way, which synchronizes the internals of Action1Group.
 */
fun <T> Observable<T>.toAction1Group(): Action1Group<T> = Action1GroupObservable(this)
