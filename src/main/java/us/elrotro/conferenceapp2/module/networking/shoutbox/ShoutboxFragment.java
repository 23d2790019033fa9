/*
 * Shows the chat list for one shoutbox channel of a module. It loads older messages from the
 * server, receives new ones live through a Pusher channel subscription, and lets the user post
 * text or photos. onCreate registers with EventBus and two observables, picks the default channel
 * and subscribes. onCreateView inflates the layout and onActivityCreated wires the views and
 * starts the first fetch. Fetches, Pusher events and sends all change the shared `messages` object
 * that backs the adapter. Sends first show a local copy, which is later matched to the server
 * reply by its umidok. onDestroy undoes each registration made in onCreate.
 */
package us.elrotro.conferenceapp2.module.networking.shoutbox;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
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
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.pusher.client.channel.ChannelEventListener;

import de.greenrobot.event.EventBus;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.login.MainUserProfileFragment;
import us.elrotro.conferenceapp2.module.networking.ChannelChangeEvent;
import us.elrotro.conferenceapp2.module.networking.MessageListWithUsersObject;
import us.elrotro.conferenceapp2.module.networking.MessageModel;
import us.elrotro.conferenceapp2.module.networking.MessageWithUserObject;
import us.elrotro.conferenceapp2.module.networking.NewUnreadMessageEvent;
import us.elrotro.conferenceapp2.module.networking.ShowUserProfileEvent;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment;
import us.elrotro.conferenceapp2.module.networking.private_messages.InboxFragment;
import us.elrotro.conferenceapp2.module.tutorial.TutorialDialog;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.ImageChooserManagerFix;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.RandomStringUtils;
import us.elrotro.conferenceapp2.utils.SaveUserBitmapAsycTask;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectDoubleStateListDrawable;
import us.elrotro.conferenceappdemo.R;

/**
 * Implements Observer so it can get relayed activity results and configuration changes, and
 * ImageChooserListener so it can get the photo picked for a photo message.
 */
public class ShoutboxFragment extends BaseProgressFragment implements Observer, ImageChooserListener {

    public static final String TAG = ShoutboxFragment.class.getName();


    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; they
     * must stay distinct from each other and from the image chooser codes used in
     * onActivityResult.
     */
    private final int PERMISSIONS_CAMERA_REQUEST_CODE = 2000;
    private final int PERMISSIONS_MEMORY_REQUEST_CODE = 2001;
    private View view;
    private ListView listView;
    private ImageView sendTextBtn;
    private ImageView sendPhotoBtn;
    private EditText messageEt;
    private CustomTextView channelNameTextView;
    private ShoutboxListAdapter listAdapter;
    /**
     * Holds both the message list and a map of user id to user. The adapter is built on this same
     * instance, so clearing or adding here changes what the list shows once the adapter is
     * notified or updated.
     */
    private MessageListWithUsersObject messages = new MessageListWithUsersObject();
    private UserModel mainUser;
    private ClipboardManager clipboard;
    private ViewStub emptyView;
    private GetShoutboxMessagesAsyncTask getMessagesTask;

    /**
     * Set while a history fetch is running, so the scroll listener does not start a second
     * load-more for the same position.
     */
    private boolean loading = false;
    /**
     * Number of rows from the top of the list inside which scrolling triggers loading older
     * messages.
     */
    private int loadMoreTreshold = 5;
    /**
     * Turned off when a load-more returns zero messages, which stops further load-more requests
     * until a later load-more sets it back on.
     */
    private boolean isMore = true;

    private ImageChooserManagerFix imageChooserManager;
    /**
     * Remembers which picker was last opened, so reinitializeImageChooser can rebuild the manager
     * with the same mode after the fragment was recreated.
     */
    private int chooserType;
    /**
     * Value returned by the chooser's choose call, kept so a rebuilt manager can be reinitialized
     * with it.
     */
    private String filePath;

    /**
     * Name of the Pusher channel currently subscribed, in the form "channel-" plus the channel
     * model id; changePusherChannel replaces it only once the new subscription succeeds.
     */
    private String currentChannelName;
    private ShoutboxChannelModel currentChannelModel;


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // The drawer content must be set up before anything can open it; showFilters later opens
        // this drawer on first use.
        setUpFiltersDrawer();
        ConfigurationManager.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
        // Each of these three registrations is removed again in onDestroy; without that the
        // singletons would keep calling a destroyed fragment.
        OnActivityResultObserver.getInstance().addObserver(this);

