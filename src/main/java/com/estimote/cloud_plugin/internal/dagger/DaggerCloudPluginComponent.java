/*
 * Wires the cloud plugin's object graph from a CloudPluginModule and uses it to inject a
 * CloudManager into CloudManagerFactory instances. Builder requires the module, the private
 * constructor runs initialize once to link the providers, and inject delegates to the members
 * injector. Gson, Context, SharedPreferences, CloudRestApi and CloudManager are cached per
 * component, while the header interceptors and the REST API factory are created anew whenever
 * their providers are asked. None of these objects is built until the first inject call pulls the
 * CloudManager.
 */
package com.estimote.cloud_plugin.internal.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import com.estimote.cloud_plugin.CloudManagerFactory;
import com.estimote.cloud_plugin.CloudManagerFactory_MembersInjector;
import com.estimote.cloud_plugin.internal.rest.AuthorizationHeaderInterceptor;
import com.estimote.cloud_plugin.internal.rest.AuthorizationHeaderInterceptor_Factory;
import com.estimote.cloud_plugin.internal.rest.CloudRestApi;
import com.estimote.cloud_plugin.internal.rest.CloudRestApiFactory;
import com.estimote.cloud_plugin.internal.rest.CloudRestApiFactory_Factory;
import com.estimote.cloud_plugin.internal.rest.ContentTypeHeaderInterceptor_Factory;
import com.estimote.cloud_plugin.internal.rest.UserAgentHeaderInterceptor;
import com.estimote.cloud_plugin.internal.rest.UserAgentHeaderInterceptor_Factory;
import com.estimote.internal_plugins_api.cloud.CloudManager;
import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCloudPluginComponent implements CloudPluginComponent {
  private Provider<Gson> provideGson$cloud_plugin_releaseProvider;

  private Provider<Context> provideApplicationContext$cloud_plugin_releaseProvider;

  private Provider<UserAgentHeaderInterceptor> userAgentHeaderInterceptorProvider;

  private Provider<SharedPreferences> provideSharedPreferences$cloud_plugin_releaseProvider;

  private Provider<AuthorizationHeaderInterceptor> authorizationHeaderInterceptorProvider;

  private Provider<CloudRestApiFactory> cloudRestApiFactoryProvider;

  private Provider<CloudRestApi> provideCloudRestApi$cloud_plugin_releaseProvider;

  private Provider<CloudManager> provideCloudManager$cloud_plugin_releaseProvider;

  private MembersInjector<CloudManagerFactory> cloudManagerFactoryMembersInjector;

  private DaggerCloudPluginComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned in dependency order because each create call captures the field's
   * current value; moving a line above the provider it reads would hand it null.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck.provider memoizes the first result under a lock, so this component calls the
    // module's Gson method at most once.
    this.provideGson$cloud_plugin_releaseProvider =
        DoubleCheck.provider(
            CloudPluginModule_ProvideGson$cloud_plugin_releaseFactory.create(
                builder.cloudPluginModule));

    this.provideApplicationContext$cloud_plugin_releaseProvider =
        DoubleCheck.provider(
            CloudPluginModule_ProvideApplicationContext$cloud_plugin_releaseFactory.create(
                builder.cloudPluginModule));

    // Left uncached, so each get builds a new UserAgentHeaderInterceptor, but it reads the cached
    // Context, so all instances share one application Context.
    this.userAgentHeaderInterceptorProvider =
        UserAgentHeaderInterceptor_Factory.create(provideApplicationContext$cloud_plugin_releaseProvider);

    this.provideSharedPreferences$cloud_plugin_releaseProvider =
        DoubleCheck.provider(
            CloudPluginModule_ProvideSharedPreferences$cloud_plugin_releaseFactory.create(
                builder.cloudPluginModule, provideApplicationContext$cloud_plugin_releaseProvider));

    this.authorizationHeaderInterceptorProvider =
        AuthorizationHeaderInterceptor_Factory.create(
            provideSharedPreferences$cloud_plugin_releaseProvider);

    // ContentTypeHeaderInterceptor needs no inputs, so its shared stateless factory is passed
    // directly rather than kept in a field.
    this.cloudRestApiFactoryProvider =
        CloudRestApiFactory_Factory.create(
            provideGson$cloud_plugin_releaseProvider,
            ContentTypeHeaderInterceptor_Factory.create(),
            userAgentHeaderInterceptorProvider,
            authorizationHeaderInterceptorProvider);

    // Caching here means the unscoped CloudRestApiFactory provider above is asked only once, when
    // the first CloudRestApi is needed.
    this.provideCloudRestApi$cloud_plugin_releaseProvider =
        DoubleCheck.provider(
            CloudPluginModule_ProvideCloudRestApi$cloud_plugin_releaseFactory.create(
                builder.cloudPluginModule, cloudRestApiFactoryProvider));

    this.provideCloudManager$cloud_plugin_releaseProvider =
        DoubleCheck.provider(
            CloudPluginModule_ProvideCloudManager$cloud_plugin_releaseFactory.create(
                builder.cloudPluginModule, provideCloudRestApi$cloud_plugin_releaseProvider));

    // The injector captures the cached CloudManager provider, so every CloudManagerFactory
    // injected by this component gets the same manager.
    this.cloudManagerFactoryMembersInjector =
        CloudManagerFactory_MembersInjector.create(provideCloudManager$cloud_plugin_releaseProvider);
  }

  @Override
  public void inject(CloudManagerFactory cloudManagerFactory) {
    cloudManagerFactoryMembersInjector.injectMembers(cloudManagerFactory);
  }

  public static final class Builder {
    private CloudPluginModule cloudPluginModule;

    private Builder() {}

    public CloudPluginComponent build() {
      // build fails with IllegalStateException naming the module class when cloudPluginModule was
      // never called.
      if (cloudPluginModule == null) {
        throw new IllegalStateException(CloudPluginModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerCloudPluginComponent(this);
    }

    public Builder cloudPluginModule(CloudPluginModule cloudPluginModule) {
      // A null module is rejected immediately with NullPointerException; calling this twice keeps
      // the last module.
      this.cloudPluginModule = Preconditions.checkNotNull(cloudPluginModule);
      return this;
    }
  }
}
