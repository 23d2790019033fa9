/*
 * Supplies the environment configuration through the provideSingleton delegate.
 */
package com.galrivo.android.map.modules

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.map.config.EnvironmentConfig

class EnvironmentModuleImpl : EnvironmentModule {

    /**
     * Built from two fixed boolean arguments, false then true.
     */
    override val environmentConfig: EnvironmentConfig by provideSingleton {
        EnvironmentConfig(
                false,
                true
        )
    }
}
