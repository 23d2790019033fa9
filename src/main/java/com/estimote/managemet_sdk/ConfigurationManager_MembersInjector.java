/*
 * Fills the three dependency fields of a ConfigurationManager from providers supplied at
 * construction. Each injectMembers call asks each provider for a value in turn (settings manager,
 * cloud manager, then scanning stack). Whether instances are shared across calls depends on the
 * providers passed in, not on this class.
 */
package com.estimote.managemet_sdk;

import com.estimote.internal_plugins_api.cloud.CloudManager;
import com.estimote.internal_plugins_api.legacy_settings.LegacySettingsManager;
import com.estimote.internal_plugins_api.scanning_stack.ScanningStack;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigurationManager_MembersInjector implements MembersInjector<ConfigurationManager> {
    private final Provider<LegacySettingsManager> legacySettingsManagerProvider;

    private final Provider<CloudManager> cloudManagerProvider;

    private final Provider<ScanningStack> scanningStackProvider;

    /**
     * The assert checks run only when the JVM has assertions enabled. Otherwise a null provider is
     * stored silently and only fails later, with a NullPointerException inside injectMembers.
     */
    public ConfigurationManager_MembersInjector(
            Provider<LegacySettingsManager> legacySettingsManagerProvider,
            Provider<CloudManager> cloudManagerProvider,
            Provider<ScanningStack> scanningStackProvider) {
        assert legacySettingsManagerProvider != null;
        this.legacySettingsManagerProvider = legacySettingsManagerProvider;
        assert cloudManagerProvider != null;
        this.cloudManagerProvider = cloudManagerProvider;
        assert scanningStackProvider != null;
        this.scanningStackProvider = scanningStackProvider;
    }

    public static MembersInjector<ConfigurationManager> create(
            Provider<LegacySettingsManager> legacySettingsManagerProvider,
            Provider<CloudManager> cloudManagerProvider,
            Provider<ScanningStack> scanningStackProvider) {
        return new ConfigurationManager_MembersInjector(
                legacySettingsManagerProvider, cloudManagerProvider, scanningStackProvider);
    }

    @Override
    public void injectMembers(ConfigurationManager instance) {
        // Rejecting null up front gives a clear message instead of a bare NullPointerException
        // from the first field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.legacySettingsManager = legacySettingsManagerProvider.get();
        instance.cloudManager = cloudManagerProvider.get();
        instance.scanningStack = scanningStackProvider.get();
    }
}
