/*
 * Dagger Factory that supplies SharedPreferences. Its get method asks contextProvider for a
 * Context, passes it to the module's provideSharedPreferences under its JVM name, and throws a
 * NullPointerException if the result is null. It keeps no value of its own, so each get calls the
 * module again; the static create is the same as the constructor.
 */
package com.estimote.cloud_plugin.internal.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CloudPluginModule_ProvideSharedPreferences$cloud_plugin_releaseFactory
    implements Factory<SharedPreferences> {
  private final CloudPluginModule module;
  private final Provider<Context> contextProvider;

  public CloudPluginModule_ProvideSharedPreferences$cloud_plugin_releaseFactory(
      CloudPluginModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.provideSharedPreferences$cloud_plugin_release(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      CloudPluginModule module, Provider<Context> contextProvider) {
    return new CloudPluginModule_ProvideSharedPreferences$cloud_plugin_releaseFactory(
        module, contextProvider);
  }
}
