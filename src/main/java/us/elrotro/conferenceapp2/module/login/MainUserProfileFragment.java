/*
 * Shows the signed-in user's own profile: a list header with name, role, organization, photo,
 * social icons, bio and group, then a list of the user's favorite events, plus action bar entries
 * for the inbox, profile editing, logout and account deletion. onCreate reads the user from
 * MainUserModel, registers with EventBus, sets the action bar modes and starts a details task
 * whose result redraws the group section. onCreateView inflates the page and a separate list
 * header, and onActivityCreated fills that header, wires the menus and starts the favorites task
 * that feeds the adapter. The user field is shared state that the details callback and
 * ProfileChangedEvent replace, and onDestroy unregisters from EventBus.
 */
package us.elrotro.conferenceapp2.module.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.customviews.MaterialBadgeTextView;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.events.EventDetailsFragment;
import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.module.events.GetUserFavoritesAsyncTask;
import us.elrotro.conferenceapp2.module.gamifications.gamification.GamificationModule;
import us.elrotro.conferenceapp2.module.networking.NewUnreadMessageEvent;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.UserProfileFavoritesListAdapter;
import us.elrotro.conferenceapp2.module.networking.private_messages.InboxFragment;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.utils.ImagePreviewDialog;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

/**
 * Lifecycle order matters here: every view field is assigned in onCreateView and used from
 * onActivityCreated on, while onCreate runs before any view exists and touches only the action bar
 * and background work, leaving the details callback to guard on isFragmentVisible.
 */
