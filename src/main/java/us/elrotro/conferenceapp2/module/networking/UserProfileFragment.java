/*
 * Shows another attendee's profile as a list whose header holds their photo, name, role,
 * organization, social links, bio and group, and whose rows are that person's favorite events,
 * with actions to message, propose a meeting, open chat and block or unblock them. onCreate looks
 * the user up in the local UserModel cache by the id in the arguments and starts a details
 * request. If the user was not cached before that request but is afterwards, the fragment is
 * replaced by a fresh instance so the header is built from the loaded data; otherwise only the
 * group section is redrawn. onCreateView binds the header views, onActivityCreated fills them and
 * starts the favorites request, and onResume reloads the cached user and redraws the block state.
 * Configuration changes arrive through the Observer callback, which rebuilds the fragment or
 * reports that its module was deleted.
 */
package us.elrotro.conferenceapp2.module.networking;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.customviews.MaterialBadgeTextView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.appointments.NewInvitationFragment;
import us.elrotro.conferenceapp2.module.events.EventDetailsFragment;
import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.module.events.GetUserFavoritesAsyncTask;
import us.elrotro.conferenceapp2.module.login.GetUserDetailsAsyncTask;
import us.elrotro.conferenceapp2.module.networking.private_messages.UserDirectChatFragment;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.ImagePreviewDialog;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Registers itself with ConfigurationManager in onCreate and unregisters in onDestroy, so update()
 * is only called while the fragment exists.
 */
public class UserProfileFragment extends BaseNormalFragment implements Observer {
    /**
     * Also used as the tag when this fragment replaces itself through refreshFragment.
     */
    public static final String TAG = UserProfileFragment.class.getName();
    /**
     * Argument key for the id of the profile to show; the same key carries the id into the chat
     * and invitation fragments opened from here.
     */
    public static final String EXTRA_USER_ID = "user_id";
    /**
     * When true, the chat action removes this fragment instead of opening another chat on top of
     * it.
     */
    public static final String EXTRA_IS_FROM_CHAT = "is_from_chat";
    private ListView listView;
    private View listViewHeader;
    private CustomTextView userNameTv;
    private CustomTextView userPositionTv;
    private CustomTextView userCompanyTv;
    private CustomCircularImageView userPhotoIv;
    private View facebookLayout;
    private View twitterLayout;
    private View linkedInLayout;
    private View googlePlusLayout;
    private Button messageBtn;
    private Button meetingBtn;
    private View descriptionHeaderLayout;
    private CustomTextView descriptionHeaderLabelTv;
    private View descriptionHeaderBar;
    private CustomTextView userDescriptionTv;
    private View groupHeaderLayout;
    private View groupHeaderBar;
    private CustomTextView groupHeaderLabelTv;
    private MaterialBadgeTextView userGroupTv;
    private View favoritesHeaderLayout;
    private TextView favoritesHeaderLabelTv;
    private View favoritesHeaderBar;
    private UserProfileFavoritesListAdapter listAdapter;
    private LinearLayout attributesLayout;
    private TextView blockedUserLabel;
    private View userContent;

    /**
     * Starts empty so the adapter can be built in onActivityCreated before favorites arrive; the
     * favorites callback replaces it.
     */
    private List<EventModel> events = new ArrayList<EventModel>();

    /**
     * Kept as fields so onDestroy can cancel whichever of these is still running.
     */
    private GetUserFavoritesAsyncTask getFavoritesTask;
    private GetUserDetailsAsyncTask getUserDetailsTask;
    private BlockUserAcyncTask blockUserTask;
    private UnblockUserAsyncTask unblockUserTask;
    /**
     * Cached profile, or null when the cache has no entry for the id yet; most methods check it
     * before use.
     */
    private UserModel user;
    /**
     * Raw id from the arguments, used as the request id while user is still null.
     */
    private String userId;
    private boolean isFromChat = false;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Must be matched by deleteObserver in onDestroy, or the manager keeps notifying a
        // destroyed fragment.
        ConfigurationManager.getInstance().addObserver(this);
        Bundle args = getArguments();

