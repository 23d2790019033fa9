/*
 * Builds a new UserAgentHeaderInterceptor on each get from the Context its provider returns. The
 * component supplies its cached application Context, so every interceptor receives the same
 * Context.
 */
package com.estimote.cloud_plugin.internal.rest;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserAgentHeaderInterceptor_Factory implements Factory<UserAgentHeaderInterceptor> {
  private final Provider<Context> contextProvider;

  public UserAgentHeaderInterceptor_Factory(Provider<Context> contextProvider) {
    // This null check is an assert and runs only when assertions are enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserAgentHeaderInterceptor get() {
    return new UserAgentHeaderInterceptor(contextProvider.get());
  }

  public static Factory<UserAgentHeaderInterceptor> create(Provider<Context> contextProvider) {
    return new UserAgentHeaderInterceptor_Factory(contextProvider);
  }
}
