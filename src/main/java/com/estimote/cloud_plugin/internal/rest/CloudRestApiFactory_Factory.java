/*
 * Assembles a CloudRestApiFactory from four providers: Gson plus the content-type, user-agent and
 * authorization interceptors. Every get pulls a fresh value from each provider and passes them to
 * the constructor in that fixed order, so whether the instances are shared depends on whether each
 * provider caches. In the component only Gson is cached, so each get yields new interceptors that
 * share one Gson.
 */
package com.estimote.cloud_plugin.internal.rest;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloudRestApiFactory_Factory implements Factory<CloudRestApiFactory> {
  private final Provider<Gson> gsonProvider;

  private final Provider<ContentTypeHeaderInterceptor> contentTypeHeaderProvider;

  private final Provider<UserAgentHeaderInterceptor> userAgentHeaderProvider;

  private final Provider<AuthorizationHeaderInterceptor> authorizationHeaderProvider;

  public CloudRestApiFactory_Factory(
      Provider<Gson> gsonProvider,
      Provider<ContentTypeHeaderInterceptor> contentTypeHeaderProvider,
      Provider<UserAgentHeaderInterceptor> userAgentHeaderProvider,
      Provider<AuthorizationHeaderInterceptor> authorizationHeaderProvider) {
    // Each null check is an assert, so it runs only when the JVM has assertions enabled.
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert contentTypeHeaderProvider != null;
    this.contentTypeHeaderProvider = contentTypeHeaderProvider;
    assert userAgentHeaderProvider != null;
    this.userAgentHeaderProvider = userAgentHeaderProvider;
    assert authorizationHeaderProvider != null;
    this.authorizationHeaderProvider = authorizationHeaderProvider;
  }

  @Override
  public CloudRestApiFactory get() {
    // The providers are invoked left to right, so Gson is obtained before any interceptor is
    // built.
    return new CloudRestApiFactory(
        gsonProvider.get(),
        contentTypeHeaderProvider.get(),
        userAgentHeaderProvider.get(),
        authorizationHeaderProvider.get());
  }

  public static Factory<CloudRestApiFactory> create(
      Provider<Gson> gsonProvider,
      Provider<ContentTypeHeaderInterceptor> contentTypeHeaderProvider,
      Provider<UserAgentHeaderInterceptor> userAgentHeaderProvider,
      Provider<AuthorizationHeaderInterceptor> authorizationHeaderProvider) {
    return new CloudRestApiFactory_Factory(
        gsonProvider, contentTypeHeaderProvider, userAgentHeaderProvider, authorizationHeaderProvider);
  }
}
