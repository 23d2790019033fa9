/*
 * Picks one top and one bottom banner for a screen and rotates through the stored banners, so each
 * visit shows the banner after the one shown before. loadBanners filters banners by component id,
 * prepareBanners splits them by position, handleRotation picks the next one from the id saved in
 * shared preferences, and showBanner loads its image and saves its id. The image views must be
 * passed to setBannerImageViews before loading; otherwise nothing is displayed, but the id is
 * still saved. Rotation state is kept separately for the agenda and speakers screens.
 */
package us.elrotro.conferenceapp2.module.banners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.module.BaseFragment;

public class BannersManager {

    /**
     * Returned by getShownBannerId when no id is saved; it skips the search for a successor in
     * handleRotation.
     */
    private static final int UNKNOWN_ID = -1;

    /**
     * Keys for the id of the last banner shown per screen and position; the agenda keys are used
     * when isAgenda is true, the speakers keys otherwise.
     */
    private static final String KEY_RECENTLY_SHOWN_AGENDA_TOP = "KEY_RECENTLY_SHOWN_AGENDA_TOP";
    private static final String KEY_RECENTLY_SHOWN_AGENDA_POPUP = "KEY_RECENTLY_SHOWN_AGENDA_POPUP";
    private static final String KEY_RECENTLY_SHOWN_AGENDA_BOTTOM = "KEY_RECENTLY_SHOWN_AGENDA_BOTTOM";

    private static final String KEY_RECENTLY_SHOWN_SPEAKERS_TOP = "KEY_RECENTLY_SHOWN_SPEAKERS_TOP";
    private static final String KEY_RECENTLY_SHOWN_SPEAKERS_POPUP = "KEY_RECENTLY_SHOWN_SPEAKERS_POPUP";
    private static final String KEY_RECENTLY_SHOWN_SPEAKERS_BOTTOM = "KEY_RECENTLY_SHOWN_SPEAKERS_BOTTOM";

    private List<BannerModel> banners = new ArrayList<>();
    private BaseFragment fragment;
    private String sharedPreferencesCounterKey;
    private SharedPreferences prefs;
    private boolean isPopupToDisplay;
    private boolean isFirstinit = false;

    private ImageView topBannerImageView;
    private ImageView downBannerImageView;

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    public BannersManager(BaseFragment fragment, String sharedPreferencesCounterKey) {
        this.imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, fade in over 250 ms only when fetched from the
        // network, decode as RGB_565 (2 bytes per pixel instead of 4), and are scaled exactly to
        // the target view.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250, true, false, false))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        this.fragment = fragment;
        this.sharedPreferencesCounterKey = sharedPreferencesCounterKey;
        // The fragment must be attached here, since its context is read.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        this.isFirstinit = true;
    }

    public void setBannerImageViews(ImageView topBannerImageView, ImageView downBannerImageView) {
        this.topBannerImageView = topBannerImageView;
        this.downBannerImageView = downBannerImageView;
    }

    /**
     * Cycles the count stored under sharedPreferencesCounterKey through 0, 1, 2: from 0 the first
     * two calls store 1 and 2, and the third finds 2, sets isPopupToDisplay and resets to 0, so
     * the flag rises on every third call. commit() writes synchronously.
     */
    public void updateEntranceCounterForPopup() {
        int popupCounter = prefs.getInt(sharedPreferencesCounterKey, 0);
        if (popupCounter == 2) {
            isPopupToDisplay = true;
            prefs.edit().putInt(sharedPreferencesCounterKey, 0).commit();
        } else {
            prefs.edit().putInt(sharedPreferencesCounterKey, popupCounter + 1).commit();
        }
    }

    /**
     * Runs only while the fragment is visible and at least one banners component is stored.
     * componentId must parse as an int or Integer.parseInt throws NumberFormatException; it is
     * parsed again for each banner with a source component id.
     */
    public void loadBanners(String componentId, boolean isAgenda) {
        if (fragment.isFragmentVisible()) {
            List<BannersComponentModel> bannersComponents = BannersComponentModel.getAll();
            if (bannersComponents != null && bannersComponents.size() != 0) {
                BannersComponentModel bannersComponent = bannersComponents.get(0);
                if (bannersComponent != null) {
                    List<BannerModel> allBanners = BannerModel.getAll();
                    for (BannerModel bannerModel : allBanners) {
                        // The null check comes first because == against an int unboxes the id,
                        // which would throw on null.
                        if (bannerModel.getSourceComponentId() != null && bannerModel.getSourceComponentId() == Integer.parseInt(componentId)) {
                            banners.add(bannerModel);
                        } else if (bannerModel.getType() == BannerType.POPUP) {
                            banners.add(bannerModel);
                        }
                    }
                    prepareBanners(isAgenda);
                }
            }
        }
    }