        currentChannelModel = ShoutboxChannelModel.getDefaultChannel();
        // The channel model has to be set before setUpPusher, which subscribes by this name.
        currentChannelName = "channel-" + currentChannelModel.getId();

        setUpPusher();

        mainUser = MainUserModel.getInstance().getUser();
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        setHasOptionsMenu(true);

        // The "user_id" argument opens the inbox for that user right away. It is removed from the
        // bundle so that a later onCreate with the same arguments does not open the inbox a second
        // time; an empty id or an id with no stored UserModel is ignored.
        if (getArguments() != null) {
            String userId = getArguments().getString("user_id");
            getArguments().remove("user_id");
            if (userId != null && !userId.equals("") && UserModel.get(userId) != null) {
                showInbox(userId);
            }
        }
    }


    /**
     * Puts a ShoutboxFilterFragment into the action bar drawer, passing the module id so the
     * filter can list this module's channels.
     */
    private void setUpFiltersDrawer() {
        actionBarHelper.setRightFlag(24);
        ShoutboxFilterFragment fragm = new ShoutboxFilterFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", mModuleId);
        fragm.setArguments(args);
        actionBarHelper.setDrawerContent(fragm);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view inflated in onCreateView is handed to the base class here, so onCreateView must
        // always run before this method.
        setContentView(view);

        listView = (ListView) view.findViewById(R.id.listview);
        channelNameTextView = (CustomTextView) view.findViewById(R.id.channel_name);
        messageEt = (EditText) view.findViewById(R.id.send_edit);
        sendTextBtn = (ImageView) view.findViewById(R.id.send_text_button);
        sendPhotoBtn = (ImageView) view.findViewById(R.id.send_photo_button);

        // The adapter gets the shared messages object, the image loader and the clipboard.
        listAdapter = new ShoutboxListAdapter(getActivity(), this.messages, imageLoader, listOptions, clipboard);
        listView.setAdapter(listAdapter);
        // PauseOnScrollListener pauses image loading while the list scrolls and passes scroll
        // events on to the wrapped listener below.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Load-more starts only when no fetch is running, the list has rows, and older
                // messages may still exist. Example with a threshold of 5: 30 rows with row 3 at
                // the top passes the check (30 > 5 and 3 <= 5); 4 rows never trigger it, because
                // the count must be above the threshold.
                if (!loading && totalItemCount > 0) {
                    if (totalItemCount > loadMoreTreshold && firstVisibleItem <= loadMoreTreshold && isMore) {
                        getChannelMessages(false, true, false);
                    }

                }
            }
        });

        listView.setOnScrollListener(listener);
        registerForContextMenu(listView);
        emptyView = (ViewStub) view.findViewById(R.id.empty_view);
        channelNameTextView.setText(currentChannelModel.getName().toUpperCase());

        // Both buttons are tinted with the same grey for their normal and pressed states.
        String color = "#393939";
        sendTextBtn.setImageDrawable(new PressedEffectDoubleStateListDrawable(GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_ico_send, color), GraphicsUtils.maskingButtonPressedState(getResources(), R.drawable.droid_ico_send, color)));
        sendPhotoBtn.setImageDrawable(new PressedEffectDoubleStateListDrawable(GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_ico_send_picture, color), GraphicsUtils.maskingButtonPressedState(getResources(), R.drawable.droid_ico_send_picture, color)));

        messageEt.addTextChangedListener(new TextWatcher() {

            // Exactly one of the two buttons is visible at a time: the send-text button while the
            // field has text, the photo button while it is empty.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (messageEt.getText().length() > 0) {
                    sendTextBtn.setVisibility(View.VISIBLE);
                    sendPhotoBtn.setVisibility(View.GONE);
                } else {
                    sendTextBtn.setVisibility(View.GONE);
                    sendPhotoBtn.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        sendTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(ShoutboxFragment.this.getActivity(), "Networking - Shoutbox - Send Text Message", null);
                sendTextMessage();
            }
        });

        sendPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(ShoutboxFragment.this.getActivity(), "Networking - Shoutbox - Send Photo Message", null);
                chooseImageToSend();
            }
        });

        // The inbox icon shows the "new message" variant when the stored flag says an unread inbox
        // message exists; parsePusherDirectMessage switches it later when an event arrives.
        SharedPreferences prefs = ServerManager.getInstance().getDownloadsSharedPreferences();
        boolean isNewMessage = prefs.getBoolean("PREF_IS_NEW_INBOX_MESSAGE", false);
        actionBarHelper.setUpCustomMenu(isNewMessage ? R.drawable.actionbar_inbox_02 : R.drawable.actionbar_inbox_01, getString(R.string.actionbar_inbox), new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showInbox(null);
                return false;
            }
        });

        // First load: replace any held messages (start) and scroll to the newest row at the
        // bottom.
        getChannelMessages(true, false, true);
    }

    /**
     * Shows a two-choice dialog: library or camera. Each choice asks for its permission first if
     * needed; otherwise it opens the picker right away. A granted request finishes in
     * onRequestPermissionsResult.
     */
    private void chooseImageToSend() {
        UIUtils.showCustomDialog(getActivity(), null, getString(R.string.dialog_choose_photo), R.string.dialog_choose_from_library, R.string.dialog_take_photo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_MEMORY_REQUEST_CODE);
                } else {
                    chooseImage();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_CAMERA_REQUEST_CODE);
                } else {
                    takePicture();
                }
            }
        }, true);
    }

    /**
     * Opens the inbox as a new back-stack entry, optionally focused on one user's conversation.
     */
    private void showInbox(String userId) {
        // Hiding the keyboard can fail when no view has focus, because getCurrentFocus then
        // returns null; that failure is ignored so the navigation still happens.
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        GoogleAnalyticsManager.logEvent(getActivity(), "Networking - Shoutbox - Inbox Click", null);
        InboxFragment mFrag = new InboxFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", mModuleId);
        if (userId != null)
            args.putString("user_id", userId);

        mFrag.setArguments(args);

        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, InboxFragment.TAG, InboxFragment.TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Subscribes to the current channel for "new-message" events, only if a Pusher client exists
     * and that channel is not already subscribed. Any exception from subscribing is printed and
     * ignored.
     */
    synchronized private void setUpPusher() {
        try {
            if (MainFragmentActivity.getPusher() != null && !MainFragmentActivity.isSubscribedToChannel(currentChannelName)) {
                MainFragmentActivity.getPusher().subscribe(currentChannelName, new ChannelEventListener() {
                    @Override
                    public void onSubscriptionSucceeded(String channelName) {
                    }

                    @Override
                    public void onEvent(String channelName, final String eventName, final String data) {
                        // Events are dropped while the fragment is not visible. Handling is moved
                        // to the UI thread because parsing ends in an adapter update.
                        if (isFragmentVisible()) {
                            if (eventName.equals("new-message")) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        parsePusherShoutboxMessage(data);
                                    }
                                });
                            }
                        }
                    }
                }, "new-message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the field's text and shows it at once as a local, unsent message. The server reply is
     * matched back to this message by the umidok string generated here.
     */
    private void sendTextMessage() {
        if (isFragmentVisible()) {
            final String umidok = RandomStringUtils.random(16);

            SendShoutboxTextMessageAsyncTask textTask = new SendShoutboxTextMessageAsyncTask();
            textTask.setComponentId(mModuleId);
            textTask.setChannelId(currentChannelModel.getId());
            textTask.setText(messageEt.getText().toString());
            textTask.setUmidok(umidok);
            textTask.executeTask(new AsyncTaskListener() {
                @Override
                public void onTaskFinished(Object result) {
                    // On a reply, the local copy is found by umidok and given the server id and
                    // timestamp, marked sent and saved. On a null result, the local copy is
                    // removed and an error toast is shown. In both cases the list is re-sorted and
                    // handed to the adapter.
                    if (isFragmentVisible()) {
                        MessageWithUserObject responsemMsg = (MessageWithUserObject) result;
                        if (responsemMsg != null) {
                            for (MessageModel msg : messages.getMessages()) {
                                if (msg.getUmidok().equals(responsemMsg.getMessage().getUmidok())) {
                                    msg.setId(responsemMsg.getMessage().getId());
                                    msg.setTimestamp(responsemMsg.getMessage().getTimestamp());
                                    msg.setSent(true);
                                    msg.save();
                                    break;
                                }
                            }
                        } else {
                            // If no message has this umidok, m stays null and the remove call
                            // changes nothing.
                            MessageModel m = null;
                            for (int i = 0; i < messages.getMessages().size(); i++) {
                                MessageModel mg = messages.getMessages().get(i);
                                if (mg.getUmidok().equals(umidok)) {
                                    m = mg;
                                    break;
                                }
                            }
                            messages.getMessages().remove(m);
                            Toast.makeText(getActivity(), getString(R.string.networking_send_message_error), Toast.LENGTH_SHORT).show();
                        }
                        listAdapter.updateMessages(MessageModel.sortMessagesObjects(messages));
                    }

                }
            });

            // The local copy is added after the task is started but on the same UI thread, so it
            // is in the list before the task's callback can run on that thread. The timestamp is
            // whole seconds as a string: 5,000 ms gives "5".
            MessageModel newTextMsg = new MessageModel(RandomStringUtils.random(10), MainUserModel.getInstance().getId(), "", mModuleId, messageEt.getText().toString(), "post", String.valueOf(System.currentTimeMillis() / 1000L), 1, "", "", 1.0, umidok, false);
            messages.getMessages().add(newTextMsg);
            // The user's own entry is put into the users map so the adapter can show the sender
            // for this message.
            messages.getUsers().put(MainUserModel.getInstance().getId(), mainUser);
            messageEt.getText().clear();
            setEmptyShown(false);
            listAdapter.notifyDataSetChanged();
        }
    }

    private void sendPhotoMessage(String fileUrl) {
        if (isFragmentVisible()) {

            final String umidok = RandomStringUtils.random(16);

            SendShoutboxPhotoMessageAsyncTask photoTask = new SendShoutboxPhotoMessageAsyncTask(false);
            photoTask.setComponentId(mModuleId);
            photoTask.setChannelId(currentChannelModel.getId());
            photoTask.setFileUrl(fileUrl.substring(7));
            photoTask.setUmidok(umidok);
            photoTask.executeTask(new AsyncTaskListener() {
                @Override
                public void onTaskFinished(Object result) {
                    if (isFragmentVisible()) {
                        MessageWithUserObject responsemMsg = (MessageWithUserObject) result;
                        // On success, the server's photo ratio, thumbnail and full URLs replace
                        // the local file URL, together with the id and timestamp; on failure the
                        // local copy is removed as for text.
                        if (responsemMsg != null) {
                            for (MessageModel msg : messages.getMessages()) {
                                if (msg.getUmidok().equals(responsemMsg.getMessage().getUmidok())) {
                                    msg.setPhotoRatio(responsemMsg.getMessage().getPhotoRatio());
                                    msg.setPhotoThumbUrl(responsemMsg.getMessage().getPhotoThumbUrl());
                                    msg.setPhotoUrl(responsemMsg.getMessage().getPhotoUrl());
                                    msg.setId(responsemMsg.getMessage().getId());
                                    msg.setTimestamp(responsemMsg.getMessage().getTimestamp());
                                    msg.setSent(true);
                                    msg.save();
                                    break;
                                }
                            }
                        } else {
                            MessageModel m = null;
                            for (int i = 0; i < messages.getMessages().size(); i++) {
                                MessageModel mg = messages.getMessages().get(i);
                                if (mg.getUmidok().equals(umidok)) {
                                    m = mg;
                                    break;
                                }
                            }
                            messages.getMessages().remove(m);
                            Toast.makeText(getActivity(), getString(R.string.networking_send_message_error), Toast.LENGTH_SHORT).show();
                        }
                        listAdapter.updateMessages(MessageModel.sortMessagesObjects(messages));
                    }

                }
            });

            MessageModel newPhotoMsg = new MessageModel(RandomStringUtils.random(10), MainUserModel.getInstance().getId(), "", mModuleId, "", "post", String.valueOf(System.currentTimeMillis() / 1000L), 1, fileUrl, fileUrl, 1.0, umidok, false);
            messages.getMessages().add(newPhotoMsg);
            messages.getUsers().put(MainUserModel.getInstance().getId(), mainUser);
            setEmptyShown(false);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches channel messages. scroll picks whether to jump to the last row or stay at the
     * current position. loadMore asks for messages older than the first held message. start clears
     * the held messages before adding the result.
     */
    private void getChannelMessages(final boolean scroll, final boolean loadMore, final boolean start) {
        if (NetworkUtils.isNetworkAvailable()) {
            loading = true;
            getMessagesTask = new GetShoutboxMessagesAsyncTask();
            getMessagesTask.setComponentId(mModuleId);
            getMessagesTask.setLoadMore(loadMore);
            // For load-more, the timestamp comes from the first entry of the shared list, so the
            // list must not be empty here or get(0) throws. The scroll listener only calls this
            // with more than loadMoreTreshold rows shown. A plain fetch sends 0.
            getMessagesTask.setTimestamp(loadMore ? Long.parseLong(messages.getMessages().get(0).getTimestamp()) : 0);
            getMessagesTask.setChannelId(currentChannelModel.getId());
            getMessagesTask.executeTask(new AsyncTaskListener() {
                @Override
                public void onTaskFinished(Object result) {
                    if (isFragmentVisible()) {
                        ShoutboxFragment.this.setContentShownMultiply(true, true);
                        MessageListWithUsersObject msgs = (MessageListWithUsersObject) result;
                        if (msgs != null) {
                            // A null result keeps whatever was already held. Only a non-null
                            // result with start set replaces the list.
                            if (start) {
                                messages.getMessages().clear();
                                messages.getUsers().clear();
                            }
                            messages.getMessages().addAll(msgs.getMessages());
                            messages.getUsers().putAll(msgs.getUsers());
                        }
                        if (messages.getMessages().size() > 0) {
                            setEmptyShown(false);
                            // The last visible row is read before the adapter is updated, so a
                            // load-more that adds rows can restore a position instead of jumping.
                            int position = listView.getLastVisiblePosition();
                            listAdapter.updateMessages(MessageModel.sortMessagesObjects(messages));
                            if (scroll) {
                                listView.setSelection(listView.getCount() - 1);
                            } else {
                                listView.setSelection(position);
                            }
                        } else {
                            setupEmptyView(emptyView, ShoutboxFragment.this.getString(R.string.empty_shoutbox), R.drawable.empty_chat);
                            setEmptyShown(true);
                        }

                        // isMore changes only for load-more. An empty result ends paging. A null
                        // result, meaning the fetch failed, sets it back on so scrolling can try
                        // again.
                        if (loadMore) {
                            if (msgs != null && msgs.getMessages().size() == 0) {
                                isMore = false;
                            } else {
                                isMore = true;
                            }
                        }
                        // loading is cleared only in this visible path, after the results are
                        // applied, which lets the scroll listener request the next page.
                        loading = false;
                        showFilters();
                    }
                }
            });
        } else {
            // Without a network no task starts, and the offline empty view replaces the list.
            showFilters();
            setContentShownMultiply(true, true);
            setupEmptyView(emptyView, R.string.common_no_internet_txt, R.drawable.droid_empty_wifi);
            setEmptyShown(true);
        }
    }


    /**
     * On the first call ever, opens the filter drawer on the end side and closes the start drawer
     * if it is showing, then stores the flag with commit so it is written before returning. Also
     * shows the networking tutorial when the user model asks for it and the user is authorised.
     */
    private void showFilters() {
        SharedPreferences preferences = ServerManager.getInstance().getDownloadsSharedPreferences();
        boolean isFirstTime = preferences.getBoolean("show_shoutbox_filters_first_time", true);
        if (isFirstTime) {
            if (MainFragmentActivity.getDrawerLayout() != null) {
                MainFragmentActivity.getDrawerLayout().openDrawer(Gravity.END);
                if (MainFragmentActivity.getDrawerLayout().isDrawerVisible(Gravity.START)) {
                    MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.START);
                }
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("show_shoutbox_filters_first_time", false);
            editor.commit();
        }

        if (MainUserModel.getInstance().showNetworkingTutorial() && MainUserModel.getInstance().isAuthorised()) {
            TutorialDialog tutorialDialog = TutorialDialog.newInstance("networking_tutorial_type");
            tutorialDialog.show(getChildFragmentManager(), TutorialDialog.TAG);
        }
    }

    /**
     * Moves the live subscription to currentChannelModel, which onEvent(ChannelChangeEvent) sets
     * before calling this. The old channel is named by currentChannelName, which still holds the
     * previous name at this point.
     */
    private void changePusherChannel() {
        if (MainFragmentActivity.getPusher() != null) {
            if (MainFragmentActivity.isSubscribedToChannel(currentChannelName))
                MainFragmentActivity.getPusher().unsubscribe(currentChannelName);
            MainFragmentActivity.getPusher().subscribe("channel-" + currentChannelModel.getId(), new ChannelEventListener() {
                @Override
                public void onSubscriptionSucceeded(final String channelName) {
                    // The subscription may succeed after the fragment has left its activity; then
                    // there is no UI to update.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing here, before getChannelMessages with start set, stops the
                            // previous channel's messages from showing while the new ones load.
                            // currentChannelName is set to the name Pusher confirmed, so later
                            // unsubscribes use it.
                            messages.getMessages().clear();
                            messages.getUsers().clear();
                            currentChannelName = channelName;
                            getChannelMessages(true, false, true);
                        }
                    });
                }

                @Override
                public void onEvent(String channelName, final String eventName, final String data) {
                    if (isFragmentVisible()) {
                        if (eventName.equals("new-message")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    parsePusherShoutboxMessage(data);
                                }
                            });
                        }
                    }
                }
            }, "new-message");
        }
    }

    /**
     * Only inflates the layout into the field; the base class builds the returned container, and
     * onActivityCreated later puts this view into it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.shoutbox_fragment_layout, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Adds one live message from a Pusher payload. Messages whose sender is the current user are
     * skipped, because sendTextMessage and sendPhotoMessage already added a local copy. A parse
     * error is printed and the message is dropped.
     */
    private void parsePusherShoutboxMessage(String data) {
        try {
            MessageWithUserObject resMsg = JSONParser.parseShoutboxChannelMessage(data);
            if (resMsg != null) {
                if (!resMsg.getMessage().getFromUserId().equals(MainUserModel.getInstance().getId())) {
                    messages.getMessages().add(resMsg.getMessage());
                    messages.getUsers().put(resMsg.getUser().getId(), resMsg.getUser());
                    // Unlike the send and fetch paths, the list is passed without re-sorting, so
                    // live messages are appended in arrival order.
                    listAdapter.updateMessages(messages);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus handler for unread direct messages; it switches the inbox icon to its "new"
     * variant.
     */
    public void onEvent(NewUnreadMessageEvent event) {
        parsePusherDirectMessage();
    }

    private void parsePusherDirectMessage() {
        actionBarHelper.setUpCustomMenuIcon(R.drawable.actionbar_inbox_02);
        // Rebuilding the options menu makes the action bar pick up the changed icon.
        getActivity().invalidateOptionsMenu();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request above asks for a single permission.
        // A denied request does nothing.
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
        // 291 and 294 are the values chooseImage and takePicture set as chooserType. Any other
        // code, or a result that is not OK such as a cancel, closes the progress dialog that those
        // methods opened.
        if (resultCode == Activity.RESULT_OK && (requestCode == 291 || requestCode == 294)) {
            UIUtils.showProgressDialog(getActivity(), getResources().getString(R.string.common_loading_images_msg));

            // reinitialize image chooser in case it's null
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            // The chooser processes the returned intent and reports back through onImageChosen or
            // onError.
            imageChooserManager.submit(requestCode, data);
        } else {
            UIUtils.closeProgressDialog();
        }
    }

    /**
     * OnActivityResultObserver relays activity results, which are fed into onActivityResult as if
     * they came directly. A ConfigurationManager update checks that this fragment's module still
     * exists and shows the content-deleted dialog if it was removed.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof OnActivityResultObserver) {
            if (data instanceof ActivityResult) {
                ActivityResult object = (ActivityResult) data;
                onActivityResult(object.requestCode, object.resultCode, object.intent);
            }
        } else if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            }
        }
    }


    /**
     * EventBus handler for a channel picked in the filter drawer. It updates the title, moves the
     * Pusher subscription and shows the progress state until the new channel's messages arrive.
     * The analytics event records currentChannelName, which at this point still names the channel
     * being left.
     */
    public void onEvent(ChannelChangeEvent event) {
        // ShoutboxChannelModel.get must find the id, since getName is called on the result right
        // away.
        currentChannelModel = ShoutboxChannelModel.get(event.getChannelId());
        channelNameTextView.setText(currentChannelModel.getName().toUpperCase());
        GoogleAnalyticsManager.logEvent(getActivity(), "Networking - Shoutbox - Channel Change", currentChannelName);
        changePusherChannel();
        setContentShownNoAnimationMultiply(false, true);
    }

    /**
     * EventBus handler, fed for example by taps on a sender in the list, that opens that user's
     * profile.
     */
    public void onEvent(ShowUserProfileEvent event) {
        showUserProfile(event.getUserId());
    }

    /**
     * Opens the user's own profile screen for the current user's id and the public profile screen
     * for anyone else. A null id does nothing.
     */
    private void showUserProfile(String userId) {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
                GoogleAnalyticsManager.logEvent(getActivity(), "Networking - Chat - User Profile Click", null);
                UserProfileFragment fragment = new UserProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putString("moduleId", mModuleId);
                bundle.putString("user_id", userId);
                bundle.putBoolean("is_from_chat", false);
                fragment.setArguments(bundle);
                CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, UserProfileFragment.TAG, UserProfileFragment.TAG);
            }
        }
    }

    /**
     * Rebuilds the chooser with the saved type and path, so a result that arrives after the
     * fragment was recreated can still be processed.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManagerFix(this, chooserType, ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    @Override
    public void onDestroy() {
        // Only a running fetch is cancelled. Its callback also checks isFragmentVisible before
        // touching views.
        if (getMessagesTask != null && getMessagesTask.getStatus() == AsyncTask.Status.RUNNING) {
            getMessagesTask.cancelTask();
            getMessagesTask = null;
        }
        EventBus.getDefault().unregister(this);
        ConfigurationManager.getInstance().deleteObserver(this);
        OnActivityResultObserver.getInstance().deleteObserver(this);
        // The drawer content set in setUpFiltersDrawer is cleared only while the activity still
        // exists.
        if (MainFragmentActivity.getActivity() != null) {
            MainFragmentActivity.clearDrawerContent();
        }
        unsubscribe();
        super.onDestroy();
    }

    /**
     * Unsubscribes using the name derived from currentChannelModel. After a channel change whose
     * subscription has not yet succeeded, this is the new channel's name, not currentChannelName.
     */
    private void unsubscribe() {
        String channelName = "channel-" + currentChannelModel.getId();
        if (MainFragmentActivity.isSubscribedToChannel(channelName)) {
            MainFragmentActivity.getPusher().unsubscribe("channel-" + currentChannelModel.getId());
        }
    }

    /**
     * Opens the library picker. The progress dialog shown here is closed by onActivityResult on
     * cancel, or by onError or onImageChosen. Exceptions from choose are printed and ignored, and
     * the dialog then stays open.
     */
    private void chooseImage() {
        chooserType = 291;
        imageChooserManager = new ImageChooserManagerFix(this, chooserType, ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            UIUtils.showProgressDialog(getActivity(), getResources().getString(R.string.common_loading_images_msg));
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as chooseImage but opens the camera, with type 294, which onActivityResult also
     * accepts.
     */
    private void takePicture() {
        chooserType = 294;
        imageChooserManager = new ImageChooserManagerFix(this, chooserType, ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            UIUtils.showProgressDialog(getActivity(), getResources().getString(R.string.common_loading_images_msg));
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooser errors may arrive off the UI thread, so the dialog is closed and the toast shown
     * through runOnUiThread, and only while the fragment is still attached and visible.
     */
    @Override
    public void onError(final String reason) {
        if (isFragmentVisible() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIUtils.closeProgressDialog();
                    Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Left empty: only one image is picked at a time, and it arrives through onImageChosen.
     */
    @Override
    public void onImagesChosen(ChosenImages chosenImages) {
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        if (isFragmentVisible() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (image != null) {
                        // loadImageSync blocks until the bitmap is decoded; this runs on the UI
                        // thread here.
                        Bitmap bm = imageLoader.loadImageSync(new StringBuilder().append("file://").append(image.getFileThumbnail()).toString());
                        SaveUserBitmapAsycTask task = new SaveUserBitmapAsycTask();
                        task.setBitmap(bm);
                        task.executeTask(new AsyncTaskListener() {
                            @Override
                            public void onTaskFinished(Object result) {
                                UIUtils.closeProgressDialog();
                                String path = (String) result;
                                // A null path means the bitmap could not be saved; no message is
                                // created and the user sees a generic error.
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
    }
}
