/*
 * Supplies LegacySettingsManager values from the module's provideLegacySettingsManager method,
 * calling it again on every get. create and the constructor only store the module. The check in
 * get turns a null result into a NullPointerException with a fixed message.
 */
package com.estimote.managemet_sdk.dagger;

import com.estimote.internal_plugins_api.legacy_settings.LegacySettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagementSDKModule_ProvideLegacySettingsManagerFactory
        implements Factory<LegacySettingsManager> {
    private final ManagementSDKModule module;

    public ManagementSDKModule_ProvideLegacySettingsManagerFactory(ManagementSDKModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public LegacySettingsManager get() {
        return Preconditions.checkNotNull(
                module.provideLegacySettingsManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LegacySettingsManager> create(ManagementSDKModule module) {
        return new ManagementSDKModule_ProvideLegacySettingsManagerFactory(module);
    }
}
