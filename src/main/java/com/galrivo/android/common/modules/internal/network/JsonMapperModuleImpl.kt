/*
 * Provides one shared Jackson ObjectMapper for the network code, set up for Kotlin classes.
 */
package com.galrivo.android.common.modules.internal.network

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.galrivo.android.common.factory.provideSingleton

internal class JsonMapperModuleImpl : JsonMapperModule {

    /**
     * Unknown JSON fields are skipped instead of failing the read.
     */
    override val jsonMapper: ObjectMapper by provideSingleton {
        ObjectMapper()
            .registerModule(KotlinModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }
}
