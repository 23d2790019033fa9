/*
 * Shows one checkbox per partners category of a module, each tinted with its category's color, and
 * broadcasts every toggle. onCreate loads the categories for the "moduleId" argument, and
 * onActivityCreated builds the checkboxes into the layout that onCreateView found. A toggle logs
 * an analytics event, updates the matching PartnerFilterItem and posts it as a sticky
 * PartnerFilterChangeEvent on the default EventBus. The fragment observes ConfigurationManager
 * from onCreate until onDestroy. On each notification it rebuilds the checkboxes from fresh data,
 * or shows the content-deleted dialog when the module is gone.
 */
package us.elrotro.conferenceapp2.module.partners;

import android.graphics.Color;
import android.os.Build;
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
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.CheckedEffectStateListDrawable;
import us.elrotro.conferenceappdemo.R;

public class PartnersFilterFragment extends Fragment implements Observer {

    public final static String TAG = PartnersFilterFragment.class.getName();
    private List<PartnersCategoryModel> categories;
    /**
     * Holds one filter item per checkbox. It is cleared before each rebuild so items are not added
     * twice.
     */
    private List<PartnerFilterItem> categoryFilters = new ArrayList<>();
    private LinearLayout categoryLayout;

    private String moduleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigurationManager.getInstance().addObserver(this);
        Bundle args = getArguments();
        // When no arguments were given, moduleId stays null and getByModuleId is called with null.
        if (args != null) {
            moduleId = args.getString("moduleId");
        }
        categories = PartnersCategoryModel.getByModuleId(moduleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.partners_filter_fragment_layout, container, false);
        categoryLayout = (LinearLayout) root.findViewById(R.id.category_layout);
        CustomTextView categoryTitle = (CustomTextView) root.findViewById(R.id.category_label);
        categoryTitle.setFont(10);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs again whenever the view is recreated while the fragment instance
        // survives, so without this clear the old items would be rebuilt a second time.
        categoryFilters.clear();
        addCategories();
    }

    private void addCategories() {
        // Each checkbox starts checked according to its category's visible flag.
        for (PartnersCategoryModel cat : categories) {
            categoryFilters.add(new PartnerFilterItem(cat.getName(), cat.getColor(), cat.isVisible()));
        }

        for (final PartnerFilterItem item : categoryFilters) {
            CustomCheckBox checkBox = new CustomCheckBox(getActivity());
            checkBox.setText(item.getName());
            if (Build.VERSION.SDK_INT >= 17) {
                checkBox.setPadding((int)getResources().getDimension(R.dimen.main_side_margin),0,0,0);
            } else {
                checkBox.setPadding((int)getResources().getDimension(R.dimen.custom_checkbutton_size_and_margin),0,0,0);
            }
            // The two checkbox state images are tinted with the category color; Color.parseColor
            // throws IllegalArgumentException if that color string cannot be read.
            checkBox.setButtonDrawable(new CheckedEffectStateListDrawable(GraphicsUtils.setTint(getResources().getDrawable(R.drawable.ico_checkbox_0_2), Color.parseColor(item.getColor())), GraphicsUtils.setTint(getResources().getDrawable(R.drawable.ico_checkbox_0_1), Color.parseColor(item.getColor()))));
            // The initial state is set before the listener is attached, so building the list
            // neither logs an event nor posts one.
            if (item.isChecked())
                checkBox.setChecked(true);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "Partners - Partners List - Category Change", item.getName());
                    item.setChecked(isChecked);
                    // EventBus keeps the last sticky event of each type, so a subscriber that
                    // registers later still receives the most recent toggle; each post replaces
                    // the previous one.
                    EventBus.getDefault().postSticky(new PartnerFilterChangeEvent(item));
                }
            });
            // Adds a full-width divider, 1 pixel high, with main_side_margin above and below,
            // after every checkbox including the last.
            View view = new View(getActivity());
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            parms.setMargins(0, (int) getResources().getDimension(R.dimen.main_side_margin), 0, (int) getResources().getDimension(R.dimen.main_side_margin));
            view.setLayoutParams(parms);
            view.setBackgroundColor(getResources().getColor(R.color.divider_color));
            categoryLayout.addView(checkBox);
            categoryLayout.addView(view);

        }

    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            // When the module no longer exists, only the dialog is shown and the existing
            // checkboxes stay as they were.
            if(ModuleModel.get(moduleId)==null) {
                UIUtils.showContentDeletedDialog();
                return;
            }
            categories = PartnersCategoryModel.getByModuleId(moduleId);
            categoryFilters.clear();
            // The old views and items are dropped before addCategories runs, since it appends
            // rather than replaces.
            categoryLayout.removeAllViews();
            addCategories();

        }

    }


    @Override
    public void onDestroy() {
        // Deregistering here stops ConfigurationManager from calling update on a destroyed
        // fragment.
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }


}
