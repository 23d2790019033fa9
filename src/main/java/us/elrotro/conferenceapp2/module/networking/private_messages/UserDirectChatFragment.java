/*
 * Shows a one-to-one chat with another user. It loads the stored thread, fetches newer or older
 * messages from the server, receives live messages over a Pusher channel, and sends text and photo
 * messages optimistically. It can also block or unblock the other user. The shared `messages` list
 * ties these paths together: the adapter renders it, the send methods and the Pusher handler
 * append to it, and `getDirectMessages` replaces it with a fresh read from the local store.
 * `onCreate` must resolve `user` and `channelName` before subscribing. `onCreateView` inflates the
 * layout that `onActivityCreated` wires up and then uses for the first fetch. `onDestroy` cancels
 * running tasks, unregisters every observer and unsubscribes the channel.
 */
package us.elrotro.conferenceapp2.module.networking.private_messages;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.pusher.client.channel.ChannelEventListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.login.MainUserProfileFragment;
import us.elrotro.conferenceapp2.module.networking.BlockUserAcyncTask;
import us.elrotro.conferenceapp2.module.networking.MessageModel;
import us.elrotro.conferenceapp2.module.networking.ShowUserProfileEvent;
import us.elrotro.conferenceapp2.module.networking.UnblockUserAsyncTask;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment;
import us.elrotro.conferenceapp2.module.networking.shoutbox.ShoutboxFragment;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.ImageChooserManagerFix;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.RandomStringUtils;
import us.elrotro.conferenceapp2.utils.SaveUserBitmapAsycTask;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectDoubleStateListDrawable;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Implements `Observer` so it receives activity results relayed by `OnActivityResultObserver` and
 * change notices from `ConfigurationManager`. Implements `ImageChooserListener` so it receives the
 * image picked from the library or taken with the camera.
 */
public class UserDirectChatFragment extends BaseProgressFragment implements Observer, ImageChooserListener {

    public final static String TAG = ShoutboxFragment.class.getName();
    public static final String EXTRA_IS_FROM_PROFILE = "is_from_profile";

    /**
     * Request codes passed to `requestPermissions` in `chooseImageToSend`.
     * `onRequestPermissionsResult` matches them to decide whether to open the library picker or
     * the camera after the user grants access.
     */
    private final int PERMISSIONS_CAMERA_REQUEST_CODE = 2000;
    private final int PERMISSIONS_MEMORY_REQUEST_CODE = 2001;

    private ListView listView;
    private View view;
    private ImageView sendTextBtn;
    private EditText messageEt;
    private ViewStub emptyView;
    private GetUserThreadAsyncTask getMessagesTask;
    private UserDirectChatAdapter listAdapter;
    private ImageView sendPhotoBtn;
    private BlockUserAcyncTask blockUserTask;
    private UnblockUserAsyncTask unblockUserTask;
    private TextView blockedUserTv;

    /**
     * The one list shared by the adapter, both send methods and the Pusher handler.
     * `getDirectMessages` swaps in a new list from `MessageModel.getAllWithUser`, so callbacks
     * must read this field each time rather than keep an old reference.
     */
    private List<MessageModel> messages = new ArrayList<>();

    private boolean isFromProfile = false;

    private UserModel user;
    /**
     * `chooserType` and `filePath` are saved when a chooser starts so that
     * `reinitializeImageChooser` can rebuild the manager if it is null when the result arrives.
     */
    private ImageChooserManagerFix imageChooserManager;
    private int chooserType;
    private String filePath;

    private ClipboardManager clipboard;
    /**
     * Built once in `onCreate`; `setUpPusher` uses it to subscribe and `onDestroy` uses it to
     * unsubscribe, so both sides agree on the same name.
     */
    private String channelName;

