/*
 * Supplies CloudManager values by calling the module's provideCloudManager method on each get,
 * with no caching of its own. A null result becomes a NullPointerException, so callers of get
 * never receive null.
 */
package com.estimote.managemet_sdk.dagger;

import com.estimote.internal_plugins_api.cloud.CloudManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagementSDKModule_ProvideCloudManagerFactory implements Factory<CloudManager> {
    private final ManagementSDKModule module;

    public ManagementSDKModule_ProvideCloudManagerFactory(ManagementSDKModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public CloudManager get() {
        return Preconditions.checkNotNull(
                module.provideCloudManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CloudManager> create(ManagementSDKModule module) {
        return new ManagementSDKModule_ProvideCloudManagerFactory(module);
    }
}
