/*
 * Supplies ContentTypeHeaderInterceptor instances, which need no dependencies, through one shared
 * factory; create always returns that instance, while get builds a new interceptor on each call.
 */
package com.estimote.cloud_plugin.internal.rest;

import dagger.internal.Factory;

public final class ContentTypeHeaderInterceptor_Factory implements Factory<ContentTypeHeaderInterceptor> {
  private static final ContentTypeHeaderInterceptor_Factory INSTANCE = new ContentTypeHeaderInterceptor_Factory();

  @Override
  public ContentTypeHeaderInterceptor get() {
    return new ContentTypeHeaderInterceptor();
  }

  public static Factory<ContentTypeHeaderInterceptor> create() {
    return INSTANCE;
  }
}
