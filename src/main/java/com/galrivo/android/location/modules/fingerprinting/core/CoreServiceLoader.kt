/*
 * Loads the ipscore_android native library once per process, using an atomic flag so that
 * concurrent callers never load it twice.
 */
package com.galrivo.android.location.modules.fingerprinting.core

import java.util.concurrent.atomic.AtomicBoolean

internal object CoreServiceLoader {
    private val libraryLoaded = AtomicBoolean(false)

    fun load() {
        // Only the caller that flips the flag from false to true performs the load.
        if (libraryLoaded.compareAndSet(false, true))
            System.loadLibrary("ipscore_android")
    }
}
