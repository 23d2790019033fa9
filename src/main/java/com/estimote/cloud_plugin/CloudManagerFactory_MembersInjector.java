/*
 * Fills the cloudManager field of a CloudManagerFactory from a CloudManager provider. The
 * component calls injectMembers from its inject method, so the manager is fetched at injection
 * time, not when this injector is built.
 */
package com.estimote.cloud_plugin;

import com.estimote.internal_plugins_api.cloud.CloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CloudManagerFactory_MembersInjector
    implements MembersInjector<CloudManagerFactory> {
  private final Provider<CloudManager> cloudManagerProvider;

  public CloudManagerFactory_MembersInjector(Provider<CloudManager> cloudManagerProvider) {
    assert cloudManagerProvider != null;
    this.cloudManagerProvider = cloudManagerProvider;
  }

  public static MembersInjector<CloudManagerFactory> create(
      Provider<CloudManager> cloudManagerProvider) {
    return new CloudManagerFactory_MembersInjector(cloudManagerProvider);
  }

  @Override
  public void injectMembers(CloudManagerFactory instance) {
    // A null target fails fast with a descriptive NullPointerException instead of failing on the
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, but the component passes a cached provider, so repeated
    // injections receive the same CloudManager.
    instance.cloudManager = cloudManagerProvider.get();
  }
}
