/*
 * Lists the module's abstracts grouped by category in an expandable list, read from Realm and
 * filtered by the search box. onCreateView inflates the layout into mView, and onActivityCreated
 * installs it as content, loads the groups, and wires the child clicks and the search listener.
 * findAbstracts rebuilds the group list and its adapter on every search text change and on each
 * ConfigurationChangedEvent. Tapping an abstract opens AbstractDetailsFragment with the module id
 * and the abstract id.
 */
package us.elrotro.conferenceapp2.module.abstracts.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import de.greenrobot.event.EventBus;

import io.realm.Case;
import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.abstracts.adapter.AbstractsExpandableListAdapter;
import us.elrotro.conferenceapp2.module.abstracts.event.ConfigurationChangedEvent;
import us.elrotro.conferenceapp2.module.abstracts.model.Abstract;
import us.elrotro.conferenceapp2.module.abstracts.model.AbstractsOfCategory;
import us.elrotro.conferenceapp2.module.abstracts.model.Category;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class AbstractsMainList extends BaseProgressFragment {

    public static final String TAG = AbstractsMainList.class.getName();

    /**
     * Holds the categories with their abstracts, as shown by the adapter. The child click listener
     * indexes into it, so it must always match the adapter's current contents.
     */
    private List<AbstractsOfCategory> mAbstracts;
    private ExpandableListView mListView;
    private AbstractsExpandableListAdapter mListAdapter;
    private ViewStub mEmptyView;
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarHelper.setRightFlag(ActionBarHelper.RIGHT_MODE_SEARCH);
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy(){
        EventBus.getDefault().unregister(this);
        // The drawer content is cleared only while the activity reference is set.
        if(MainFragmentActivity.getActivity() != null){
            MainFragmentActivity.clearDrawerContent();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mView was inflated in onCreateView; the base class's progress container receives it
        // here.
        setContentView(mView);
        setContentShown(true);

        mListView = (ExpandableListView) mView.findViewById(R.id.listView);
        mEmptyView = (ViewStub) mView.findViewById(R.id.emptyView);
        setupEmptyView(mEmptyView, getString(R.string.abstracts_no_abstracts), R.drawable.empty_standard);

        // This list is created before findAbstracts, which clears and refills it and replaces the
        // adapter built just below.
        mAbstracts = new ArrayList<>();
        mListAdapter = new AbstractsExpandableListAdapter(getActivity(), mAbstracts);
        findAbstracts(null);
        mListView.setAdapter(mListAdapter);

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // The group position selects the category and the child position selects the
                // abstract within it.
                AbstractsMainList.this.showAbstractDetailsFragment(
                        mAbstracts.get(groupPosition).getAbstracts().get(childPosition));
                return true;
            }
        });

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;

        // Places the group indicator in the last 40 density-scaled units of the screen width. The
        // relative form is used from API 18 on. For example, a width of 1080 at density 3 gives
        // the bounds 960 to 1080.
        if(Build.VERSION.SDK_INT < 18){
            mListView.setIndicatorBounds(width - getDipsFromPixel(40), width);
        } else {
            mListView.setIndicatorBoundsRelative(width - getDipsFromPixel(40), width);
        }

        actionBarHelper.setmOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke re-runs the Realm query with trimmed text; returning false
                // leaves the default handling in place.
                findAbstracts(newText.trim());
                return false;
            }
        });
    }

    /**
     * Reloads the whole list without a filter when a ConfigurationChangedEvent is posted.
     */
    public void onEvent(ConfigurationChangedEvent event) {
        findAbstracts(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.abstracts_list_fragment, container, false);
        // The base class returns its own container; the inflated layout is kept in mView for
        // setContentView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void showAbstractDetailsFragment(Abstract abstractItem) {
        if (abstractItem != null) {
            AbstractDetailsFragment mFrag = new AbstractDetailsFragment();

            Bundle args = new Bundle();
            // Besides the abstract id, the module id is passed under the "moduleId" key.
            args.putString("moduleId", mModuleId);
            args.putInt(AbstractDetailsFragment.EXTRA_ABSTRACT_ID, abstractItem.getId());
            mFrag.setArguments(args);
            CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag,
                    AbstractDetailsFragment.TAG, AbstractDetailsFragment.TAG);
        }
    }

    /**
     * Multiplies by the display density and rounds to the nearest integer; for example, 40 at
     * density 1.5 gives (int)(60.5), which is 60.
     */
    public int getDipsFromPixel(float pixels) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Categories and abstracts are both sorted by order and then by name, ascending.
     * Integer.parseInt needs a numeric module id and throws NumberFormatException otherwise.
     */
    private void findAbstracts(String query) {
        Realm realm = Realm.getDefaultInstance();
        String[] abstractFieldNames = { "order", "name" };
        String[] categoryFieldNames = { "order", "name" };
        Sort[] sort = {Sort.ASCENDING, Sort.ASCENDING};
        // Cleared in place rather than replaced, since the click listener holds on to this same
        // list object.
        mAbstracts.clear();
        // A non-empty query adds a case-insensitive "name contains" filter. Categories with no
        // matching abstract in this module are left out.
        if (query != null && query.length() != 0) {
            List<Category> allCategories = realm.where(Category.class).findAllSorted(categoryFieldNames, sort);
            for (Category cat : allCategories) {
                List<Abstract> abstracts = realm.where(Abstract.class).contains("name", query, Case.INSENSITIVE)
                    .equalTo("category_id", cat.getId())
                    .equalTo("component_id", Integer.parseInt(getmModuleId())).findAllSorted(abstractFieldNames, sort);
                if (abstracts.size() > 0) {
                    AbstractsOfCategory aoc = new AbstractsOfCategory(cat, abstracts);
                    mAbstracts.add(aoc);
                }
            }
        } else {
            List<Category> allCategories = realm.where(Category.class).findAllSorted(categoryFieldNames, sort);
            for (Category cat : allCategories) {
                List<Abstract> abstracts = realm.where(Abstract.class).equalTo("category_id", cat.getId())
                        .equalTo("component_id", Integer.parseInt(getmModuleId())).findAllSorted(abstractFieldNames, sort);
                if (abstracts.size() > 0) {
                    AbstractsOfCategory aoc = new AbstractsOfCategory(cat, abstracts);
                    mAbstracts.add(aoc);
                }
            }
        }
        // A fresh adapter is set on every call, which also collapses any expanded groups.
        mListAdapter = new AbstractsExpandableListAdapter(getActivity(), mAbstracts);
        mListView.setAdapter(mListAdapter);
        // When searching, every group is expanded so the matches are visible without tapping.
        if (query != null && query.length() > 0) {
            for (int ind = 0; ind < mListAdapter.getGroupCount(); ind++) {
                mListView.expandGroup(ind);
            }
        }
        // The empty view with its "no abstracts" message appears when no category has any
        // abstracts.
        if (mAbstracts.size() == 0) {
            setEmptyShown(true);
        } else {
            setEmptyShown(false);
        }
    }
}
