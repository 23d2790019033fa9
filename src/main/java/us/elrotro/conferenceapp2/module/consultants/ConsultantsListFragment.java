/*
 * Shows the consultants of the current module in a searchable list and opens a chat with the
 * chosen consultant. Users who are not logged in are sent to login first. The chosen id is kept in
 * choosenConsultantId until onResume finds the user authorised. The fragment observes
 * ConfigurationManager from onCreate to onDestroy and reloads the list when the configuration
 * changes. Search filters the full loaded list by name and hands each result to the adapter.
 */
package us.elrotro.conferenceapp2.module.consultants;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.login.AuthorisationModule;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class ConsultantsListFragment extends BaseProgressFragment implements Observer {
    public static final String TAG = ConsultantsListFragment.class.getName();
    private List<ConsultantModel> consultants;
    private ListView listView;
    private ViewStub emptyView;
    private ConsultantsListAdapter listAdapter;
    private Parcelable listViewScrollPosition;
    private View view;
    /**
     * Id of a consultant waiting for login to finish. onResume reads it and startChat clears it.
     */
    private String choosenConsultantId;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        ConfigurationManager.getInstance().addObserver(this);
        actionBarHelper.setRightFlag(ActionBarHelper.RIGHT_MODE_SEARCH);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // A consultant_id argument opens that chat straight away, but only if the consultant
            // exists locally. The argument is removed first, so recreating the fragment does not
            // open the chat again.
            String consultantId = getArguments().getString("consultant_id");
            getArguments().remove("consultant_id");
            if (consultantId != null && !consultantId.equals("") && ConsultantModel.get(consultantId) != null) {
                startChat(consultantId);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // view was inflated in onCreateView and is placed into the base class's content area here,
        // because super.onCreateView returns the base container.
        setContentView(view);
        // Snap into place, already loaded
        setContentShown(true);

        emptyView = (ViewStub) view.findViewById(R.id.empty_view);
        listView = (ListView) view.findViewById(R.id.listview);
        setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.droid_empty_data);
        generateList();

        actionBarHelper.setmOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                findConsultants(newText);
                return false;
            }
        });
    }

    /**
     * Loads this module's consultants in sort order, builds a fresh adapter and wires scrolling
     * and clicks. The full list is kept in consultants because findConsultants filters from it.
     */
    private void generateList() {
        consultants = ConsultantModel.getByModuleId(mModuleId);
        if (consultants.size() == 0) {
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }

        listAdapter = new ConsultantsListAdapter(getActivity(), consultants, imageLoader, listOptions);

        listView.setAdapter(listAdapter);
        // Pauses image loading while the list scrolls or flings, so thumbnails load only once the
        // list settles.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        listView.setOnScrollListener(listener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                String consultantId = listAdapter.getItem(position).getId();
                // Logged-in users go straight to the chat. Otherwise the id is remembered and
                // login starts, and onResume finishes the step after login returns.
                if (MainUserModel.getInstance().isAuthorised()) {
                    startChat(consultantId);
                } else {
                    choosenConsultantId = consultantId;
                    AuthorisationModule.startLogin(getActivity(), false, false);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from login with an authorised user opens the remembered chat. In every other
        // case the remembered id is dropped, so a cancelled login never opens the chat later.
        if (MainUserModel.getInstance().isAuthorised() && choosenConsultantId != null) {
            startChat(choosenConsultantId);
        } else {
            choosenConsultantId = null;
        }
        if (listViewScrollPosition != null && listView != null) {
            listView.onRestoreInstanceState(listViewScrollPosition);
        }
    }

    /**
     * Clears the pending id before it navigates, so a later onResume cannot open the same chat
     * twice. The chat fragment receives both the module id and the consultant id.
     */
    private void startChat(final String consultantId) {
        choosenConsultantId = null;
        if (consultantId != null) {
            ConsultantChatFragment mFrag = new ConsultantChatFragment();
            Bundle args = new Bundle();
            args.putString("moduleId", mModuleId);
            args.putString("consultant_id", consultantId);
            mFrag.setArguments(args);
            CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, ConsultantChatFragment.TAG, ConsultantChatFragment.TAG);
        }
    }

    /**
     * Search for Consultants by name
     */
    private void findConsultants(String s) {
        GoogleAnalyticsManager.logEvent(getActivity(), "Consultants - Consultants List - Search", s);
        List<ConsultantModel> consultantsNew = new ArrayList<>();
        // The filter always runs over the full loaded list, not the adapter's current list, so
        // deleting characters widens the results again. The query is trimmed and both sides are
        // lower-cased with the default locale. An empty query matches every consultant, because
        // contains("") is always true.
        for (ConsultantModel sp : consultants) {

            if (sp.getName().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()).trim()) || sp.getName().toLowerCase(Locale.getDefault()).contains(s.toLowerCase(Locale.getDefault()).trim())) {
                consultantsNew.add(sp);
            }
        }
        if (consultantsNew.size() == 0) {
            setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.droid_empty_data);
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }
        listAdapter.setConsultants(consultantsNew);
        listAdapter.notifyDataSetChanged();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.consultants_list_fragment, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * When the configuration changes, a deleted module shows the deleted-content dialog. Otherwise
     * the consultants are reloaded from the database, which replaces any search filter shown.
     * listAdapter can still be null if this fires before onActivityCreated.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            ModuleModel module = ModuleModel.get(mModuleId);
            if (module == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                consultants = ConsultantModel.getByModuleId(mModuleId);
                if (listAdapter != null) {
                    listAdapter.setConsultants(consultants);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The scroll state is kept in a field rather than in outState, so it survives only while
        // this fragment instance lives. onResume restores it.
        if (listView != null) {
            listViewScrollPosition = listView.onSaveInstanceState();
        }
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "Consultants - Consultants List");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
