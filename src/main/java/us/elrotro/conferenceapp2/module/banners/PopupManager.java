/*
 * Decides on each entry whether to show a popup banner and, if so, opens PopupBannerDialog for the
 * popup after the last one shown. updateEntranceCounterForPopup must run before loadBanners,
 * because it sets the isPopupToDisplay flag that handleRotation and displayPopup require.
 * loadBanners keeps only POPUP banners and rotates through them using the id saved in shared
 * preferences. displayPopup clears the flag, so each raised flag yields at most one dialog.
 */
package us.elrotro.conferenceapp2.module.banners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class PopupManager {

    private static final int UNKNOWN_ID = -1;

    private static final String KEY_RECENTLY_SHOWN_AGENDA_POPUP = "KEY_RECENTLY_SHOWN_AGENDA_POPUP";
    private static final String KEY_POPUP = "KEY_POPUP_VIEW_COUNTER";

    private List<BannerModel> banners = new ArrayList<>();

    private FragmentManager fragmentManager;
    private SharedPreferences prefs;
    private boolean isPopupToDisplay;

    public PopupManager(Activity activity, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public void loadBanners() {
        List<BannersComponentModel> bannersComponents = BannersComponentModel.getAll();
        if (bannersComponents != null && bannersComponents.size() != 0) {
            BannersComponentModel bannersComponent = bannersComponents.get(0);
            if (bannersComponent != null) {
                List<BannerModel> allBanners = BannerModel.getAll();
                for (BannerModel bannerModel : allBanners) {
                    if (bannerModel.getType() == BannerType.POPUP) {
                        banners.add(bannerModel);
                    }
                }
                prepareBanners();
            }
        }
    }

    public void updateEntranceCounterForPopup() {
        int popupCounter = prefs.getInt(KEY_POPUP, 0);
        // The flag follows the stored "popupCounterView" value, which this class never writes: 1
        // (also the default when absent), 4 and 7 raise it, while 0 gives (0 - 1) % 3 = -1 in Java
        // and does not. KEY_POPUP only counts how often the flag rose.
        if (((prefs.getInt("popupCounterView", 1) - 1) % 3) == 0) {
            isPopupToDisplay = true;
            popupCounter++;
        }
        prefs.edit().putInt(KEY_POPUP, popupCounter).commit();
    }

    private void prepareBanners() {
        if (banners != null) {
            List<BannerModel> bannerModelsPopup = new ArrayList<>();
            for (BannerModel bannerModel : banners) {
                if (bannerModel.getType() == BannerType.POPUP) {
                    bannerModelsPopup.add(bannerModel);
                }
            }
            handleRotation(bannerModelsPopup, BannerType.POPUP);
        }
    }

    /**
     * Same rotation as for banners: with ids [3, 6], a saved 3 shows 6, while a saved 6 or an
     * unknown id shows 3. Nothing is shown while the flag is down or when there are no popups.
     */
    private void handleRotation(List<BannerModel> bannerModels, BannerType bannerType) {
        int shownBannerId = getShownBannerId(bannerType);
        if (bannerModels.size() > 0 && isPopupToDisplay) {
            boolean useNext = false;
            BannerModel model = null;
            int modelsSize = bannerModels.size();
            if (shownBannerId != UNKNOWN_ID) {
                // show the popup following the one shown last time
                for (int i = 0; i < modelsSize; i++) {
                    model = bannerModels.get(i);
                    if (useNext) {
                        showBanner(model);
                        return;
                    } else if (model.getId() == shownBannerId) {
                        useNext = true;
                    }
                }
            }
            showBanner(bannerModels.get(0));
        }
    }

    private int getShownBannerId(BannerType bannerType) {
        int shownBannerId = UNKNOWN_ID;
        switch (bannerType) {
            case POPUP:
                shownBannerId = prefs.getInt(KEY_RECENTLY_SHOWN_AGENDA_POPUP, UNKNOWN_ID);
                break;
            default:
                break;
        }
        return shownBannerId;
    }

    private void showBanner(BannerModel model) {
        if (model != null) {
            displayPopup(model);
            // Saving the id right after showing makes the next raised flag move on to the
            // following popup.
            prefs.edit().putInt(KEY_RECENTLY_SHOWN_AGENDA_POPUP, model.getId()).apply();
        }
    }

    private void displayPopup(BannerModel model) {
        if (isPopupToDisplay) {
            isPopupToDisplay = false;
            // The dedicated popup image is preferred, with the banner image as fallback.
            // setCancelable(false) stops back presses and outside taps from closing it, leaving
            // the close button or a redirect tap.
            PopupBannerDialog popupDialog = PopupBannerDialog.newInstance(model.getPopupUrl() != null ? model.getPopupUrl() : model.getBannerUrl(), model.getRedirectUrl());
            popupDialog.setCancelable(false);
            popupDialog.show(fragmentManager, PopupBannerDialog.TAG);
        }
    }
}
