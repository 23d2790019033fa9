/*
 * Declares the module that exposes the map's environment configuration.
 */
package com.galrivo.android.map.modules

import com.galrivo.android.map.config.EnvironmentConfig

interface EnvironmentModule {

    /**
     * Environment configuration.
     */
    val environmentConfig: EnvironmentConfig
}
