/*
 * Application subclass that starts the app's shared services in onCreate: date handling, network
 * inspection, crash reporting, the Realm database, the Retrofit client, optional Parse, routes for
 * every supported module, the image loader, foreground/background tracking, a third-party SDK and
 * the beacons service. It keeps a static application Context for code that has none. It also hands
 * the Retrofit instance and background state to callers holding the application object. Realm and
 * Retrofit are configured before the routes and services set up later in onCreate.
 */
package us.elrotro.conferenceapp2;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galrivo.android.common.sdk.GalrivoSdk;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.parse.Parse;
import com.splunk.mint.Mint;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;

import java.util.concurrent.TimeUnit;

import net.danlew.android.joda.JodaTimeAndroid;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import us.elrotro.conferenceapp2.managers.Router;
import us.elrotro.conferenceapp2.module.ModuleFactory;
import us.elrotro.conferenceapp2.module.ModuleManager;
import us.elrotro.conferenceapp2.module.abstracts.AbstractsDeserializer;
import us.elrotro.conferenceapp2.module.abstracts.RealmIntDeserializer;
import us.elrotro.conferenceapp2.module.abstracts.ResponseAbstractsConfiguration;
import us.elrotro.conferenceapp2.module.abstracts.model.RealmInt;
import us.elrotro.conferenceapp2.module.beacons.service.BeaconsService;
import us.elrotro.conferenceapp2.utils.state.ApplicationStateProvider;
import us.elrotro.conferenceappdemo.R;

public class HomeApplication extends MultiDexApplication {

    /**
     * Set in onCreate to the application context; getContext returns null before then.
     */
    private static Context context;

    private ApplicationStateProvider applicationStateProvider;

    private Retrofit mRetrofit;

    private RealmConfiguration mRealmConfiguration;

    public static Context getContext() {
        return context;
    }

    /**
     * Wall-clock milliseconds taken in onCreate right after Realm and Retrofit setup.
     */
    long time;

    public static void initImageLoader(final Context context) {
        // The memory cache gets one eighth of the maximum heap, so a 256 MB heap gives a 32 MB LRU
        // cache. Decoded images are capped at screen size and only one size per image is kept.
        // Three threads load images, and the newest request is served first.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        MemoryCache memoryCache = new LruMemoryCache(memoryCacheSize);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.MAX_PRIORITY)
                .memoryCache(memoryCache)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCacheExtraOptions(width, height)
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        JodaTimeAndroid.init(this);
        Stetho.initializeWithDefaults(this);
        initTimber();
        initSplunk();
        initFabric();
        initRealm();
        initRetrofit();

        time = System.currentTimeMillis();
        context = getApplicationContext();


        //Initialize Parse.com connection
        if (context.getResources().getBoolean(R.bool.enableParse)) {
            Parse.initialize(this, Constant.PARSE_APPLICATION_KEY, Constant.PARSE_CLIENT_KEY);
        }

        // set router context
        Router.sharedRouter().setContext(getApplicationContext());

        // map all supported modules
        for (String moduleTag : ModuleFactory.SUPPORTED_MODULES) {
            // Each supported module tag gets two routes, one with an action id and one without,
            // and both are handled by the ModuleManager singleton.
            Router.sharedRouter().map(moduleTag + "/:moduleType/:action_id/", ModuleManager.getInstance());
            Router.sharedRouter().map(moduleTag + "/:moduleType/", ModuleManager.getInstance());
        }

        initImageLoader(getApplicationContext());
        initStateProvider();
        initGalrivo();

        BeaconsService.start(this);
    }

    private void initSplunk() {
        Mint.initAndStartSession(this, Constant.BUGSENSE_KEY);
    }

    private void initFabric() {
        Fabric.with(this, new Crashlytics());
    }

    private void initTimber() {
    }

    private void initRealm() {
        Realm.init(this);

        // The database file is ma.realm at schema version 0. When the schema no longer matches,
        // the stored file is deleted rather than migrated, so local data is lost.
        mRealmConfiguration = new RealmConfiguration.Builder()
                .name("ma.realm")
                .schemaVersion(0)
                .deleteRealmIfMigrationNeeded()
                .build();

        Realm.setDefaultConfiguration(mRealmConfiguration);
    }

    private void initRetrofit() {
        // Custom Gson deserializers handle the abstracts configuration response and lists of
        // RealmInt. OkHttp adds the Stetho interceptor and 60-second connect, read and write
        // timeouts. Responses are converted by Gson, and calls can be returned as RxJava
        // observables.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ResponseAbstractsConfiguration.class, new AbstractsDeserializer())
                .registerTypeAdapter(new TypeToken<RealmList<RealmInt>>() {}.getType(), new RealmIntDeserializer())
                .create();

        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new StethoInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(Constant.CONFIGURATION_DOMAIN)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        mRetrofit = retrofitBuilder.build();
    }

    public void initStateProvider() {
        // The provider is created only once, while registerCallbacks runs on every call.
        if (applicationStateProvider == null) applicationStateProvider = new ApplicationStateProvider();
        applicationStateProvider.registerCallbacks(this);
    }

    public boolean isAppInBackground() {
        // Needs initStateProvider to have run first, as onCreate does.
        return applicationStateProvider.isAppInBackground();
    }

    public Retrofit getRetrofit() {
        // Builds the client on demand if onCreate has not done so yet.
        if (mRetrofit == null) initRetrofit();
        return mRetrofit;
    }

    private void initGalrivo() {
        // The SDK receives the application before it is configured with its key.
        GalrivoSdk.initContext(this);
        GalrivoSdk.configure("YOUR_GALRIVO_API_KEY");
    }

}
