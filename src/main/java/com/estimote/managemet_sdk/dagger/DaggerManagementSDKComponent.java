/*
 * Builds the object graph that supplies a ConfigurationManager with its settings manager, cloud
 * manager and scanning stack. A caller gets a Builder, sets the ManagementSDKModule, calls build,
 * then passes ConfigurationManager instances to inject. Construction wraps each module factory in
 * a caching provider and hands the three providers to one members injector. As a result, every
 * ConfigurationManager injected by the same component shares the same three instances.
 */
package com.estimote.managemet_sdk.dagger;

import com.estimote.internal_plugins_api.cloud.CloudManager;
import com.estimote.internal_plugins_api.legacy_settings.LegacySettingsManager;
import com.estimote.internal_plugins_api.scanning_stack.ScanningStack;
import com.estimote.managemet_sdk.ConfigurationManager;
import com.estimote.managemet_sdk.ConfigurationManager_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerManagementSDKComponent implements ManagementSDKComponent {
    private Provider<LegacySettingsManager> provideLegacySettingsManagerProvider;

    private Provider<CloudManager> provideCloudManagerProvider;

    private Provider<ScanningStack> provideLegacyScanningStackProvider;

    private MembersInjector<ConfigurationManager> configurationManagerMembersInjector;

    private DaggerManagementSDKComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each DoubleCheck wrapper caches the first value its module method returns and hands that
     * value back on every later get. For example, injecting two ConfigurationManager objects calls
     * provideCloudManager only once.
     */
    private void initialize(final Builder builder) {

        this.provideLegacySettingsManagerProvider =
                DoubleCheck.provider(
                        ManagementSDKModule_ProvideLegacySettingsManagerFactory.create(
                                builder.managementSDKModule));

        this.provideCloudManagerProvider =
                DoubleCheck.provider(
                        ManagementSDKModule_ProvideCloudManagerFactory.create(
                                builder.managementSDKModule));

        this.provideLegacyScanningStackProvider =
                DoubleCheck.provider(
                        ManagementSDKModule_ProvideLegacyScanningStackFactory.create(
                                builder.managementSDKModule));

        this.configurationManagerMembersInjector =
                ConfigurationManager_MembersInjector.create(
                        provideLegacySettingsManagerProvider,
                        provideCloudManagerProvider,
                        provideLegacyScanningStackProvider);
    }

    @Override
    public void inject(ConfigurationManager configurationManager) {
        configurationManagerMembersInjector.injectMembers(configurationManager);
    }

    public static final class Builder {
        private ManagementSDKModule managementSDKModule;

        private Builder() {
        }

        /**
         * The module must be set before build, or the factories would hold a null module. The
         * check fails fast here with IllegalStateException instead.
         */
        public ManagementSDKComponent build() {
            if (managementSDKModule == null) {
                throw new IllegalStateException(
                        ManagementSDKModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerManagementSDKComponent(this);
        }

        /**
         * A null module is rejected immediately with a NullPointerException rather than being left
         * for build to catch.
         */
        public Builder managementSDKModule(ManagementSDKModule managementSDKModule) {
            this.managementSDKModule = Preconditions.checkNotNull(managementSDKModule);
            return this;
        }
    }
}
