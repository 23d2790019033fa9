/*
 * Opens the abstracts list screen and refreshes the stored abstracts configuration from the
 * server. launch reads the optional actionType parameter and requires a non-empty module id. It
 * passes the module's features and id to an AbstractsMainList fragment, pushes that fragment onto
 * the back stack and marks the module launched. getConfiguration fetches the app's configuration
 * on an IO thread, replaces the stored abstracts data on the main thread and posts a
 * ConfigurationChangedEvent so that listeners can reload. The Retrofit service is created lazily
 * and shared statically.
 */
package us.elrotro.conferenceapp2.module.abstracts;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.HomeApplication;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.abstracts.event.ConfigurationChangedEvent;
import us.elrotro.conferenceapp2.module.abstracts.fragment.AbstractsMainList;

public class AbstractsModule extends BaseModule {


    public static final String TAG = "abstract";
    private static ApiService mApiService;

    public static final int FEATURE_SAMPLE = 100;

    /**
     * Maps action type names to codes; "default" (0) is the only entry, and the map is read-only
     * after class initialisation.
     */
    public static final Map<String, Integer> ALLOWED_ACTION_MODES;

    static {
        Map<String, Integer> aMap = new HashMap<>();
        aMap.put("default", 0);
        ALLOWED_ACTION_MODES = Collections.unmodifiableMap(aMap);
    }

    public static void getConfiguration(){
        getApiService().getConfiguration(Constant.APP_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseAbstractsConfiguration>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed and no event is posted, so listeners keep the
                        // data that is already stored.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseAbstractsConfiguration configuration) {
                        // Passing true wipes all stored abstracts, categories, authors and places
                        // before saving, so the store mirrors the latest reply.
                        configuration.saveConfigToRealm(true);
                        EventBus.getDefault().post(new ConfigurationChangedEvent());
                    }
                });
    }

    /*

     * @param _id module identifier

     * @param actionParams parameters from url

    */

    public AbstractsModule(String _id, Map<String, String> actionParams) {

        super(TAG, _id, actionParams);

    }

    @Override
    protected void prepareModule() {
        // TODO verify id and session
        if (id == null || id.equals("")) {
            throw new NullPointerException("id cannot be null");
        }
    }

    @Override

    public boolean launch() throws ModuleNotPreparedException {

        // Look up actionParams["actionType"] in the allowed action modes

        Integer actionType = null;


        String actionTypeString = this.actionParams.get("actionType");

        if (actionTypeString != null) {

            // An unknown actionType gives null, and launch does not use the looked-up value
            // afterwards.
            actionType = ALLOWED_ACTION_MODES.get(actionTypeString);

        }

        // TODO verify id and session
        if (id == null || id.equals("")) {
            // An empty id is rejected in the same way as a missing one, here as a checked
            // exception that the caller must handle.
            throw new ModuleNotPreparedException("id cannot be null");
        }


        AbstractsMainList abstractsMainList = new AbstractsMainList();


        Bundle setArgsBundle = new Bundle();

        // Carries the module's feature list, for example FEATURE_SAMPLE (100) after
        // setFeature(100), into the fragment.
        setArgsBundle.putIntegerArrayList("features", this.features);

        setArgsBundle.putString("moduleId", this.id);

        abstractsMainList.setArguments(setArgsBundle);

        // Launch module

        CustomFragmentManager.getInstance().replaceAndAddToBackStack(abstractsMainList, this.tag, this.id);

        this.launched = true;

        return true;

    }

    @Override

    public boolean setFeature(int featureId) {

        boolean feature = false;

        // FEATURE_SAMPLE is the only handled id; any other id returns false and adds nothing.
        switch (featureId) {

            case FEATURE_SAMPLE:

                feature = setSampleFeature();
                break;

        }

        return feature;

    }

    private boolean setSampleFeature() {

        getFeatures().add(FEATURE_SAMPLE);

        return true;

    }

    @Override

    protected void prepareModule(String modeId) {

        // TODO verify id and session

        if (id == null || id.equals("")) {

            throw new NullPointerException("id cannot be null");

        }

    }

    public static ApiService getApiService() {
        // Built on first use from the application's Retrofit instance and reused after that, which
        // requires HomeApplication.getContext() to return the HomeApplication.
        if (mApiService == null) {
            mApiService = ((HomeApplication) HomeApplication.getContext()).getRetrofit().create(ApiService.class);
        }
        return mApiService;
    }

}
