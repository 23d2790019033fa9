/*
 * Shows the direct-message inbox as a pull-to-refresh list with one row per conversation and a
 * footer that starts a new conversation. The list is first filled from the locally held inbox
 * messages and users. It is then refreshed on every resume, pull gesture or NewUnreadMessageEvent
 * by running GetUserThreadsAsyncTask and rebuilding the list from the same local stores when the
 * task finishes. Tapping a row opens UserDirectChatFragment for the other user. A
 * ConfigurationManager change either rebinds the list or reports that the module was deleted.
 * Event bus and observer registration lasts from onCreate to onDestroy.
 */
package us.elrotro.conferenceapp2.module.networking.private_messages;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.Observable;
import java.util.Observer;

import timber.log.Timber;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.inbox.InboxCounterDecrementEvent;
import us.elrotro.conferenceapp2.module.networking.MessageListWithUsersObject;
import us.elrotro.conferenceapp2.module.networking.MessageModel;
import us.elrotro.conferenceapp2.module.networking.MessageWithUserObject;
import us.elrotro.conferenceapp2.module.networking.NewUnreadMessageEvent;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.UsersListFragment;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class InboxFragment extends BaseProgressFragment implements Observer, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = InboxFragment.class.getName();
    public static final String INBOX_AS_MODULE = "inboxAsModule";
    private ListView listView;
    private InboxListAdapter listAdapter;
    /**
     * Starts as an empty object, so the size checks in updateInbox and refreshList never see null.
     */
    private MessageListWithUsersObject messages = new MessageListWithUsersObject();
    private View view;
    private SwipeRefreshLayout swipeToRefreshLayout;
    private GetUserThreadsAsyncTask getUserThreads;
    private View listViewFooter;

    /**
     * Kept in a field rather than in the saved Bundle, so the scroll position comes back only
     * while this fragment instance lives.
     */
    private Parcelable listViewScrollPosition;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Timber.d("inbos on create");

        ConfigurationManager.getInstance().addObserver(this);
        EventBus.getDefault().register(this);


        setHasOptionsMenu(true);
        if (getArguments() != null) {
            String userId = getArguments().getString("user_id");
            // Removing the key means a later onCreate with the same arguments does not open the
            // chat a second time.
            getArguments().remove("user_id");

            if (userId != null && !userId.equals("")) {
                // The chat opens only for a user already known locally; a null, empty or unknown
                // id leaves the inbox showing.
                if (UserModel.get(userId) != null) {
                    showUserChat(userId);
                }
            }

            // getBoolean returns false when the key is absent, so arguments without this flag also
            // get the app-icon left mode.
            Boolean inboxAsModule = getArguments().getBoolean(INBOX_AS_MODULE);
            if (inboxAsModule == false) {
                actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
            }

        } else {
            actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        }

        actionBarHelper.setTitle("inbox");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // view was inflated in onCreateView, which runs before this method.
        setContentView(view);

        swipeToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh);
        swipeToRefreshLayout.setOnRefreshListener(this);
        swipeToRefreshLayout.setColorSchemeResources(R.color.meetingapp_color);

        listView = (ListView) view.findViewById(R.id.listview);
        // The footer is added before generateList sets the adapter, because on older Android
        // versions ListView accepts footers only before an adapter is set.
        listView.addFooterView(listViewFooter);
        generateList();

        SharedPreferences preferences = ServerManager.getInstance().getDownloadsSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // Clears the new-inbox-message flag now that the inbox is on screen; commit writes
        // synchronously.
        editor.putBoolean("PREF_IS_NEW_INBOX_MESSAGE", false);
        editor.commit();
    }

    private void generateList() {

        messages = new MessageListWithUsersObject(MessageModel.getInboxMessages(), UserModel.getInboxUsers());

        // With no local messages the content stays hidden until updateInbox finishes.
        if(messages.getMessages().size() > 0) {
            setContentShown(true);
        } else {
            setContentShown(false);
        }

        listAdapter = new InboxListAdapter(getActivity(), messages, imageLoader, listOptions);
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only while the first visible row's top is at or
                // below the list's top edge, so pulling down inside a scrolled list scrolls it
                // instead of refreshing. For example, a top of -30 disables the gesture and a top
                // of 0 enables it.
                int top = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                swipeToRefreshLayout.setEnabled(top >= 0);
            }
        });

        listView.setOnScrollListener(listener);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageWithUserObject obj = listAdapter.getItem(position);
                if (obj.getUser() != null) {
                    showUserChat(obj.getUser().getId());
                }
                // Opening an unread row (read value 0) posts a sticky counter decrement for this
                // module.
                if (obj.getMessage().getRead() == 0) {
                    EventBus.getDefault().postSticky(new InboxCounterDecrementEvent(mModuleId));
                }
            }
        });

        listViewFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "Networking - Inbox - Start Conversation Click", null);
                startNewConversation();
            }
        });

    }

    private void startNewConversation() {
        UsersListFragment mFrag = new UsersListFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", mModuleId);
        args.putBoolean("is_from_inbox", true);
        mFrag.setArguments(args);

        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UsersListFragment.TAG, UsersListFragment.TAG);
    }


    private void showUserChat(String userId) {
        UserDirectChatFragment mFrag = new UserDirectChatFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", mModuleId);
        args.putString("user_id", userId);
        mFrag.setArguments(args);

        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UserDirectChatFragment.TAG, UserDirectChatFragment.TAG);
    }

    private void updateInbox() {
        if (NetworkUtils.isNetworkAvailable()) {

            getUserThreads = new GetUserThreadsAsyncTask();
            getUserThreads.setComponentId(mModuleId);
            // The task's own result is not read; when the task finishes, the list is rebuilt from
            // the local inbox stores.
            getUserThreads.executeTask(new AsyncTaskListener() {
                @Override
                public void onTaskFinished(Object result) {
                    // Skips the UI work if the fragment is no longer visible when the request
                    // completes.
                    if (isFragmentVisible()) {
                        swipeToRefreshLayout.setRefreshing(false);
                        setContentShown(true);
                        messages = new MessageListWithUsersObject(MessageModel.getInboxMessages(), UserModel.getInboxUsers());
                        // An empty rebuild keeps the adapter's previous messages, but the content
                        // is shown either way.
                        if(messages.getMessages().size() > 0) {
                            listAdapter.setMessages(messages);
                        }
                    }

                }
            });

        } else if (isFragmentVisible()){
            swipeToRefreshLayout.setRefreshing(false);
            // Offline with no messages, the empty list is shown in place of the progress state.
            // With messages already present, a toast reports the connection error.
            if(messages.getMessages().size() == 0) {
                setContentShown(true);
            } else {
                Toast.makeText(MainFragmentActivity.getContext(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void refreshList() {
        // The refresh spinner appears only when rows already exist; an empty inbox relies on the
        // fragment's content state instead.
        if (messages.getMessages().size() > 0) {
            swipeToRefreshLayout.setRefreshing(true);
        }
        updateInbox();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();

        if(listViewScrollPosition != null && listView != null) {
            // This runs after refreshList starts the asynchronous reload, so the restored position
            // applies to the rows the adapter holds now.
            listView.onRestoreInstanceState(listViewScrollPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.inbox_fragment_layout, container, false);
        listViewFooter = inflater.inflate(R.layout.inbox_footer_layout, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * EventBus calls this for each posted NewUnreadMessageEvent while the fragment is registered,
     * and it reloads the inbox.
     */
    public void onEvent(NewUnreadMessageEvent newMsgEvent) {
        updateInbox();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            // The new configuration may have removed this module; if it did not, the adapter is
            // refilled from the local stores.
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                if (listAdapter != null) {
                    listAdapter.setMessages(new MessageListWithUsersObject(MessageModel.getInboxMessages(), UserModel.getInboxUsers()));
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // A task that is still running is cancelled and released; a finished or pending one is
        // left as it is.
        if (getUserThreads != null && getUserThreads.getStatus() == AsyncTask.Status.RUNNING) {
            getUserThreads.cancelTask();
            getUserThreads = null;
        }

        // Undoes the EventBus and observer registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ConfigurationManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView != null) {
            listViewScrollPosition = listView.onSaveInstanceState();
        }
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "Networking - Inbox");
        super.onStart();
    }

    @Override
    public void onRefresh() {
        refreshList();
    }
}
