/*
 * Builds the filter drawer for one news module: a checkbox for each of the module's sources,
 * followed by a divider. Each checkbox's initial state comes from the downloads shared
 * preferences, keyed by source type, and defaults to checked. Toggling a box updates the shared
 * NewsFilterItem and posts it as a sticky NewsFilterChangeEvent, which NewsListFragment handles by
 * persisting the state and re-filtering its list. The fragment observes ConfigurationManager, so
 * the checkbox list is rebuilt when the configuration changes. onCreate loads the module id and
 * sources and onCreateView finds the container, so both must run before onActivityCreated builds
 * the rows.
 */
package us.elrotro.conferenceapp2.module.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomCheckBox;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.state_lists.CheckedEffectStateListDrawable;
import us.elrotro.conferenceappdemo.R;

public class NewsFilterFragment extends Fragment implements Observer {

    public static final String TAG = NewsFilterFragment.class.getName();
    /**
     * One item per recognised source, in source order; every rebuild clears it first, so items are
     * not appended twice.
     */
    private List<NewsFilterItem> newsFilters = new ArrayList<>();
    /**
     * Loaded in onCreate and reloaded in update; addSources reads whatever list is current.
     */
    private List<NewsSourcesModel> sources;
    private LinearLayout sourcesLayout;
    private String moduleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy, so configuration changes are delivered for the
        // whole life of the fragment instance.
        ConfigurationManager.getInstance().addObserver(this);
        Bundle args = this.getArguments();
        // Without arguments moduleId stays null, and that null is passed on to the source lookup
        // and later to ModuleModel.get.
        if (args != null) {
            moduleId = args.getString("moduleId");
        }
        sources = NewsSourcesModel.getByModuleId(moduleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.news_source_fragment_layout, container, false);
        sourcesLayout = (LinearLayout) root.findViewById(R.id.source_layout);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run again for the same instance when its view is recreated, and
        // newsFilters survives that; clearing it avoids duplicate rows.
        newsFilters.clear();
        addSources();
    }

    private void addSources() {
        // Only the six type strings in the switch produce an item; any other type is skipped
        // silently. Each lookup uses the type as the preference key with true as the default, so a
        // never-toggled source starts checked, and two sources of the same type share one stored
        // state.
        for (NewsSourcesModel newsSource : sources) {
            switch (newsSource.getType()) {
                case "news":
                    newsFilters.add(new NewsFilterItem("news", newsSource.getName(),
                            ServerManager.getInstance().getDownloadsSharedPreferences()
                            .getBoolean("news", true)));
                    break;
                case "facebook":
                    newsFilters.add(new NewsFilterItem("facebook", newsSource.getName(),
                            ServerManager.getInstance().getDownloadsSharedPreferences()
                            .getBoolean("facebook", true)));
                    break;
                case "twitter":
                    newsFilters.add(new NewsFilterItem("twitter", newsSource.getName(),
                            ServerManager.getInstance().getDownloadsSharedPreferences()
                            .getBoolean("twitter", true)));
                    break;
                case "youtube":
                    newsFilters.add(new NewsFilterItem("youtube", newsSource.getName(),
                            ServerManager.getInstance().getDownloadsSharedPreferences()
                            .getBoolean("youtube", true)));
                    break;
                case "rss":
                    newsFilters.add(new NewsFilterItem("rss", newsSource.getName(),
                            ServerManager.getInstance().getDownloadsSharedPreferences()
                            .getBoolean("rss", true)));
                    break;
                case "instagram":
                    newsFilters.add(new NewsFilterItem("instagram", newsSource.getName(),
                            ServerManager.getInstance().getDownloadsSharedPreferences()
                            .getBoolean("instagram", true)));
                    break;
            }
        }
        // Second pass: turns each item into a padded checkbox plus a one-pixel divider, appended
        // in the same order as the items.
        for (final NewsFilterItem item : newsFilters) {
            CustomCheckBox checkBox = new CustomCheckBox(getActivity());
            checkBox.setText(item.getLabel());
            checkBox.setPadding(
                    (int) getResources().getDimension(R.dimen.main_side_margin), 0, 0, 0);
            // Picks the type's pair of drawables for the checkbox button; an item reaching this
            // switch always has one of the six types, because addSources only created those.
            switch (item.getName()) {
                case "news":
                    checkBox.setButtonDrawable(
                            new CheckedEffectStateListDrawable(
                                    getResources().getDrawable(
                                            R.drawable.andro_news_checkbox_app_01),
                                    getResources().getDrawable(
                                            R.drawable.andro_news_checkbox_app_02)));
                    break;
                case "facebook":
                    checkBox.setButtonDrawable(
                            new CheckedEffectStateListDrawable(
                                    getResources().getDrawable(
                                            R.drawable.news_checkbox_fb_01),
                                    getResources().getDrawable(
                                            R.drawable.news_checkbox_fb_02)));
                    break;
                case "twitter":
                    checkBox.setButtonDrawable(
                            new CheckedEffectStateListDrawable(
                                    getResources().getDrawable(
                                            R.drawable.news_checkbox_twitt_01),
                                    getResources().getDrawable(
                                            R.drawable.news_checkbox_twitt_02)));
                    break;
                case "youtube":
                    checkBox.setButtonDrawable(
                            new CheckedEffectStateListDrawable(
                                    getResources().getDrawable(
                                            R.drawable.news_checkbox_youtube_01),
                                    getResources().getDrawable(
                                            R.drawable.news_checkbox_youtube_02)));
                    break;
                case "rss":
                    checkBox.setButtonDrawable(
                            new CheckedEffectStateListDrawable(
                                    getResources().getDrawable(
                                            R.drawable.news_checkbox_rss_01),
                                    getResources().getDrawable(
                                            R.drawable.news_checkbox_rss_02)));
                    break;
                case "instagram":
                    checkBox.setButtonDrawable(
                            new CheckedEffectStateListDrawable(
                                    getResources().getDrawable(
                                            R.drawable.news_checkbox_instagr_01),
                                    getResources().getDrawable(
                                            R.drawable.news_checkbox_instagr_02)));
                    break;
            }
            // The initial state is applied before the listener is attached, so restoring a saved
            // state does not fire onCheckedChanged and post a change event.
            if (item.isChecked()) {
                checkBox.setChecked(true);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    GoogleAnalyticsManager.logEvent(getActivity(),
                            "Notifications - News List - Source Change", item.getName());
                    // The same item object is mutated and then posted, so the receiver reads the
                    // new checked flag along with the item's name and label from the event.
                    item.setChecked(b);
                    EventBus.getDefault().postSticky(new NewsFilterChangeEvent(item));
                }
            });
            View view = new View(getActivity());
            // Full-width divider one pixel tall, with half the side margin above and below.
            LinearLayout.LayoutParams parms =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            parms.setMargins(0, (int) getResources().getDimension(R.dimen.main_half_side_margin), 0,
                    (int) getResources().getDimension(R.dimen.main_half_side_margin));
            view.setLayoutParams(parms);
            view.setBackgroundColor(getResources().getColor(R.color.divider_color));

            // Checkbox first, then divider, so every row, including the last, is followed by a
            // divider.
            sourcesLayout.addView(checkBox);
            sourcesLayout.addView(view);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ConfigurationManager notifications are handled. If the module no longer exists, the
        // deleted-content dialog is shown and the current rows are left in place. Otherwise
        // sources are reloaded, and both the item list and the old views are cleared before
        // rebuilding; without removeAllViews the new rows would be added under the stale ones.
        if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(moduleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                sources = NewsSourcesModel.getByModuleId(moduleId);
                newsFilters.clear();
                sourcesLayout.removeAllViews();
                addSources();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so the manager holds no reference to the destroyed
        // fragment.
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
