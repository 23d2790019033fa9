/*
 * Exposes CloudPluginModule's Gson as a Provider, calling the module on each get and refusing
 * null. The component caches it, so every REST API factory receives the same Gson instance.
 */
package com.estimote.cloud_plugin.internal.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CloudPluginModule_ProvideGson$cloud_plugin_releaseFactory implements Factory<Gson> {
  private final CloudPluginModule module;

  public CloudPluginModule_ProvideGson$cloud_plugin_releaseFactory(CloudPluginModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    // A null Gson from the module raises NullPointerException here rather than later inside the
    // REST layer.
    return Preconditions.checkNotNull(
        module.provideGson$cloud_plugin_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(CloudPluginModule module) {
    return new CloudPluginModule_ProvideGson$cloud_plugin_releaseFactory(module);
  }
}
