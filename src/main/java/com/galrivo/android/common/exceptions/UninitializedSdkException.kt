package com.galrivo.android.common.exceptions

/**
 * Thrown when a part of the SDK is used before it has been initialised.
 */
class UninitializedSdkException(name: String) :
    IllegalStateException("$name is not initialized: call initContext() and configure() first")
