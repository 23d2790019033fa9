/*
 * Shows a two-tab screen, meetings and invitations, whose tab fragments are created by a
 * FragmentTabHost inside this fragment's child fragment manager and each receive mModuleId under
 * the key moduleId. While the fragment exists it observes ConfigurationManager, and after a
 * configuration update it shows the content-deleted dialog if its module can no longer be found.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;

public class AppointmentsFragment 
        extends BaseNormalFragment
        implements Observer {

    public final static String TAG = AppointmentsFragment.class.getName();

    private FragmentTabHost mTabHost;

    /**
     * Must be set before onCreateView runs, as it is copied into the tab arguments there and read
     * again on every configuration update.
     */
    public String mModuleId;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Registered here and removed in onDestroy, so the manager stops notifying this fragment
        // once it is destroyed.
        ConfigurationManager.getInstance().addObserver(this);
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroy() {
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "Business Matching - Business Matching");
        super.onStart();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new tab host is built on each view creation; the child fragment manager ties the tab
        // fragments to this fragment's lifecycle.
        mTabHost = new FragmentTabHost(getActivity());
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.layout.appointments_main_fragment);

        // This one Bundle is handed to both tabs.
        Bundle arg = new Bundle();
        arg.putString("moduleId", mModuleId);

        mTabHost.addTab(mTabHost.newTabSpec("APPOINTMENTS_MEETINGS").setIndicator(getResources().getString(R.string.appointments_meetings_tab)),
            MeetingsFragment.class, arg);

        mTabHost.addTab(mTabHost.newTabSpec("APPOINTMENTS_INVITATIONS").setIndicator(getResources().getString(R.string.appointments_invitations_tab)),
            InvitationsFragment.class, arg);

        return mTabHost;

    }


    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            }
        }
    }
}