    /**
     * Banners with a null type are skipped, which keeps the enum switch in showBanner from
     * throwing; types other than TOP and DOWN, popups included, are dropped here.
     */
    private void prepareBanners(boolean isAgenda) {
        if (banners != null) {
            List<BannerModel> bannerModelsTop = new ArrayList<>();
            List<BannerModel> bannerModelsDown = new ArrayList<>();

            for (BannerModel bannerModel : banners) {
                if (bannerModel.getType() == null) {
                    continue;
                }
                switch (bannerModel.getType()) {
                    case TOP:
                        bannerModelsTop.add(bannerModel);
                        break;
                    case DOWN:
                        bannerModelsDown.add(bannerModel);
                        break;
                }
            }

            handleRotation(bannerModelsTop, BannerType.TOP, isAgenda);
            handleRotation(bannerModelsDown, BannerType.DOWN, isAgenda);
        }
    }

    /**
     * Shows the banner after the last shown one in list order. With ids [5, 8, 9]: a saved 8 shows
     * 9; a saved 9 finds no successor and falls back to 5, as does an absent or unmatched id. The
     * list order defines the rotation.
     */
    private void handleRotation(List<BannerModel> bannerModels, BannerType bannerType, boolean isAgenda) {
        int shownBannerId = getShownBannerId(bannerType, isAgenda);
        if (bannerModels.size() > 0) {
            boolean useNext = false;
            BannerModel model = null;
            int modelsSize = bannerModels.size();
            if (shownBannerId != UNKNOWN_ID) {
                // show the banner following the one shown last time
                for (int i = 0; i < modelsSize; i++) {
                    model = bannerModels.get(i);
                    if (useNext) {
                        showBanner(model, isAgenda);
                        return;
                    } else if (model.getId() == shownBannerId) {
                        useNext = true;
                    }
                }
            }
            showBanner(bannerModels.get(0), isAgenda);
        }
    }

    /**
     * apply() saves asynchronously, which is enough because the id is only read on the next load.
     */
    private void showBanner(BannerModel model, boolean isAgenda) {
        if (model != null) {
            BannerType bannerType = model.getType();
            switch (bannerType) {
                case TOP:
                    setupBannerView(topBannerImageView, model);
                    prefs.edit().putInt(isAgenda ? KEY_RECENTLY_SHOWN_AGENDA_TOP : KEY_RECENTLY_SHOWN_SPEAKERS_TOP, model.getId()).apply();
                    break;
                case DOWN:
                    setupBannerView(downBannerImageView, model);
                    prefs.edit().putInt(isAgenda ? KEY_RECENTLY_SHOWN_AGENDA_BOTTOM : KEY_RECENTLY_SHOWN_SPEAKERS_BOTTOM, model.getId()).apply();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gives UNKNOWN_ID for types other than TOP and DOWN and when nothing is saved yet.
     */
    private int getShownBannerId(BannerType bannerType, boolean isAgenda) {
        int shownBannerId = UNKNOWN_ID;
        switch (bannerType) {
            case TOP:
                shownBannerId = prefs.getInt(isAgenda ? KEY_RECENTLY_SHOWN_AGENDA_TOP : KEY_RECENTLY_SHOWN_SPEAKERS_TOP, UNKNOWN_ID);
                break;
            case DOWN:
                shownBannerId = prefs.getInt(isAgenda ? KEY_RECENTLY_SHOWN_AGENDA_BOTTOM : KEY_RECENTLY_SHOWN_SPEAKERS_BOTTOM, UNKNOWN_ID);
                break;
            default:
                break;
        }
        return shownBannerId;
    }

    /**
     * The redirect URL rides on the view's tag and the listener reads it back from the view.
     * Without an image URL the view is left untouched, not made visible or clickable.
     */
    private void setupBannerView(ImageView bannerImageView, BannerModel bannerModel) {
        if (bannerImageView != null) {
            bannerImageView.setTag(bannerModel.getRedirectUrl());
            if (bannerModel.getBannerUrl() != null) {
                imageLoader.displayImage(bannerModel.getBannerUrl(), bannerImageView, options);
                bannerImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        if (url != null && Patterns.WEB_URL.matcher(url).matches()) {
                            if (!url.contains("http")) {
                                url = "http://".concat(url);
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // resolveActivity is null when no installed app handles the link;
                            // skipping then avoids ActivityNotFoundException.
                            if (browserIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                                fragment.getContext().startActivity(browserIntent);
                            }
                        }
                    }
                });

                bannerImageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