public class MainUserProfileFragment extends BaseNormalFragment
{
    public static final String TAG = MainUserProfileFragment.class.getName();
    /**
     * Argument key read in onCreate; when true the left side of the action bar shows the menu
     * icon, otherwise the app icon, and a missing argument bundle leaves it false.
     */
    public static final String EXTRA_IS_FROM_MENU = "is_from_menu";
    /**
     * The profile being shown; reassigned from MainUserModel in onCreate and on
     * ProfileChangedEvent, and from UserModel by id when the details task ends, and the anonymous
     * listeners read this field at tap time, so they see whichever object is current.
     */
    private UserModel user;
    private ListView listView;
    private View listViewHeader;
    private CustomTextView userNameTv;
    private CustomTextView userPositionTv;
    private CustomTextView userCompanyTv;
    private CustomCircularImageView userPhotoIv;
    private ImageView facebookLayout;
    private ImageView twitterLayout;
    private ImageView linkedInLayout;
    private ImageView googlePlusLayout;
    private View descriptionHeaderLayout;
    private View descriptionHeaderBar;
    private CustomTextView descriptionHeaderLabelTv;
    private View groupHeaderLayout;
    private View groupHeaderBar;
    private CustomTextView groupHeaderLabelTv;
    private View favoritesHeaderLayout;
    private View favoritesHeaderBar;
    private TextView favoritesHeaderLabelTv;
    private View networkingLayout;
    private CustomTextView userDescriptionTv;
    private MaterialBadgeTextView userGroupTv;
    private boolean isFromMenu;
    private GetUserDetailsAsyncTask getUserDetailsTask;
    private UserProfileFavoritesListAdapter listAdapter;
    /**
     * Backing list first handed to the adapter empty; replaced by the loaded favorites, which are
     * then passed to listAdapter.setEvents.
     */
    private List<EventModel> events = new ArrayList<>();
    private GetUserFavoritesAsyncTask getFavoritesTask;
    /**
     * Null when no networking module exists; it decides the right action bar mode, whether the
     * inbox item is added, and supplies the module id for the inbox.
     */
    private ModuleModel networkingModule;

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        // A signed-in user must already be held by MainUserModel, because its name is read for the
        // title two lines below without a null check.
        user = MainUserModel.getInstance().getUser();
        // Subscribes the onEvent methods below for the fragment's whole lifetime; the matching
        // unregister is in onDestroy, so events can arrive while no view exists.
        EventBus.getDefault().register(MainUserProfileFragment.this);
        actionBarHelper.setTitle(user.getName());
        Bundle args = getArguments();
        if (args != null)
        {
            isFromMenu = args.getBoolean(EXTRA_IS_FROM_MENU);
        }
        networkingModule = ModuleModel.getByType("networking");
        if (networkingModule != null)
        {
            actionBarHelper.addRightFlag(18);
        } else
        {
            actionBarHelper.setRightFlag(ActionBarHelper.RIGHT_MODE_MENU_ITEMS);
        }
        if (isFromMenu)
        {
            actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_MENU_ICON);
        } else
        {
            actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        }
        // Fetches details for this user id; when it finishes and the fragment is still visible,
        // the user is re-read from UserModel by the same id and only the group section is redrawn,
        // while the other header fields keep what onActivityCreated set.
        getUserDetailsTask = new GetUserDetailsAsyncTask();
        getUserDetailsTask.setAppId(Constant.APP_ID);
        getUserDetailsTask.setUserId(user.getId());
        getUserDetailsTask.executeTask(new AsyncTaskListener()
        {
            @Override
            public void onTaskFinished(Object result)
            {
                if (isFragmentVisible())
                {
                    user = UserModel.get(user.getId());
                    setupGroupSection();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The header is added before setAdapter because ListView on older Android releases rejects
        // headers added afterwards; passing false makes it unselectable, so taps on it never reach
        // the item listener.
        listView.addHeaderView(listViewHeader, null, false);
        listAdapter = new UserProfileFavoritesListAdapter(getActivity(), events);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position is offset by the list header
                EventModel e = listAdapter.getItem(position - 1);
                // With the header at position 0, tapping the first event gives position 1 and
                // index 0; the null check skips any position for which the adapter returns no
                // event.
                if (e != null)
                {
                    showEventDetails(e);
                }
            }
        });
        if (user != null)
        {
            userNameTv.setText(user.getName());
            userDescriptionTv.setText(user.getBio());
            // An empty organization or role leaves the layout's own text in place; getRole() must
            // return non-null, since equals is called on it directly.
            if ((user.getOrganization() != null) && !user.getOrganization().equals(""))
            {
                userCompanyTv.setText(user.getOrganization());
            }
            if (!user.getRole().equals(""))
            {
                userPositionTv.setText(user.getRole());
            }
            // Only the Twitter URL is null-checked, so the other three getters must return
            // non-null. When all four are empty every icon is hidden; otherwise Facebook and
            // LinkedIn decide their own visibility, and the Twitter and Google+ icons stay hidden
            // whatever their URLs hold.
            if (user.getFacebookProfileUrl().equals("") && ((user.getTwitterProfileUrl() == null) || user.getTwitterProfileUrl().equals("")) && user.getLinkedInProfileUrl().equals("") && user.getGooglePlusProfileUrl().equals(""))
            {
                googlePlusLayout.setVisibility(View.GONE);
                facebookLayout.setVisibility(View.GONE);
                linkedInLayout.setVisibility(View.GONE);
                twitterLayout.setVisibility(View.GONE);
            } else
            {
                setUpFacebookLayout();
                twitterLayout.setVisibility(View.GONE);
                setUpLinkedInLayout();
                googlePlusLayout.setVisibility(View.GONE);
            }
            // The bio section appears only for non-empty text. user.getColor() must be a string
            // Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException;
            // the same holds for every header bar and for the avatar tint below.
            if ((user.getBio() != null) && (user.getBio().length() > 0))
            {
                descriptionHeaderLayout.setVisibility(View.VISIBLE);
                descriptionHeaderLabelTv.setText(R.string.networking_user_profile_description_header_label);
                descriptionHeaderBar.setBackgroundColor(Color.parseColor(user.getColor()));
                userDescriptionTv.setText(user.getBio());
            } else
            {
                descriptionHeaderLayout.setVisibility(View.GONE);
            }
            setupGroupSection();
            userPhotoIv.setFillAccent(true);
            userPhotoIv.setBorderColor(getContext().getResources().getColor(R.color.azure));
            // A default avatar tinted with the user's color is set first so something shows at
            // once; when the thumbnail URL is non-empty, the image loader replaces it
            // asynchronously.
            userPhotoIv.setImageBitmap(GraphicsUtils.backgroundColorImage(getResources(), R.drawable.networking_awatar_domyslny_d, Color.parseColor(user.getColor())));
            if (!user.getPhotoThumbUrl().equals(""))
            {
                imageLoader.displayImage(user.getPhotoThumbUrl(), userPhotoIv, options, new AnimateImageDisplayListener(false));
            }
            // Only a non-empty full-size photo URL makes the avatar tappable; a tap opens a
            // preview dialog for that URL using the user's color.
            if (!user.getPhotoUrl().equals(""))
            {
                userPhotoIv.setClickable(true);
                userPhotoIv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ImagePreviewDialog dialog = new ImagePreviewDialog(getActivity(), user.getPhotoUrl(), Color.parseColor(user.getColor()));
                        dialog.show();
                    }
                });
            } else
            {
                userPhotoIv.setClickable(false);
            }
        }
        // The networking section is hidden on this screen whether or not the networking module
        // exists.
        networkingLayout.setVisibility(View.GONE);
        if (networkingModule != null)
        {
            // Picks the inbox icon variant from a stored flag that counts as false when absent;
            // returning false from the click handler leaves the item unconsumed, so normal menu
            // dispatch still runs.
            actionBarHelper.setUpCustomMenu(ServerManager.getInstance().getDownloadsSharedPreferences().getBoolean("PREF_IS_NEW_INBOX_MESSAGE", false) ? R.drawable.actionbar_inbox_02 : R.drawable.actionbar_inbox_01, getString(R.string.actionbar_inbox), new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    GoogleAnalyticsManager.logEvent(getActivity(), "Auth - User Profile - Inbox Click", null);
                    showInbox();
                    return false;
                }
            });
        }
        // TreeMap orders the entries by their localized label text, and a second entry with an
        // identical label would replace the first; the map becomes the overflow menu under the
        // settings title.
        TreeMap<String, ActionBarHelper.OnCustomMenuItemSelected> actions = new TreeMap<>();
        actions.put(getActivity().getString(R.string.actionbar_edit_profile), new ActionBarHelper.OnCustomMenuItemSelected()
        {
            @Override
            public void onMenuSelected(MenuItem item)
            {
                GoogleAnalyticsManager.logEvent(getActivity(), "Auth - User Profile - Edit Profile Click", null);
                showEditProfile();
            }
        });
        actions.put(getActivity().getString(R.string.actionbar_logout), new ActionBarHelper.OnCustomMenuItemSelected()
        {
            @Override
            public void onMenuSelected(MenuItem item)
            {
                GoogleAnalyticsManager.logEvent(getActivity(), "Auth - User Profile - Logout Click", null);
                MainUserModel.getInstance().logout(getActivity());
            }
        });
        actions.put(getString(R.string.delete_account), new ActionBarHelper.OnCustomMenuItemSelected()
        {
            @Override
            public void onMenuSelected(MenuItem item)
            {
                deleteAccount();
            }
        });
        actionBarHelper.setOverflowMenu(getActivity().getString(R.string.actionbar_setings), actions);
        // Favorites are requested only after listAdapter exists, because the task callback writes
        // straight into the adapter.
        getUserFavorites();
        setHasOptionsMenu(true);
    }

    /**
     * Nothing is sent until the user confirms: only the positive button calls
     * sendDeleteAccountRequest, and the negative button merely dismisses the dialog.
     */
    private void deleteAccount()
    {
        new AlertDialog.Builder(MainFragmentActivity.getActivity())
                .setTitle(R.string.delete_account)
                .setMessage(R.string.are_you_sure_you_want_to_delete_account)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        sendDeleteAccountRequest();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // do nothing
                    }
                })
                .show();
    }

    /**
     * Sends the unsubscribe call with the stored access token and the app id as a string, doing
     * the network work on the io scheduler and handling the result on the main thread. A response
     * logs the user out and tells them to check their mail to finish deletion; any error shows the
     * generic internet-error toast instead, and completion does nothing.
     */
    private void sendDeleteAccountRequest()
    {
        GamificationModule.getApiService()
                .unsubscribeUser(MainUserModel.getAccessToken(), String.valueOf(Constant.APP_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonElement>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Toast.makeText(MainFragmentActivity.getActivity(), StringUtils.getInternetError(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(JsonElement jsonElement)
                    {
                        MainFragmentActivity.getActivity().logoutUser();
                        Toast.makeText(MainFragmentActivity.getActivity(), R.string.check_mail_to_delete_account, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Shared by onActivityCreated and the details-task callback, so it both shows and hides the
     * section to match whichever user object is current; a null or empty group hides the header
     * and the badge together.
     */
    private void setupGroupSection()
    {
        if ((user.getGroup() != null) && user.getGroup().length() > 0)
        {
            groupHeaderLayout.setVisibility(View.VISIBLE);
            userGroupTv.setVisibility(View.VISIBLE);
            groupHeaderLabelTv.setText(getString(R.string.networking_user_profile_groups_header_label).toUpperCase());
            groupHeaderBar.setBackgroundColor(Color.parseColor(user.getColor()));
            userGroupTv.setText(user.getGroup());
        } else
        {
            groupHeaderLayout.setVisibility(View.GONE);
            userGroupTv.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the event's module id and event id as arguments, then replaces this fragment and
     * pushes the change on the back stack, so Back returns to the profile.
     */
    private void showEventDetails(EventModel e)
    {
        EventDetailsFragment mFrag = new EventDetailsFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", e.getModuleId());
        args.putString("event_id", e.getId());
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceAndAddToBackStack(mFrag, EventDetailsFragment.TAG, EventDetailsFragment.TAG);
    }

    /**
     * Reachable only through the inbox menu item, which is added only when networkingModule is
     * non-null, so the id lookup here has a module to read.
     */
    private void showInbox()
    {
        InboxFragment mFrag = new InboxFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", networkingModule.getId());
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, InboxFragment.TAG, InboxFragment.TAG);
    }

    /**
     * Hands the module id this fragment holds, mModuleId, to the edit screen and pushes it on the
     * back stack with an animation.
     */
    private void showEditProfile()
    {
        MainUserEditProfileFragment fragment = new MainUserEditProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moduleId", mModuleId);
        fragment.setArguments(bundle);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, MainUserEditProfileFragment.TAG, MainUserEditProfileFragment.TAG);
    }

    /**
     * Shows the LinkedIn icon for a non-empty URL and opens it through startPage; the listener
     * reads the field on each tap, so a later user replacement changes the target.
     */
    private void setUpLinkedInLayout()
    {
        if (!user.getLinkedInProfileUrl().equals(""))
        {
            linkedInLayout.setVisibility(View.VISIBLE);
            linkedInLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startPage(user.getLinkedInProfileUrl());
                }
            });
        } else
        {
            linkedInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as the LinkedIn setup, applied to the Google+ URL: visible and tappable when
     * non-empty, hidden otherwise.
     */
    private void setUpGooglePlusLayout()
    {
        if (!user.getGooglePlusProfileUrl().equals(""))
        {
            googlePlusLayout.setVisibility(View.VISIBLE);
            googlePlusLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startPage(user.getGooglePlusProfileUrl());
                }
            });
        } else
        {
            googlePlusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the Twitter icon when its URL is non-empty, and a tap opens the URL as the user object
     * returns it; this method needs a non-null URL, since it calls equals without a guard.
     */
    private void setUpTwitterLayout()
    {
        if (!user.getTwitterProfileUrl().equals(""))
        {
            twitterLayout.setVisibility(View.VISIBLE);
            if (user.getTwitterProfileUrl().contains("https://twitter.com/"))
            {
                user.getTwitterProfileUrl().replace("https://twitter.com/", "");
            } else if (user.getTwitterProfileUrl().contains("https://twitter.com/"))
            {
                user.getTwitterProfileUrl().replace("https://www.twitter.com/", "");
            } else if (user.getTwitterProfileUrl().contains("https://twitter.com/"))
            {
                user.getTwitterProfileUrl().replace("http://www.twitter.com/", "");
            } else
            {
                user.getTwitterProfileUrl().replace("http://twitter.com/", "");
            }
            twitterLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startPage(user.getTwitterProfileUrl());
                }
            });
        } else
        {
            twitterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as the LinkedIn setup, applied to the Facebook URL.
     */
    private void setUpFacebookLayout()
    {
        if (!user.getFacebookProfileUrl().equals(""))
        {
            facebookLayout.setVisibility(View.VISIBLE);
            facebookLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startPage(user.getFacebookProfileUrl());
                }
            });
        } else
        {
            facebookLayout.setVisibility(View.GONE);
        }
    }

    private void startPage(String url)
    {
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (!url.startsWith("http://") && !url.startsWith("https://"))
            {
                url = "http://" + url;
            }
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e)
        {
            Toast.makeText(getActivity(), getString(R.string.common_cannot_open_website), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The greenrobot EventBus delivers events to public methods named onEvent by parameter type;
     * an unread message changes the custom action bar icon.
     */
    public void onEvent(NewUnreadMessageEvent event)
    {
        parsePusherDirectMessage();
    }

    /**
     * Re-reads the user after a profile change and refreshes only the photo and its tap behavior;
     * the view null check covers events arriving before onCreateView has run, since registration
     * spans onCreate to onDestroy.
     */
    public void onEvent(ProfileChangedEvent event)
    {
        user = MainUserModel.getInstance().getUser();
        if ((user != null) && (userPhotoIv != null))
        {
            if (!user.getPhotoThumbUrl().equals(""))
            {
                imageLoader.displayImage(user.getPhotoThumbUrl(), userPhotoIv, options, new AnimateImageDisplayListener(false));
            }
            if (!user.getPhotoUrl().equals(""))
            {
                userPhotoIv.setClickable(true);
                userPhotoIv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ImagePreviewDialog dialog = new ImagePreviewDialog(getActivity(), user.getPhotoUrl(), Color.parseColor(user.getColor()));
                        dialog.show();
                    }
                });
            } else
            {
                userPhotoIv.setClickable(false);
            }
        }
    }

    /**
     * Sets a new custom menu icon, then invalidates the options menu so the activity rebuilds it
     * and the new icon appears.
     */
    private void parsePusherDirectMessage()
    {
        actionBarHelper.setUpCustomMenuIcon(R.drawable.actionbar_fav_02);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Does nothing unless the fragment is visible and a favorites module exists. The task result
     * is cast to a String of event ids, which EventModel.getUserFavoritesEvents turns into events;
     * a null or empty result hides the favorites header, while a non-empty one shows it and hands
     * the events to the adapter.
     */
    private void getUserFavorites()
    {
        if (isFragmentVisible())
        {
            ModuleModel favModule = ModuleModel.getByType("favorites");
            if (favModule != null)
            {
                getFavoritesTask = new GetUserFavoritesAsyncTask();
                getFavoritesTask.setComponentId(favModule.getId());
                getFavoritesTask.setUserId(user.getId());
                getFavoritesTask.executeTask(new AsyncTaskListener()
                {
                    @Override
                    public void onTaskFinished(Object result)
                    {
                        // Checked again because the fragment may have left the screen while the
                        // task ran.
                        if (isFragmentVisible())
                        {
                            String eventsIds = (String) result;
                            if ((eventsIds != null) && !eventsIds.equals(""))
                            {
                                events = EventModel.getUserFavoritesEvents(eventsIds);
                                favoritesHeaderLayout.setVisibility(View.VISIBLE);
                                favoritesHeaderLabelTv.setText(R.string.networking_user_profile_favorites_header_label);
                                favoritesHeaderBar.setBackgroundColor(Color.parseColor(user.getColor()));
                                listAdapter.setEvents(events);
                            } else
                            {
                                favoritesHeaderLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Cancels the favorites task only while its status is RUNNING, then unregisters from EventBus
     * before the superclass teardown, matching the register in onCreate.
     */
    @Override
    public void onDestroy()
    {
        if ((getFavoritesTask != null) && (getFavoritesTask.getStatus() == AsyncTask.Status.RUNNING))
        {
            getFavoritesTask.cancelTask();
            getFavoritesTask = null;
        }
        EventBus.getDefault().unregister(MainUserProfileFragment.this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.user_profile_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        // List view header
        listViewHeader = inflater.inflate(R.layout.user_profile_header_layout, null);
        userNameTv = (CustomTextView) listViewHeader.findViewById(R.id.user_name);
        userPositionTv = (CustomTextView) listViewHeader.findViewById(R.id.user_role);
        userCompanyTv = (CustomTextView) listViewHeader.findViewById(R.id.user_organization);
        userPhotoIv = (CustomCircularImageView) listViewHeader.findViewById(R.id.user_photo);
        facebookLayout = (ImageView) listViewHeader.findViewById(R.id.facebook_layout);
        twitterLayout = (ImageView) listViewHeader.findViewById(R.id.twitter_layout);
        linkedInLayout = (ImageView) listViewHeader.findViewById(R.id.linkedin_layout);
        googlePlusLayout = (ImageView) listViewHeader.findViewById(R.id.google_plus_layout);
        // The description, group and favorites sections reuse the same header_bar and header_label
        // ids, so each lookup is scoped to its own section view; searching listViewHeader directly
        // would return the first match for all three.
        descriptionHeaderLayout = listViewHeader.findViewById(R.id.description_header);
        descriptionHeaderBar =  descriptionHeaderLayout.findViewById(R.id.header_bar);
        descriptionHeaderLabelTv = (CustomTextView) descriptionHeaderLayout.findViewById(R.id.header_label);
        groupHeaderLayout = listViewHeader.findViewById(R.id.group_header);
        groupHeaderBar =  groupHeaderLayout.findViewById(R.id.header_bar);
        groupHeaderLabelTv = (CustomTextView) groupHeaderLayout.findViewById(R.id.header_label);
        favoritesHeaderLayout = listViewHeader.findViewById(R.id.favorites_header);
        favoritesHeaderBar =  favoritesHeaderLayout.findViewById(R.id.header_bar);
        favoritesHeaderLabelTv = (TextView) favoritesHeaderLayout.findViewById(R.id.header_label);
        networkingLayout = listViewHeader.findViewById(R.id.networking_layout);
        userDescriptionTv = (CustomTextView) listViewHeader.findViewById(R.id.user_description);
        userGroupTv = (MaterialBadgeTextView) listViewHeader.findViewById(R.id.user_group);
        // Set fonts
        userNameTv.setFont(12);
        userPositionTv.setFont(2);
        userCompanyTv.setFont(2);
        descriptionHeaderLabelTv.setFont(10);
        groupHeaderLabelTv.setFont(10);
        userDescriptionTv.setFont(1);
        return view;
    }

    @Override
    public void onStart()
    {
        // Logs the screen view to analytics every time the fragment starts, before the superclass
        // onStart runs.
        GoogleAnalyticsManager.logScreen(getActivity(), "Auth - User Profile");
        super.onStart();
    }
}
