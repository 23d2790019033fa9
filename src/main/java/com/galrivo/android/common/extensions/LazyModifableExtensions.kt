@file:JvmName("LazyModifableKt")

package com.galrivo.android.common.extensions

/**
 * Creates new instance of [LazyModifable]
 */
internal inline fun <T> lazyModifable(noinline constructor: () -> T) = LazyModifable(constructor)
