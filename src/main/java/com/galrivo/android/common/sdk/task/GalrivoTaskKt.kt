/*
 * Wraps an Observable in GalrivoTaskImpl with its default executor and scheduler.
 */
@file:JvmName("GalrivoTaskKt")

package com.galrivo.android.common.sdk.task

import com.galrivo.android.common.reactive.Observable

fun <T : Any> Observable<T>.toGalrivoTask(): GalrivoTask<T> = GalrivoTaskImpl(this)
