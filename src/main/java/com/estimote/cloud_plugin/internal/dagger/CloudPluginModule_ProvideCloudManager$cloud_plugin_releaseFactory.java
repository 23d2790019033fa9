/*
 * Exposes CloudPluginModule's CloudManager method as a Provider. Each get first obtains a
 * CloudRestApi from restApiProvider, hands it to the module and checks that the returned manager
 * is non-null. The component passes its cached CloudRestApi provider here and caches this factory
 * in turn, so one manager wraps one REST API.
 */
package com.estimote.cloud_plugin.internal.dagger;

import com.estimote.cloud_plugin.internal.rest.CloudRestApi;
import com.estimote.internal_plugins_api.cloud.CloudManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CloudPluginModule_ProvideCloudManager$cloud_plugin_releaseFactory
    implements Factory<CloudManager> {
  private final CloudPluginModule module;
  private final Provider<CloudRestApi> restApiProvider;

  public CloudPluginModule_ProvideCloudManager$cloud_plugin_releaseFactory(
      CloudPluginModule module, Provider<CloudRestApi> restApiProvider) {
    assert module != null;
    this.module = module;
    assert restApiProvider != null;
    this.restApiProvider = restApiProvider;
  }

  @Override
  public CloudManager get() {
    // A null manager from the module throws NullPointerException with the message below, so
    // callers never receive null.
    return Preconditions.checkNotNull(
        module.provideCloudManager$cloud_plugin_release(restApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CloudManager> create(
      CloudPluginModule module, Provider<CloudRestApi> restApiProvider) {
    return new CloudPluginModule_ProvideCloudManager$cloud_plugin_releaseFactory(
        module, restApiProvider);
  }
}
