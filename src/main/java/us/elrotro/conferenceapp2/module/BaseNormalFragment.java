package us.elrotro.conferenceapp2.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galrivo.android.qrcode.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Class based on {@link BaseFragment} which is customized for {@link BaseModule}s. It reads the module id and
 * features from its arguments, provides image display options and sets up the custom action bar through
 * {@link ActionBarHelper}, forwarding options menu callbacks to it.
 */
public class BaseNormalFragment extends BaseFragment {


    protected ArrayList<Integer> mFeatures;
    protected ActionBarHelper actionBarHelper;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The target stays transparent while loading, on an empty uri and on failure. RGB_565 uses 2
     * bytes per pixel instead of 4 and drops alpha. The fade lasts 250 ms and runs only for images
     * loaded from the network, not from disk or memory cache.
     */
    protected DisplayImageOptions optionsTransparent = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(250, true, false, false)).showImageForEmptyUri(android.R.color.transparent)
            .showImageOnFail(android.R.color.transparent)
            .showImageOnLoading(android.R.color.transparent)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).build();
    /**
     * Empty only when the fragment has no arguments. If arguments exist without MODULE_ID,
     * parseFromBundle sets this to null.
     */
    protected String mModuleId = "";

    private boolean isAttached;

    // Display options showing white while loading, on empty uri and on failure
    protected DisplayImageOptions optionsWhite = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
            .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(250, true, false, false))
            .showImageForEmptyUri(R.color.white).showImageOnLoading(R.color.white)
            .showImageOnFail(R.color.white)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    // Display options where space can stay empty
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(250, true, false, false))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    // Display options for list items, resetting the view before loading
    protected DisplayImageOptions listOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(250, true, false, false))
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
            .resetViewBeforeLoading(true).build();

    // Display options where space can stay empty - No Cache
    protected DisplayImageOptions noCacheoptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false)
            .displayer(new FadeInBitmapDisplayer(250, true, false, false))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As this fragment can have different moduleid, id is parsed from bundle
        parseFromBundle();

        actionBarHelper = new ActionBarHelper(MainFragmentActivity.getActivity());
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_MENU_ICON);
        actionBarHelper.setCentralFlag(ActionBarHelper.CENTRAL_MODE_TEXTVIEW);
        actionBarHelper.setRightFlag(ActionBarHelper.RIGHT_MODE_NONE);
        // An unknown or null module id fails here. The failure is only printed, the title stays
        // unset and creation continues.
        try {
            //set the title in actionbar
            actionBarHelper.setTitle(ModuleModel.get(mModuleId).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionBarHelper.onCreate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The drawer is closed whenever a result comes back from a started activity.
        MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.START);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        actionBarHelper.hideActionBarProgress();

        // Close the drawer shortly after the fragment's activity is created
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.START);
            }
        }, 100);
    }

    /**
     * Handle {@link Bundle} to retrieve the features and the module id of the corresponding module
     */
    protected void parseFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when the arguments lack FEATURES.
            mFeatures = bundle.getIntegerArrayList(BaseModule.FEATURES);
            mModuleId = bundle.getString(BaseModule.MODULE_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The helper fills the menu before the superclass callback runs.
        actionBarHelper.onCreateOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        actionBarHelper.onOptionsItemSelected(item);
        // Every item is reported as consumed, so the activity and other fragments never receive
        // the selection.
        return true;
    }

    /**
     * Check and return if fragment is attach or not
     *
     * @return isAttached
     */
    public boolean isAttached() {
        return isAttached;
    }

    @Override
    public void onDetach() {
        // Progress is hidden before super.onDetach, and the flag is cleared only after it.
        actionBarHelper.hideActionBarProgress();
        super.onDetach();
        isAttached = false;
    }

    @Override
    public void onDestroyView() {
        actionBarHelper.hideSearchView();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttached = true;
    }

    /**
     * Return current module id
     *
     * @return moduleId
     */
    public String getmModuleId() {
        return mModuleId;
    }
}