    /**
     * `loading` blocks a second fetch while one is in flight. `loadMoreTreshold` is how close to
     * the top, in rows, the list must be scrolled to fetch older messages. `isMore` turns false
     * once a load-more returns an empty list, which stops further older-message requests.
     */
    private boolean loading = false;
    private int loadMoreTreshold = 5;
    private boolean isMore = true;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Registers on three channels (EventBus, configuration changes, activity results);
        // `onDestroy` removes each one.
        EventBus.getDefault().register(this);
        ConfigurationManager.getInstance().addObserver(this);
        OnActivityResultObserver.getInstance().addObserver(this);

        // The `user_id` argument is resolved through the local `UserModel` store.
        // `EXTRA_IS_FROM_PROFILE` decides later whether tapping the profile opens a new screen or
        // just closes this one.
        Bundle args = getArguments();
        if (args != null) {
            user = UserModel.get(args.getString("user_id"));
            isFromProfile = args.getBoolean(EXTRA_IS_FROM_PROFILE);
        }

        if (user != null) {
            actionBarHelper.setTitle(user.getName());
        }

        // Both ids are parsed as ints so the channel name compares them numerically, not as
        // strings. A non-numeric id throws `NumberFormatException` here.
        int myId = Integer.parseInt(MainUserModel.getInstance().getId());
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // For example, own id 42 and partner id 7 give `"direct-7-42"`, which is the same name the
        // partner's device computes with the ids swapped.
        int userId = Integer.parseInt(user.getId());

        // Both participants share one channel: the lower id always comes first
        channelName = "direct-" + (myId < userId ? myId + "-" + userId : userId + "-" + myId);

        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        actionBarHelper.setRightFlag(80);
        setHasOptionsMenu(true);

