/*
 * Shows the floor plans of one venue, given by the "venue_id" argument, as a zoomable image with
 * the action bar choosing between them. The plans are loaded in onCreate through configurePlans,
 * which also sets the action bar mode. onCreateView inflates the layout into a field, and
 * onActivityCreated later installs it as content, fills a spinner adapter with the plan names and
 * wires selection to setCurrentPlan. The fragment observes ConfigurationManager and reloads the
 * plans when the configuration changes, and it unlocks the screen orientation while shown and
 * forces portrait again on detach.
 */
package us.elrotro.conferenceapp2.module.venues;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class VenuePlansFragment extends BaseProgressFragment implements Observer {

    public static final String TAG = VenuePlansFragment.class.getName();
    private View view;
    private ViewStub emptyView;
    private PhotoView planView;

    private String venueId;
    /**
     * Plans in getAllForVenue order; the index in this list equals the position in planNames and
     * in the spinner adapter.
     */
    private List<VenuePlanModel> plans;

    private ArrayAdapter<String> planAdapter;
    private String[] planNames;


    /**
     * pos is a spinner position and must be below plans.size(); nothing happens before the image
     * view is found in onActivityCreated.
     */
    public void setCurrentPlan(int pos) {
        if (planView != null) {
            planView.setImageBitmap(plans.get(pos).getImage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "Venues - Plans");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (planView != null && plans.size() > 0) {
            planView.setVisibility(View.VISIBLE);
            setEmptyShown(false);
        } else {
            planView.setVisibility(View.GONE);
            setEmptyShown(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle args = getArguments();
        if (args != null) {
            venueId = args.getString("venue_id");
        }
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);

        ConfigurationManager.getInstance().addObserver(this);

        configurePlans();
    }

    /**
     * Only runs with a venue id; it reloads plans and picks the action bar mode from their count.
     */
    private void configurePlans(){
        if (venueId != null) {
            plans = VenuePlanModel.getAllForVenue(venueId);

            // Several plans get a spinner, otherwise a plain title
            if (plans.size() > 1) {
                actionBarHelper.setCentralFlag(ActionBarHelper.CENTRAL_MODE_SPINNER);
            } else if (plans.size() == 1) {
                actionBarHelper.setCentralFlag(ActionBarHelper.CENTRAL_MODE_TEXTVIEW);
                actionBarHelper.setTitle(plans.get(0).getName());
            } else {
                actionBarHelper.setCentralFlag(ActionBarHelper.CENTRAL_MODE_TEXTVIEW);
                // With no plans the title falls back to the name of the module this fragment
                // belongs to.
                actionBarHelper.setTitle(ModuleModel.get(mModuleId).getName());
            }

            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**
         * Set layout as content
         */
        setContentView(view);
        // Runs after onCreateView has stored the inflated layout in view; the base class's own
        // content view is what onCreateView returned.
        setContentShown(true);
        emptyView = (ViewStub) view.findViewById(R.id.empty_view);

        planView = (PhotoView) view.findViewById(R.id.plan_image);

        setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.droid_empty_data);
        if (plans.size() < 1) {
            planView.setVisibility(View.GONE);
            setEmptyShown(true);
        } else {
            planView.setVisibility(View.VISIBLE);
            setEmptyShown(false);
        }
        // Lets the user rotate while the plan is shown; onDetach restores portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        planNames = new String[plans.size()];
        for (int i = 0; i < plans.size(); i++) {
            planNames[i] = plans.get(i).getName();
        }
        // The names are copied into a new ArrayList, so the adapter can later be cleared and
        // refilled in place by update.
        planAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>(Arrays.asList(planNames)));

        actionBarHelper.setmCentralSpinnerAdapter(planAdapter, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                GoogleAnalyticsManager.logEvent(getActivity(), "Venues - Plans - Plan Change", plans.get(itemPosition).getName());
                setCurrentPlan(itemPosition);
                return false;
            }
        });

        // With a single plan the action bar shows a title rather than the spinner, so the image is
        // loaded here; with several plans it is loaded from the spinner selection callback.
        if (plans.size() == 1) {
            setCurrentPlan(0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.venue_plans_fragment_layout, container, false);
        // The inflated layout is kept in view and only installed as content in onActivityCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onDetach();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                configurePlans();
                if (plans.size() < 1) {
                    planView.setVisibility(View.GONE);
                } else {
                    planView.setVisibility(View.VISIBLE);
                }
                planNames = new String[plans.size()];
                for (int i = 0; i < plans.size(); i++) {
                    planNames[i] = plans.get(i).getName();
                }
                // The adapter exists only after onActivityCreated, so an update arriving earlier
                // just reloads plans.
                if (planAdapter != null) {
                    planAdapter.clear();
                    planAdapter.addAll(planNames);
                    planAdapter.notifyDataSetChanged();
                }
                if (plans.size() == 1) {
                    setCurrentPlan(0);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Deregisters from the ConfigurationManager singleton so it stops calling update on this
        // destroyed fragment.
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

}
