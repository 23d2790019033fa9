/*
 * Lists the venue categories of one module as colored checkboxes that act as map filters.
 * Categories are read from VenueCategoryModel in onCreate, turned into VenueCategoryItem filters
 * once, and laid out as checkbox-plus-divider rows in onActivityCreated. Toggling a box stores the
 * new state on its item and posts a sticky VenueFilterChangeEvent on the default EventBus, so
 * subscribers registered later still get the last change. A ConfigurationManager notification
 * reloads the categories and rebuilds all rows, or shows a deleted-content dialog when the module
 * no longer exists.
 */
package us.elrotro.conferenceapp2.module.venues;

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
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.CheckedEffectStateListDrawable;
import us.elrotro.conferenceappdemo.R;

public class VenuesFilterFragment extends Fragment implements Observer {

    public static final String TAG = VenuesFilterFragment.class.getName();

    private List<VenueCategoryModel> categories;
    /**
     * Filter items outlive the views, so checked states survive when the view is recreated; update
     * clears them to rebuild from the database.
     */
    private List<VenueCategoryItem> categoryFilters = new ArrayList<VenueCategoryItem>();
    private LinearLayout categoryLayout;
    private String moduleId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            moduleId = args.getString("moduleId");
        }
        ConfigurationManager.getInstance().addObserver(this);
        categories = VenueCategoryModel.getByModuleId(moduleId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.venues_filter_fragment_layout, container, false);
        categoryLayout = (LinearLayout) root.findViewById(R.id.category_layout);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addCategories();
    }

    private void addCategories() {
        // Items are built from categories only when the list is empty, so a second call keeps
        // existing items and their checked state.
        if (categoryFilters.isEmpty()) {
            for(VenueCategoryModel cat : categories){
                categoryFilters.add(new VenueCategoryItem(cat.getName(), cat.getColor(), cat.getType(), cat.isVisible()));
            }
        }

        for (final VenueCategoryItem item : categoryFilters) {
            CustomCheckBox checkBox = new CustomCheckBox(getActivity());
            checkBox.setText(item.getName());
            if (Build.VERSION.SDK_INT >= 17) {
                checkBox.setPadding((int) getResources().getDimension(R.dimen.main_side_margin), 0, 0, 0);
            } else {
                checkBox.setPadding((int) getResources().getDimension(R.dimen.custom_checkbutton_size_and_margin), 0, 0, 0);
            }

            // Build the checkbox state list from two drawables tinted with the category color
            checkBox.setButtonDrawable(
                    new CheckedEffectStateListDrawable(
                            // Using masking method to set color for checkbox checked state
                            GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_checkbox_big, R.drawable.checkbox_mask_big, Color.parseColor(item.getColor())),
                            GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_unselected_big, R.drawable.checkbox_mask_big, Color.parseColor(item.getColor()))
                            // Using masking method to set color for checkbox default state
                    )
            );

            // The initial state is set before the listener is attached, so restoring it logs no
            // analytics event and posts nothing to EventBus.
            if (item.isChecked()) {
                checkBox.setChecked(true);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "Venues - Map - Category Change", item.getName());
                    item.setChecked(isChecked);
                    EventBus.getDefault().postSticky(new VenueFilterChangeEvent(item));
                }
            });

            // Divider under each checkbox: one pixel tall, full width, with main_side_margin above
            // and below.
            View view = new View(getActivity());
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    1);
            parms.setMargins(0, (int) getResources().getDimension(R.dimen.main_side_margin), 0, (int) getResources().getDimension(R.dimen.main_side_margin));
            view.setLayoutParams(parms);
            view.setBackgroundColor(getResources().getColor(R.color.secondary_dark_text_color));

            categoryLayout.addView(checkBox);
            categoryLayout.addView(view);
        }
    }

    /**
     * On a configuration change the old rows are removed before addCategories runs, because it
     * appends to categoryLayout and would otherwise duplicate every row.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(moduleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                categories = VenueCategoryModel.getByModuleId(moduleId);
                categoryFilters.clear();
                categoryLayout.removeAllViews();
                addCategories();

            }
        }
    }

    @Override
    public void onDestroy() {
        // Deregisters from the ConfigurationManager singleton so update is no longer called once
        // the fragment is destroyed.
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
