/*
 * Creates a new AuthorizationHeaderInterceptor on every get, handing it the SharedPreferences from
 * its provider. The component passes a cached SharedPreferences provider, so every interceptor
 * shares the same preferences instance.
 */
package com.estimote.cloud_plugin.internal.rest;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthorizationHeaderInterceptor_Factory
    implements Factory<AuthorizationHeaderInterceptor> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AuthorizationHeaderInterceptor_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public AuthorizationHeaderInterceptor get() {
    // Nothing is cached here: the interceptor is built per call, and one call happens per
    // CloudRestApiFactory the component creates.
    return new AuthorizationHeaderInterceptor(sharedPreferencesProvider.get());
  }

  public static Factory<AuthorizationHeaderInterceptor> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AuthorizationHeaderInterceptor_Factory(sharedPreferencesProvider);
  }
}
