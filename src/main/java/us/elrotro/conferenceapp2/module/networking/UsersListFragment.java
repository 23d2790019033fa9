/*
 * Lists the app's users, first those stored locally and then again after a background download.
 * The arguments decide what a tap does. is_from_inbox opens a direct chat, otherwise
 * is_from_appointments opens a new invitation with the user preselected, and otherwise the user's
 * profile opens. Each new fragment gets the module id and the user id and is added to the back
 * stack. The download is cancelled when the view is destroyed.
 */
package us.elrotro.conferenceapp2.module.networking;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.appointments.NewInvitationFragment;
import us.elrotro.conferenceapp2.module.networking.private_messages.UserDirectChatFragment;
import us.elrotro.conferenceapp2.module.networking.shoutbox.ShoutboxFilterUserListAdapter;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * List of the app's users. A tap opens the chat with the user (from the inbox), a new invitation to him
 * (from the appointments) or else his profile.
 */
public class UsersListFragment extends BaseNormalFragment {

    public static final String TAG = UsersListFragment.class.getName();

    private ListView listView;
    private ShoutboxFilterUserListAdapter listAdapter;
    private GetUsersAsyncTask getUsersTask;
    private boolean isFromInbox;
    private boolean isFromAppointments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both flags stay false, so a tap shows the profile and the action bar's
        // left mode is untouched.
        if (args != null) {
            isFromInbox = args.getBoolean("is_from_inbox");
            isFromAppointments = args.getBoolean("is_from_appointments");
            // A missing key reads as false, so only an explicit true keeps the app icon mode from
            // being set.
            if (!args.getBoolean("usersListAsModule")) {
                actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
            }
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shoutbox_filter_fragment_layout, container, false);
        // Kept so onActivityCreated, which runs after this, can attach the adapter.
        listView = (ListView) root.findViewById(R.id.list);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored users are shown at once, so the list is filled while the download runs.
        listAdapter = new ShoutboxFilterUserListAdapter(getActivity(), UserModel.getAllUsers(), imageLoader, listOptions);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                showUser(listAdapter.getItem(position));
            }
        });

        getUsersTask = new GetUsersAsyncTask();
        getUsersTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                // The callback can arrive after the fragment is no longer visible, and then it
                // does nothing. Only Boolean.TRUE rereads the stored users; false or null keeps
                // the current list.
                if (isFragmentVisible() && Boolean.TRUE.equals(result)) {
                    listAdapter.updateUsers(UserModel.getAllUsers());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Only a running task is cancelled; one still pending or already finished is left alone.
        if (getUsersTask != null && getUsersTask.getStatus() == AsyncTask.Status.RUNNING) {
            getUsersTask.cancelTask();
        }
        super.onDestroyView();
    }

    private void showUser(UserModel user) {
        Bundle args = new Bundle();
        args.putString("moduleId", mModuleId);
        args.putString("user_id", user.getId());
        // When both flags are true the inbox wins, because it is checked first.
        if (isFromInbox) {
            UserDirectChatFragment fragment = new UserDirectChatFragment();
            fragment.setArguments(args);
            CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, UserDirectChatFragment.TAG, UserDirectChatFragment.TAG);
        } else if (isFromAppointments) {
            NewInvitationFragment fragment = new NewInvitationFragment();
            // The invitation gets the UserModel object itself as well as the user id in its
            // arguments.
            fragment.selectedUser = user;
            fragment.setArguments(args);
            CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, NewInvitationFragment.TAG, NewInvitationFragment.TAG);
        } else {
            UserProfileFragment fragment = new UserProfileFragment();
            fragment.setArguments(args);
            CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, UserProfileFragment.TAG, UserProfileFragment.TAG);
        }
    }
}