        if (args != null) {
            // Cache lookup only; returns null for a profile that has never been loaded.
            user = UserModel.get(args.getString(UserProfileFragment.EXTRA_USER_ID));
            userId = args.getString(EXTRA_USER_ID);
            isFromChat = args.getBoolean(EXTRA_IS_FROM_CHAT);
        }

        if (user != null) {
            // The title is only set from cached data; an uncached profile gets its title when the
            // refreshed instance runs onCreate.
            actionBarHelper.setTitle(user.getName());
        }
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        actionBarHelper.setRightFlag(80);

        getUserDetailsTask = new GetUserDetailsAsyncTask();
        getUserDetailsTask.setAppId(Constant.APP_ID);
        // Falls back to the raw argument id when the cache had no model.
        getUserDetailsTask.setUserId((user != null) ? user.getId() : userId);
        getUserDetailsTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                // The request can finish after the fragment has left the screen, so views are only
                // touched while it is visible.
                if (isFragmentVisible()) {
                    // Example: a profile opened for an uncached id has user null; once the request
                    // stores the model, the lookup returns it, wasCached is false, and the
                    // fragment is rebuilt with the same arguments so the new instance finds the
                    // user in onCreate. When the user was already cached, or the lookup still
                    // returns null, only the group section is redrawn.
                    boolean wasCached = user != null;
                    user = UserModel.get((user != null) ? user.getId() : userId);
                    if (!wasCached && user != null) {
                        // Refresh fragment with loaded info
                        CustomFragmentManager.getInstance().refreshFragment(UserProfileFragment.this, new UserProfileFragment(), TAG, getArguments());
                    } else {
                        setupGroupSection();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // isSelectable is false, so tapping the header does nothing; the header takes list
        // position 0 and shifts every event row down by one.
        listView.addHeaderView(listViewHeader, null, false);
        listAdapter = new UserProfileFavoritesListAdapter(getActivity(), events);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header row: list position 1 maps to adapter item 0.
                EventModel e = listAdapter.getItem(position - 1);
                if (e != null) {
                    showEventDetails(e);
                }
            }
        });

        // The description section appears only for a non-empty bio; otherwise it is hidden
        // entirely.
        if (user != null && user.getBio() != null && user.getBio().length() > 0) {
            descriptionHeaderLayout.setVisibility(View.VISIBLE);
            descriptionHeaderLabelTv.setText(R.string.networking_user_profile_description_header_label);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the user color must be in a form it accepts.
            descriptionHeaderBar.setBackgroundColor(Color.parseColor(user.getColor()));
            userDescriptionTv.setText(user.getBio());
        } else {
            descriptionHeaderLayout.setVisibility(View.GONE);
        }

        // Also called from the details callback, so the group section can change after the rest of
        // the header is drawn.
        setupGroupSection();

        //info from a cache, update info after getUserDetails call
        if (user != null) {
            userNameTv.setText(user.getName());
            // An empty organization or role leaves the text view as inflated rather than showing
            // an empty string.
            if (!user.getOrganization().equals("")) {
                userCompanyTv.setText(user.getOrganization());
            }
            if (!user.getRole().equals("")) {
                userPositionTv.setText(user.getRole());
            }
            // The Twitter URL is the only one checked for null here; the other three are compared
            // directly and must be non-null. When all four are empty, every social row is hidden
            // in one step.
            if (user.getFacebookProfileUrl().equals("")
                    && (user.getTwitterProfileUrl() == null || user.getTwitterProfileUrl().equals(""))
                    && user.getLinkedInProfileUrl().equals("")
                    && user.getGooglePlusProfileUrl().equals("")) {
                googlePlusLayout.setVisibility(View.GONE);
                facebookLayout.setVisibility(View.GONE);
                linkedInLayout.setVisibility(View.GONE);
                twitterLayout.setVisibility(View.GONE);
            } else {
                setUpFacebookLayout();
                setUpTwitterLayout();
                setUpLinkedInLayout();
                setUpGooglePlusLayout();
            }
            // Online status controls the accent fill around the photo.
            if (user.isOnline()) {
                userPhotoIv.setFillAccent(true);
            }
            else {
                userPhotoIv.setFillAccent(false);
            }
            userPhotoIv.setBorderColor(Color.WHITE);
            // The photo opens a full-size preview only when a photo URL exists; otherwise it is
            // made unclickable.
            if (!user.getPhotoUrl().equals("")) {
                userPhotoIv.setClickable(true);
                userPhotoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads user when tapped, so it reflects any reload since the listener was
                        // set.
                        ImagePreviewDialog dialog = new ImagePreviewDialog(getActivity(), user.getPhotoUrl(), Color.parseColor(user.getColor()));
                        dialog.show();
                    }
                });
            } else {
                userPhotoIv.setClickable(false);
            }

        }
        // Both buttons ignore taps while user is null because the id they pass comes from the
        // loaded model.
        meetingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString("moduleId", mModuleId);
                args.putString(EXTRA_USER_ID, user.getId());
                NewInvitationFragment mFrag = new NewInvitationFragment();
                // The invitation fragment receives the model itself as well as its id in the
                // arguments.
                mFrag.selectedUser = user;
                mFrag.setArguments(args);
                CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag,
                        NewInvitationFragment.TAG, NewInvitationFragment.TAG);
            }
        });
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                UserDirectChatFragment fragment = new UserDirectChatFragment();
                Bundle bundle = new Bundle();
                bundle.putString("moduleId", mModuleId);
                bundle.putString(EXTRA_USER_ID, user.getId());
                fragment.setArguments(bundle);
                CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, UserDirectChatFragment.TAG, UserDirectChatFragment.TAG);
            }
        });

        // Unlike the message button, the chat action goes through showChat, which honours
        // isFromChat. Returning false leaves the click unconsumed by this listener.
        actionBarHelper.setUpCustomMenu(R.drawable.actionbar_chat, getString(R.string.actionbar_chat), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showChat();
                return false;
            }
        });

        // Requested after the adapter is set, since the callback pushes its result into
        // listAdapter.
        getUserFavorites();
        setHasOptionsMenu(true);
    }

    /**
     * Shows the group header and badge only for a non-empty group string, with the label
     * upper-cased and the bar tinted in the user color; otherwise both are hidden.
     */
    private void setupGroupSection() {
        if (user != null && user.getGroup() != null && user.getGroup().length() > 0) {
            groupHeaderLayout.setVisibility(View.VISIBLE);
            userGroupTv.setVisibility(View.VISIBLE);
            groupHeaderLabelTv.setText(getString(R.string.networking_user_profile_groups_header_label).toUpperCase());
            groupHeaderBar.setBackgroundColor(Color.parseColor(user.getColor()));
            userGroupTv.setText(user.getGroup());
        } else {
            groupHeaderLayout.setVisibility(View.GONE);
            userGroupTv.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the event's own module id, not this fragment's, so the details screen opens in the
     * events module the event belongs to.
     */
    private void showEventDetails(EventModel e) {
        EventDetailsFragment mFrag = new EventDetailsFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", e.getModuleId());
        args.putString("event_id", e.getId());
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceAndAddToBackStack(mFrag, EventDetailsFragment.TAG,
                EventDetailsFragment.TAG);
    }

    /**
     * Precondition: user is non-null, since isBlocked is called first; the only caller is the menu
     * item installed by updateUserStatus, which also dereferences user. The current flag decides
     * which request runs.
     */
    private void blockUnblockUser(final MenuItem item) {
        if (user.isBlocked()) {
            // Offline, only a toast is shown and the icon and state stay unchanged.
            if (NetworkUtils.isNetworkAvailable()) {
                GoogleAnalyticsManager.logEvent(getActivity(), "Networking - User Profile - Unblock User", null);
                unblockUserTask = new UnblockUserAsyncTask();
                unblockUserTask.setUserId((user != null) ? user.getId() : userId);
                unblockUserTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        // The task result is a Boolean; true means the change succeeded.
                        boolean res = (Boolean) result;

                        if (res) {
                            // Swaps the icon, reloads the model so isBlocked reflects the new
                            // state, then redraws the header and reinstalls the menu item.
                            item.setIcon(R.drawable.actionbar_block_01);
                            user = UserModel.get(user.getId());
                            updateUserStatus();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), getString(R.string.common_no_internet_txt), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (NetworkUtils.isNetworkAvailable()) {
                GoogleAnalyticsManager.logEvent(getActivity(), "Networking - User Profile - Block User", null);
                blockUserTask = new BlockUserAcyncTask();
                blockUserTask.setUserId((user != null) ? user.getId() : userId);
                blockUserTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        boolean res = (Boolean) result;

                        if (res) {
                            // Same steps as the unblock path, with the blocked icon.
                            item.setIcon(R.drawable.actionbar_block_02);
                            user = UserModel.get(user.getId());
                            updateUserStatus();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), getString(R.string.common_no_internet_txt), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reloads the cached model so block state changed while this fragment was in the back stack is
     * shown on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (user != null) {
            user = UserModel.get(user.getId());
            updateUserStatus();
        }
    }

    /**
     * Opens a direct chat with this user, or when the profile was opened from a chat, removes this
     * fragment so the user returns to that chat instead of stacking a second one.
     */
    private void showChat() {
        if (!isFromChat) {
            if (user == null) {
                return;
            }
            GoogleAnalyticsManager.logEvent(getActivity(), "Networking - User Profile - Social Media Click",  null);
            UserDirectChatFragment fragment = new UserDirectChatFragment();
            Bundle bundle = new Bundle();
            bundle.putString("moduleId", mModuleId);
            bundle.putString(EXTRA_USER_ID, user.getId());
            fragment.setArguments(bundle);
            CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, UserDirectChatFragment.TAG, UserDirectChatFragment.TAG);
        } else {
            CustomFragmentManager.getInstance().remove(this);
        }
    }

    /**
     * Each social row is shown and opens its URL only when that URL is non-empty; the caller has
     * already hidden all rows when every URL is empty.
     */
    private void setUpFacebookLayout() {
        if (!user.getFacebookProfileUrl().equals("")) {
            facebookLayout.setVisibility(View.VISIBLE);
            facebookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPage(user.getFacebookProfileUrl());
                }
            });
        } else {
            facebookLayout.setVisibility(View.GONE);
        }
    }

    private void setUpTwitterLayout() {
        // The null check is needed because the Twitter URL can be null, unlike the other three.
        if (user.getTwitterProfileUrl() != null && !user.getTwitterProfileUrl().equals("")) {
            twitterLayout.setVisibility(View.VISIBLE);
            if (user.getTwitterProfileUrl().contains("https://twitter.com/")) {
                user.getTwitterProfileUrl().replace("https://twitter.com/", "");
            } else if (user.getTwitterProfileUrl().contains("https://twitter.com/")) {
                user.getTwitterProfileUrl().replace("https://www.twitter.com/", "");
            } else if (user.getTwitterProfileUrl().contains("https://twitter.com/")) {
                user.getTwitterProfileUrl().replace("http://www.twitter.com/", "");
            } else {
                user.getTwitterProfileUrl().replace("http://twitter.com/", "");
            }
            // Opens the stored Twitter URL through startPage.
            twitterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPage(user.getTwitterProfileUrl());
                }
            });
        } else {
            twitterLayout.setVisibility(View.GONE);
        }
    }

    private void setUpGooglePlusLayout() {
        if (!user.getGooglePlusProfileUrl().equals("")) {
            googlePlusLayout.setVisibility(View.VISIBLE);
            googlePlusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPage(user.getGooglePlusProfileUrl());
                }
            });
        } else {
            googlePlusLayout.setVisibility(View.GONE);
        }
    }

    private void setUpLinkedInLayout() {
        if (!user.getLinkedInProfileUrl().equals("")) {
            linkedInLayout.setVisibility(View.VISIBLE);
            linkedInLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPage(user.getLinkedInProfileUrl());
                }
            });
        } else {
            linkedInLayout.setVisibility(View.GONE);
        }
    }
    private void startPage(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse((!url.startsWith("http://") && !url.startsWith("https://")) ? "http://" + url : url));
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.common_cannot_open_website), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Get user favorites - list of event ids, then show the matching events in the list view
     */
    private void getUserFavorites() {
        // The favorites list belongs to the favorites module; if none is configured, no request is
        // made and the favorites header keeps its inflated state.
        if (isFragmentVisible()) {
            ModuleModel favModule = ModuleModel.getByType("favorites");
            if (favModule != null) {
                getFavoritesTask = new GetUserFavoritesAsyncTask();
                getFavoritesTask.setComponentId(favModule.getId());
                getFavoritesTask.setUserId((user != null) ? user.getId() : userId);
                getFavoritesTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        if (isFragmentVisible()) {
                            // The result is a string of event ids;
                            // EventModel.getUserFavoritesEvents turns it into the matching events.
                            String eventsIds = (String) result;
                            if (eventsIds != null && !eventsIds.equals("")) {
                                events = EventModel.getUserFavoritesEvents(eventsIds);

                                favoritesHeaderLayout.setVisibility(View.VISIBLE);
                                favoritesHeaderLabelTv.setText(R.string.networking_user_profile_favorites_header_label);
                                // Falls back to white when the user or their color is missing.
                                favoritesHeaderBar.setBackgroundColor(Color.parseColor((user != null && user.getColor() != null) ? user.getColor() : "#ffffff"));

                                // Passes the new list to the adapter, since the adapter was built
                                // with the earlier empty list.
                                listAdapter.setEvents(events);
                            } else {
                                // A null or empty result hides the favorites header and leaves the
                                // list empty.
                                favoritesHeaderLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }
    private void showSocialProfile(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse((!url.startsWith("http://") && !url.startsWith("https://")) ? "http://" + url : url));
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.common_cannot_open_website), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.user_profile_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        // The header is inflated on its own and added to the list in onActivityCreated, so every
        // profile view scrolls together with the events.
        listViewHeader = inflater.inflate(R.layout.user_profile_header_layout, null);
        userNameTv = (CustomTextView) listViewHeader.findViewById(R.id.user_name);
        userPositionTv = (CustomTextView) listViewHeader.findViewById(R.id.user_role);
        userCompanyTv = (CustomTextView) listViewHeader.findViewById(R.id.user_organization);
        userPhotoIv = (CustomCircularImageView) listViewHeader.findViewById(R.id.user_photo);
        facebookLayout = listViewHeader.findViewById(R.id.facebook_layout);
        twitterLayout = listViewHeader.findViewById(R.id.twitter_layout);
        linkedInLayout = listViewHeader.findViewById(R.id.linkedin_layout);
        googlePlusLayout = listViewHeader.findViewById(R.id.google_plus_layout);
        descriptionHeaderLayout = listViewHeader.findViewById(R.id.description_header);
        messageBtn = (Button) listViewHeader.findViewById(R.id.user_profile_message_button);
        meetingBtn = (Button) listViewHeader.findViewById(R.id.user_profile_meeting_button);

        // The description, group and favorites sections reuse the same header_bar and header_label
        // ids, so each is looked up inside its own section to get the right one.
        descriptionHeaderBar = descriptionHeaderLayout.findViewById(R.id.header_bar);
        descriptionHeaderLabelTv = (CustomTextView) descriptionHeaderLayout.findViewById(R.id.header_label);
        groupHeaderLayout = listViewHeader.findViewById(R.id.group_header);
        groupHeaderBar = groupHeaderLayout.findViewById(R.id.header_bar);
        groupHeaderLabelTv = (CustomTextView) groupHeaderLayout.findViewById(R.id.header_label);
        favoritesHeaderLayout = listViewHeader.findViewById(R.id.favorites_header);
        favoritesHeaderBar = favoritesHeaderLayout.findViewById(R.id.header_bar);
        favoritesHeaderLabelTv = (TextView) favoritesHeaderLayout.findViewById(R.id.header_label);
        attributesLayout = (LinearLayout) listViewHeader.findViewById(R.id.attributes_layout);
        blockedUserLabel = (TextView) listViewHeader.findViewById(R.id.blocked_user_label);
        userContent = listViewHeader.findViewById(R.id.user_content_layout);

        //set fonts
        userNameTv.setFont(12);
        userPositionTv.setFont(2);
        userCompanyTv.setFont(2);
        descriptionHeaderLabelTv.setFont(10);
        userDescriptionTv = (CustomTextView) listViewHeader.findViewById(R.id.user_description);
        userGroupTv = (MaterialBadgeTextView) listViewHeader.findViewById(R.id.user_group);
        userDescriptionTv.setFont(1);
        groupHeaderLabelTv.setFont(10);

        // The meeting button is hidden when no appointments module is configured, since
        // invitations need that module.
        ModuleModel bmModule = ModuleModel.getByType("appointments");
        if (bmModule == null) {
            meetingBtn.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only configuration notifications are handled; if this fragment's module no longer exists
        // a deleted-content dialog is shown, otherwise the fragment is rebuilt with its current
        // arguments.
        if (observable instanceof ConfigurationManager) {
            // Check if our module doesn't exist
            if (ModuleModel.get(mModuleId) == null) {
                // Show dialog
                UIUtils.showContentDeletedDialog();
            } else {
                // Refresh fragment
                CustomFragmentManager.getInstance().refreshFragment(this, new UserProfileFragment(), TAG, getArguments());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only tasks still running are cancelled; finished ones need no cleanup.
        if (getFavoritesTask != null && getFavoritesTask.getStatus() == AsyncTask.Status.RUNNING) {
            getFavoritesTask.cancelTask();
            getFavoritesTask = null;
        }

        if (blockUserTask != null && blockUserTask.getStatus() == AsyncTask.Status.RUNNING) {
            blockUserTask.cancelTask();
            blockUserTask = null;
        }

        if (unblockUserTask != null && unblockUserTask.getStatus() == AsyncTask.Status.RUNNING) {
            unblockUserTask.cancelTask();
            unblockUserTask = null;
        }

        // Unregistering before super.onDestroy stops configuration updates from reaching a
        // destroyed fragment.
        ConfigurationManager.getInstance().deleteObserver(this);

        super.onDestroy();
    }

    /**
     * Precondition: user is non-null; every caller checks this first or has just reloaded the
     * model. The block menu item is reinstalled on each call so its icon matches the current
     * state.
     */
    private void updateUserStatus() {
        // Update block button
        actionBarHelper.setUpBlock(
                user.isBlocked() ? R.drawable.actionbar_block_02 : R.drawable.actionbar_block_01,
                getString(R.string.actionbar_block),
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        blockUnblockUser(item);
                        return false;
                    }
                });

        // Update views visibility
        if (user.isBlocked()) {
            // A blocked user's content is hidden behind the blocked label and their photo is
            // grayed.
            userContent.setVisibility(View.GONE);
            blockedUserLabel.setVisibility(View.VISIBLE);
            userPhotoIv.setGray(true);
        } else {
            userContent.setVisibility(View.VISIBLE);
            blockedUserLabel.setVisibility(View.GONE);
            userPhotoIv.setGray(false);
        }

        // Update photo
        userPhotoIv.setImageBitmap(GraphicsUtils.backgroundColorImage(getResources(), R.drawable.networking_awatar_domyslny_d, Color.parseColor(user.getColor())));
        // A placeholder avatar tinted with the user color is set first, so something shows while
        // the thumbnail loads; the loader replaces it only when a thumbnail URL exists.
        if (!user.getPhotoThumbUrl().equals("")) {
            imageLoader.displayImage(user.getPhotoThumbUrl(), userPhotoIv, options, new AnimateImageDisplayListener(false));
        }

        // For a blocked user a gray multiply filter is laid over the photo, including the loaded
        // thumbnail.
        if (user.isBlocked()) {
            userPhotoIv.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onStart() {
        // Logs the screen view each time the fragment starts, before calling super.onStart.
        GoogleAnalyticsManager.logScreen(getActivity(), "Networking - User Profile");

        super.onStart();
    }
}