        // Must run after `channelName` is set above, because the subscription is keyed on it.
        setUpPusher();
    }

    /**
     * Subscribes only when the shared Pusher client has no channel of that name yet, and binds
     * only the `"new-message"` event. The listener drops events while the fragment is not visible;
     * they are not queued.
     */
    private void setUpPusher() {
        if (MainFragmentActivity.getPusher().getChannel(channelName) == null) {
            MainFragmentActivity.getPusher().subscribe(channelName, new ChannelEventListener() {
                @Override
                public void onEvent(String channelName, String eventName, final String data) {
                    if (!isFragmentVisible()) {
                        return;
                    }

                    if (eventName.equals("new-message")) {
                        // `runOnUiThread` moves the parse onto the main thread, because
                        // `parsePusherDirectMessage` changes the list and the adapter, which
                        // belong to the UI.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parsePusherDirectMessage(data);
                            }
                        });
                    }
                }

                @Override
                public void onSubscriptionSucceeded(String channelName) {
                }
            }, "new-message");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // `view` was inflated in `onCreateView`, so that call must have run before this one for
        // the layout to exist.
        setContentView(view);

        listView = (ListView) view.findViewById(R.id.listview);
        messageEt = (EditText) view.findViewById(R.id.send_edit);

        sendTextBtn = (ImageView) view.findViewById(R.id.send_text_button);
        sendPhotoBtn = (ImageView) view.findViewById(R.id.send_photo_button);

        blockedUserTv = (TextView) view.findViewById(R.id.blocked_user_label);



        // Marks every stored message with this user as read, then loads the stored thread so
        // something shows before the network fetch returns.
        MessageModel.updateReadAllWithUser(user.getId());

        messages = MessageModel.getAllWithUser(user.getId());

        // The adapter is given the same `messages` list object, so in-place additions show after
        // `notifyDataSetChanged` without calling `updateMessages`.
        listAdapter = new UserDirectChatAdapter(getActivity(), messages, imageLoader, listOptions, user, clipboard);
        listView.setAdapter(listAdapter);

        // `PauseOnScrollListener` pauses image loading while the list scrolls and flings, and
        // passes scroll events on to the inner listener below.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fetches older messages when the top of the list comes near. With a threshold of
                // 5, a 30-row list whose first visible row is 4 triggers `getDirectMessages(false,
                // true)`. A list of 5 rows or fewer never does. `loading` prevents repeats while a
                // fetch is running.
                if (!loading && totalItemCount > 0 && totalItemCount > loadMoreTreshold && firstVisibleItem <= loadMoreTreshold && isMore) {
                    getDirectMessages(false, true);
                }
            }
        });

        listView.setOnScrollListener(listener);

        emptyView = (ViewStub) view.findViewById(R.id.empty_view);

        messageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly one of the two send buttons is visible: the text button when the field
                // has text, the photo button when it is empty.
                if (messageEt.getText().length() > 0) {
                    sendTextBtn.setVisibility(View.VISIBLE);
                    sendPhotoBtn.setVisibility(View.GONE);
                } else {
                    sendTextBtn.setVisibility(View.GONE);
                    sendPhotoBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "Networking - Chat - Send Text Message", null);
                sendTextMessage();
            }
        });

        sendPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "Networking - Chat - Send Photo Message", null);
                chooseImageToSend();
            }
        });

        // The profile action in the action bar opens the chat partner's profile through the same
        // path used for `ShowUserProfileEvent`.
        actionBarHelper.setUpCustomMenu(R.drawable.actionbar_profile, getString(R.string.actionbar_user_profile), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showUserProfile(user.getId());
                return false;
            }
        });

        // First fetch with `scroll` true, so the list jumps to the newest row once results arrive.
        getDirectMessages(true, false);
    }

    /**
     * Picks unblock or block from the current `user.isBlocked()`. With no network it only shows a
     * toast and starts no task. On success it swaps the icon of the tapped menu item, reloads the
     * user and redraws the input area through `updateUserStatus`. On failure it shows a generic
     * error toast.
     */
    private void blockUnblockUser(final MenuItem item) {
        if (user.isBlocked()) {
            if (NetworkUtils.isNetworkAvailable()) {
                GoogleAnalyticsManager.logEvent(getActivity(), "Networking - Chat - Unblock User", null);
                unblockUserTask = new UnblockUserAsyncTask();
                unblockUserTask.setUserId(user.getId());
                unblockUserTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        boolean res = (boolean) result;
                        if (res) {
                            item.setIcon(R.drawable.actionbar_block_01);

                            // The user is read again from `UserModel.get` instead of flipping a
                            // flag locally, so `isBlocked()` reflects the stored record.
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
                GoogleAnalyticsManager.logEvent(getActivity(), "Networking - Chat - Block User", null);
                blockUserTask = new BlockUserAcyncTask();
                blockUserTask.setUserId(user.getId());
                blockUserTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        boolean res = (boolean) result;
                        if (res) {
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

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the user on every resume so a block state stored while this fragment was paused
        // is shown. The views used by `updateUserStatus` already exist here because
        // `onActivityCreated` runs before `onResume`.
        if (user != null) {
            user = UserModel.get(user.getId());
            updateUserStatus();
        }
    }

    /**
     * Two-button dialog: the library choice needs `WRITE_EXTERNAL_STORAGE` and the camera choice
     * needs `CAMERA`. When the permission is missing, the request is made and the flow continues
     * in `onRequestPermissionsResult`; otherwise the chooser opens at once.
     */
    private void chooseImageToSend() {
        UIUtils.showCustomDialog(getActivity(), null, getString(R.string.dialog_choose_photo), R.string.dialog_choose_from_library, R.string.dialog_take_photo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSIONS_MEMORY_REQUEST_CODE);
                } else {
                    chooseImage();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            PERMISSIONS_CAMERA_REQUEST_CODE);
                } else {
                    takePicture();
                }
            }
        }, true);
    }

    /**
     * EventBus delivers `ShowUserProfileEvent` posts to this `onEvent` method because the fragment
     * registered itself in `onCreate`.
     */
    public void onEvent(ShowUserProfileEvent event) {
        showUserProfile(event.getUserId());
    }

    /**
     * Hides the soft keyboard first. The empty catch covers failures such as `getCurrentFocus`
     * returning null. A null id does nothing. Your own id opens `MainUserProfileFragment`. Any
     * other id opens `UserProfileFragment` flagged `is_from_chat`, unless this chat was opened
     * from a profile. In that case this fragment is removed instead of stacking another profile on
     * top.
     */
    private void showUserProfile(String userId) {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

        if (userId != null) {
            if (userId.equals(MainUserModel.getInstance().getId())) {
                MainUserProfileFragment fragment = new MainUserProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putString("moduleId", mModuleId);
                bundle.putBoolean("is_from_menu", false);
                fragment.setArguments(bundle);
                CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, MainUserProfileFragment.TAG, MainUserProfileFragment.TAG);
            } else {
                if (!isFromProfile) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "Networking - Chat - User Profile Click", null);
                    UserProfileFragment fragment = new UserProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("moduleId", mModuleId);
                    bundle.putString("user_id", userId);
                    bundle.putBoolean("is_from_chat", true);
                    fragment.setArguments(bundle);
                    CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, UserProfileFragment.TAG, UserProfileFragment.TAG);
                } else {
                    CustomFragmentManager.getInstance().remove(this);
                }
            }
        }
    }

    /**
     * Live messages sent by the current user are skipped, because those were already added
     * optimistically by the send methods. Others are appended unsorted. Malformed JSON is printed
     * and ignored.
     */
    private void parsePusherDirectMessage(final String data) {
        try {
            MessageModel resMsg = JSONParser.parseDirectMessage(data);

            if (resMsg != null) {
                if (!resMsg.getFromUserId().equals(MainUserModel.getInstance().getId())) {
                    messages.add(resMsg);
                    listAdapter.updateMessages(messages);
                    setEmptyShown(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The task starts first and the optimistic message is appended after, both carrying the same
     * `umidok`. On success the matching entry gets the server id and timestamp, is marked sent and
     * saved. On a null result the entry is removed and an error toast shows. Both paths then
     * re-sort, and nothing happens if the fragment is no longer visible.
     */
    private void sendTextMessage() {
        // This value is the only key that links the local optimistic entry to the server's reply,
        // because the local id below is temporary.
        final String umidok = RandomStringUtils.random(16);
        SendDirectTextMessageAsyncTask textTask = new SendDirectTextMessageAsyncTask();
        textTask.setComponentId(mModuleId);
        textTask.setToUserId(user.getId());
        // The text is read here for the task, before it is read again for the local message and
        // then cleared further down.
        textTask.setText(messageEt.getText().toString());
        textTask.setUmidok(umidok);

        textTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                if (isFragmentVisible()) {
                    MessageModel responsemMsg = (MessageModel) result;

                    if (responsemMsg != null) {
                        for (MessageModel msg : messages) {
                            if (msg.getUmidok().equals(responsemMsg.getUmidok())) {
                                msg.setId(responsemMsg.getId());
                                msg.setTimestamp(responsemMsg.getTimestamp());
                                msg.setSent(true);
                                msg.save();
                                break;
                            }
                        }
                    } else {
                        MessageModel m = null;

                        for (int i = 0; i < messages.size(); i++) {
                            MessageModel mg = messages.get(i);

                            if (mg.getUmidok().equals(umidok)) {
                                m = mg;
                                break;
                            }
                        }

                        messages.remove(m);

                        Toast.makeText(getActivity(), getString(R.string.networking_send_message_error), Toast.LENGTH_SHORT).show();
                    }

                    listAdapter.updateMessages(MessageModel.sortMessages(messages));
                }
            }
        });

        // Timestamp is whole seconds, e.g. 1234567890123 ms becomes `"1234567890"`. The `false` at
        // the end marks the message as not yet sent until the callback confirms it.
        MessageModel newTextMsg = new MessageModel(RandomStringUtils.random(10), MainUserModel.getInstance().getId(), user.getId(), mModuleId,
                messageEt.getText().toString(), "post", String.valueOf(System.currentTimeMillis() / 1000),
                1, "", "", 1.0, umidok, false);

        messages.add(newTextMsg);

        // Clearing the field fires the `TextWatcher`, which hides the text button and shows the
        // photo button again.
        messageEt.getText().clear();
        setEmptyShown(false);
        listAdapter.notifyDataSetChanged();
    }

    private void sendPhotoMessage(String fileUrl) {
        final String umidok = RandomStringUtils.random(16);

        SendDirectPhotoMessageAsyncTask photoTask = new SendDirectPhotoMessageAsyncTask(false);
        photoTask.setComponentId(mModuleId);
        photoTask.setToUserId(user.getId());
        // strip the "file://" prefix
        photoTask.setFileUrl(fileUrl.substring(7));
        photoTask.setUmidok(umidok);
        photoTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                if (isFragmentVisible()) {
                    MessageModel responsemMsg = (MessageModel) result;

                    if (responsemMsg != null) {
                        for (MessageModel msg : messages) {
                            if (msg.getUmidok().equals(responsemMsg.getUmidok())) {
                                msg.setPhotoRatio(responsemMsg.getPhotoRatio());
                                msg.setPhotoThumbUrl(responsemMsg.getPhotoThumbUrl());
                                msg.setPhotoUrl(responsemMsg.getPhotoUrl());
                                msg.setId(responsemMsg.getId());
                                msg.setTimestamp(responsemMsg.getTimestamp());
                                msg.setSent(true);
                                msg.save();
                                break;
                            }
                        }
                    } else {
                        MessageModel m = null;

                        for (int i = 0; i < messages.size(); i++) {
                            MessageModel mg = messages.get(i);

                            if (mg.getUmidok().equals(umidok)) {
                                m = mg;
                                break;
                            }
                        }

                        messages.remove(m);

                        Toast.makeText(getActivity(), getString(R.string.networking_send_message_error), Toast.LENGTH_SHORT).show();
                    }

                    listAdapter.updateMessages(MessageModel.sortMessages(messages));
                }
            }
        });

        MessageModel newPhotoMsg = new MessageModel(RandomStringUtils.random(10), MainUserModel.getInstance().getId(), user.getId(),
                mModuleId, "", "post", String.valueOf(System.currentTimeMillis() / 1000), 1,
                fileUrl, fileUrl, 1.0, umidok, false);

        messages.add(newPhotoMsg);

        setEmptyShown(false);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * With `loadMore`, sends the first row's timestamp so the server returns older messages.
     * Otherwise it sends the last row's timestamp, but only when there are more than two messages,
     * else 0. E.g. timestamps 100, 200, 300 send 300 for a refresh and 100 for a load-more; two
     * messages send 0. Offline, it shows the no-internet empty view instead.
     */
    private void getDirectMessages(final boolean scroll, final boolean loadMore) {
        if (NetworkUtils.isNetworkAvailable()) {
            loading = true;

            getMessagesTask = new GetUserThreadAsyncTask();
            getMessagesTask.setComponentId(mModuleId);
            getMessagesTask.setUserId(user.getId());
            getMessagesTask.setLoadMore(loadMore);

            if (loadMore) {
                getMessagesTask.setTimestamp(Long.parseLong(messages.get(0).getTimestamp()));
            } else {
                getMessagesTask.setTimestamp(messages.size() > 2 ? Long.parseLong(messages.get(messages.size() - 1).getTimestamp()) : 0);
            }

            getMessagesTask.executeTask(new AsyncTaskListener() {
                @Override
                public void onTaskFinished(Object result) {
                    if (isFragmentVisible()) {
                        setContentShown(true);

                        // The task result is used only to decide `isMore`. The list shown is
                        // re-read from the local store, so only what the store holds appears.
                        List<MessageModel> msgs = (List<MessageModel>) result;
                        messages = MessageModel.getAllWithUser(user.getId());

                        if (messages.size() > 0) {
                            setEmptyShown(false);
                            // The last visible row is captured before the adapter changes, so a
                            // non-scrolling refresh can put the viewport back near the same row.
                            int position = listView.getLastVisiblePosition();
                            listAdapter.updateMessages(MessageModel.sortMessages(messages));
                            if (scroll) {
                                listView.setSelection(listView.getCount() - 1);
                            } else {
                                listView.setSelection(position);
                            }
                        } else {
                            setupEmptyView(emptyView, getString(R.string.empty_shoutbox), R.drawable.empty_chat);
                            setEmptyShown(true);
                        }

                        // Only a load-more changes `isMore`. An empty result stops further loads,
                        // while a null or non-empty result leaves loading allowed.
                        if (loadMore) {
                            if (msgs != null && msgs.size() == 0) {
                                isMore = false;
                            } else {
                                isMore = true;
                            }
                        }

                        // Clearing the flag re-enables the scroll trigger in `onActivityCreated`.
                        loading = false;
                    }
                }
            });
        } else {
            setContentShown(true);
            setupEmptyView(emptyView, R.string.common_no_internet_txt, R.drawable.droid_empty_wifi);
            setEmptyShown(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in `view` for `onActivityCreated` to pass to
        // `setContentView`. The superclass's own view is what gets returned.
        view = inflater.inflate(R.layout.user_direct_chat_fragment_layout, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since each request asks for one permission. A
        // denial does nothing further.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSIONS_MEMORY_REQUEST_CODE) {
                chooseImage();
            } else if (requestCode == PERMISSIONS_CAMERA_REQUEST_CODE) {
                takePicture();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 291: pick picture, 294: capture picture
        if (resultCode == Activity.RESULT_OK && (requestCode == 291 || requestCode == 294)) {
            UIUtils.showProgressDialog(getActivity(),
                    getResources().getString(R.string.common_loading_images_msg));

            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }

            imageChooserManager.submit(requestCode, data);
        } else {
            UIUtils.closeProgressDialog();
        }
    }

    /**
     * Activity results relayed through `OnActivityResultObserver` are routed into
     * `onActivityResult`. A configuration change only matters when this fragment's module no
     * longer exists in `ModuleModel`, in which case the content-deleted dialog is shown.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof OnActivityResultObserver) {
            if (data instanceof ActivityResult) {
                ActivityResult object = (ActivityResult) data;

                int requestCode = object.requestCode,
                        resultCode = object.resultCode;
                Intent intent = object.intent;

                onActivityResult(requestCode, resultCode, intent);
            }
        } else if (observable instanceof ConfigurationManager) {
            ModuleModel updateModule = ModuleModel.get(mModuleId);

            if (updateModule == null) {
                UIUtils.showContentDeletedDialog();
            }
        }
    }

    /**
     * Rebuilds the chooser with the type and file path saved when it was last started, so a
     * pending result can still be processed.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManagerFix(this, chooserType, ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    /**
     * Only tasks still `RUNNING` are cancelled. Unregistering and unsubscribing here balance the
     * registrations made in `onCreate` and `setUpPusher`.
     */
    @Override
    public void onDestroy() {
        if (getMessagesTask != null && getMessagesTask.getStatus() == AsyncTask.Status.RUNNING) {
            getMessagesTask.cancelTask();
            getMessagesTask = null;
        }

        if (blockUserTask != null && blockUserTask.getStatus() == AsyncTask.Status.RUNNING) {
            blockUserTask.cancelTask();
            blockUserTask = null;
        }

        if (unblockUserTask != null && unblockUserTask.getStatus() == AsyncTask.Status.RUNNING) {
            unblockUserTask.cancelTask();
            unblockUserTask = null;
        }

        EventBus.getDefault().unregister(this);

        ConfigurationManager.getInstance().deleteObserver(this);
        OnActivityResultObserver.getInstance().deleteObserver(this);

        if (MainFragmentActivity.getPusher().getChannel(channelName) != null) {
            MainFragmentActivity.getPusher().unsubscribe(channelName);
        }

        super.onDestroy();
    }

    /**
     * Opens the library picker. The progress dialog shown here is closed later by
     * `onActivityResult` on a non-OK result, by `onError`, or by `onImageChosen`. `filePath` is
     * saved for `reinitializeImageChooser`.
     */
    private void chooseImage() {
        chooserType = 291;
        imageChooserManager = new ImageChooserManagerFix(this, chooserType, ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);

        try {
            UIUtils.showProgressDialog(getActivity(),
                    getResources().getString(R.string.common_loading_images_msg));
            filePath = imageChooserManager.choose();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as `chooseImage`, but with the capture type, so the manager opens the camera.
     */
    private void takePicture() {
        chooserType = 294;
        imageChooserManager = new ImageChooserManagerFix(this, chooserType, ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);

        try {
            UIUtils.showProgressDialog(getActivity(),
                    getResources().getString(R.string.common_loading_images_msg));
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the fragment is hidden or detached. Otherwise closes the progress dialog
     * and shows the reason on the main thread through `runOnUiThread`.
     */
    @Override
    public void onError(final String reason) {
        if (!isFragmentVisible() || getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.closeProgressDialog();
                Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Left empty; only the single-image callback below drives sending.
     */
    @Override
    public void onImagesChosen(ChosenImages chosenImages) {
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "Networking - Chat");
        super.onStart();
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        if (!isFragmentVisible() || getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("file://").append(image.getFileThumbnail());
                    Bitmap bm = imageLoader.loadImageSync(sb.toString());
                    SaveUserBitmapAsycTask task = new SaveUserBitmapAsycTask();
                    task.setBitmap(bm);
                    task.executeTask(new AsyncTaskListener() {
                        @Override
                        public void onTaskFinished(Object result) {
                            UIUtils.closeProgressDialog();

                            String path = (String) result;

                            if (path != null) {
                                sendPhotoMessage("file://" + path);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.common_something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    UIUtils.closeProgressDialog();
                    Toast.makeText(getActivity(), getString(R.string.common_something_went_wrong), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Rebuilds the block action with the icon that matches the current state (02 when blocked, 01
     * otherwise), the same icons `blockUnblockUser` sets on success. When blocked, it shows the
     * label, disables the field and both buttons, and swaps the hint.
     */
    private void updateUserStatus() {
        actionBarHelper.setUpBlock(user.isBlocked() ? R.drawable.actionbar_block_02 : R.drawable.actionbar_block_01, (getString(R.string.actionbar_block)), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                blockUnblockUser(item);
                return false;
            }
        });

        String color;

        if (user.isBlocked()) {
            // `Color.parseColor` returns the ARGB int 0xFF888888. The 0xFFFFFF mask drops the
            // alpha, and `%06X` gives back `"#888888"`.
            color = String.format("#%06X", (0xFFFFFF & Color.parseColor("#888888")));
            blockedUserTv.setVisibility(View.VISIBLE);
            messageEt.setEnabled(false);
            sendTextBtn.setEnabled(false);
            sendPhotoBtn.setEnabled(false);
            messageEt.setHint(getString(R.string.networking_blocked_user_hint));
        } else {
            color = "#393939";
            sendTextBtn.setEnabled(true);
            sendPhotoBtn.setEnabled(true);
            blockedUserTv.setVisibility(View.GONE);
            messageEt.setEnabled(true);
            messageEt.setHint(getString(R.string.networking_write_message_hint));
        }

        // Both send buttons are redrawn with the chosen color for their normal and pressed states,
        // so the grey color signals the disabled state.
        sendTextBtn.setImageDrawable(new PressedEffectDoubleStateListDrawable(GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_ico_send, color),
                GraphicsUtils.maskingButtonPressedState(getResources(), R.drawable.droid_ico_send, color)));

        sendPhotoBtn.setImageDrawable(new PressedEffectDoubleStateListDrawable(GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_ico_send_picture, color),
                GraphicsUtils.maskingButtonPressedState(getResources(), R.drawable.droid_ico_send_picture, color)));

        // Passes the reloaded user to the adapter. This needs `listAdapter`, which exists only
        // after `onActivityCreated`.
        listAdapter.setUser(user);
    }
}
