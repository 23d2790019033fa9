/*
 * Supplies ScanningStack values by calling the module's provideLegacyScanningStack method afresh
 * on each get; any caching comes from the wrapper the component adds. A null result raises a
 * NullPointerException instead of being returned.
 */
package com.estimote.managemet_sdk.dagger;

import com.estimote.internal_plugins_api.scanning_stack.ScanningStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagementSDKModule_ProvideLegacyScanningStackFactory
        implements Factory<ScanningStack> {
    private final ManagementSDKModule module;

    public ManagementSDKModule_ProvideLegacyScanningStackFactory(ManagementSDKModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ScanningStack get() {
        return Preconditions.checkNotNull(
                module.provideLegacyScanningStack(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ScanningStack> create(ManagementSDKModule module) {
        return new ManagementSDKModule_ProvideLegacyScanningStackFactory(module);
    }
}
