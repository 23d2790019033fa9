/*
 * Builds the CloudRestApi on each get by fetching a CloudRestApiFactory from its provider and
 * passing it to CloudPluginModule, rejecting a null result. In the component the factory provider
 * is unscoped, so every get here would construct a fresh CloudRestApiFactory. The component's
 * caching wrapper around this class keeps that to a single call.
 */
package com.estimote.cloud_plugin.internal.dagger;

import com.estimote.cloud_plugin.internal.rest.CloudRestApi;
import com.estimote.cloud_plugin.internal.rest.CloudRestApiFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CloudPluginModule_ProvideCloudRestApi$cloud_plugin_releaseFactory
    implements Factory<CloudRestApi> {
  private final CloudPluginModule module;
  private final Provider<CloudRestApiFactory> cloudRestApiFactoryProvider;

  public CloudPluginModule_ProvideCloudRestApi$cloud_plugin_releaseFactory(
      CloudPluginModule module, Provider<CloudRestApiFactory> cloudRestApiFactoryProvider) {
    assert module != null;
    this.module = module;
    assert cloudRestApiFactoryProvider != null;
    this.cloudRestApiFactoryProvider = cloudRestApiFactoryProvider;
  }

  @Override
  public CloudRestApi get() {
    // Preconditions.checkNotNull throws NullPointerException with the given message when the
    // module returns null.
    return Preconditions.checkNotNull(
        module.provideCloudRestApi$cloud_plugin_release(cloudRestApiFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CloudRestApi> create(
      CloudPluginModule module, Provider<CloudRestApiFactory> cloudRestApiFactoryProvider) {
    return new CloudPluginModule_ProvideCloudRestApi$cloud_plugin_releaseFactory(
        module, cloudRestApiFactoryProvider);
  }
}
