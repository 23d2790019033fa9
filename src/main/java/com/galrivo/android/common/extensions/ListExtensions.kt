/*
 * Walk a List by index instead of an Iterator, forward or backward, skipping null elements.
 */
package com.galrivo.android.common.extensions

internal inline fun <T> List<T>.forEachWithoutAllocations(action: (T) -> Unit) {
    // On an empty list size - 1 is -1, so the range is empty and action never runs.
    for (index in 0..(size - 1)) getOrNull(index)?.let(action)
}

internal inline fun <T> List<T>.forEachWithoutAllocationsIndexed(action: (Int, T) -> Unit) {
    for (index in 0..(size - 1)) getOrNull(index)?.let { action(index, it) }
}

internal inline fun <T> List<T>.forEachWithoutAllocationsReverse(action: (T) -> Unit) {
    for (index in (size - 1) downTo 0) getOrNull(index)?.let(action)
}

internal inline fun <T> List<T>.forEachWithoutAllocationsIndexedReverse(action: (Int, T) -> Unit) {
    for (index in (size - 1) downTo 0) getOrNull(index)?.let { action(index, it) }
}
