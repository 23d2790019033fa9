/*
 * Supplies the application Context by asking CloudPluginModule for it on every get call, and
 * rejects a null result. The component wraps this factory in a caching provider, so the module is
 * asked only once.
 */
package com.estimote.cloud_plugin.internal.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CloudPluginModule_ProvideApplicationContext$cloud_plugin_releaseFactory
    implements Factory<Context> {
  private final CloudPluginModule module;

  public CloudPluginModule_ProvideApplicationContext$cloud_plugin_releaseFactory(
      CloudPluginModule module) {
    // The null check is an assert, so it runs only when the JVM has assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideApplicationContext$cloud_plugin_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(CloudPluginModule module) {
    return new CloudPluginModule_ProvideApplicationContext$cloud_plugin_releaseFactory(module);
  }
}
