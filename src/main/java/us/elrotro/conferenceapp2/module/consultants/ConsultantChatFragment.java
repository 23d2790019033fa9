/*
 * Runs a one-to-one chat between the current user and one consultant: it shows stored messages,
 * sends text and photos, and receives the consultant's replies live. onCreate reads the consultant
 * id from the arguments and subscribes to a Pusher channel for the user and consultant pair.
 * onActivityCreated builds the list from local storage and then refreshes it from the network.
 * Outgoing messages are added to the shared messages list at once and later matched to the server
 * reply by umidok. Picked or captured images pass through the image chooser callbacks, get saved
 * as a bitmap file, and are sent as photo messages.
 */
package us.elrotro.conferenceapp2.module.consultants;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.pusher.client.channel.ChannelEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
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
 * Module: Consultants,
 * Single chat with consultant
 */
public class ConsultantChatFragment extends BaseProgressFragment implements Observer, ImageChooserListener {

    /**
     * Class name, exposed for use as a fragment tag.
     */
    public static final String TAG = ConsultantChatFragment.class.getName();
    /**
     * Argument key read in onCreate; its value selects the stored consultant, the message history
     * and the Pusher channel name.
     */
    public static final String EXTRA_CONSULTANT_ID = "consultant_id";

    /**
     * Layout inflated in onCreateView and held until onActivityCreated hands it to setContentView.
     */
    private View view;
    private ViewStub emptyView;
    private ListView listView;
    private EditText messageEt;
    private ImageView sendTextBtn;
    private ImageView sendPhotoBtn;
    /**
     * Renders the messages list; both the send callbacks and the refresh callback push new data
     * into it.
     */
    private ConsltantsChatAdapter listAdapter;
    private ClipboardManager clipboard;

    /**
     * Shared by every callback in this class; getMessages replaces it with a freshly loaded list,
     * so callbacks that run later search whichever list the field holds at that time.
     */
    private List<ConsultantMessageModel> messages = new ArrayList<ConsultantMessageModel>();

    private String consultantId;
    private ConsultantModel consultant;
    /**
     * Built once in onCreate and reused in onDestroy to unsubscribe the same channel.
     */
    private String channelName;
    /**
     * True while a getMessages request is pending; the scroll listener checks it so only one
     * request runs at a time.
     */
    private boolean loading = false;
    /**
     * Both the minimum row count and the top-row index for scroll-triggered loading of older
     * messages.
     */
    private int loadMoreTreshold = 5;
    /**
     * Cleared when a load-more request returns an empty list, which stops further scroll-triggered
     * loads.
     */
    private boolean isMore = true;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private GetConsultantsMessagesAsyncTask getMessagesTask;

    /**
     * Request codes for requestPermissions; onRequestPermissionsResult uses them to tell which
     * action to resume.
     */
    private final int PERMISSIONS_CAMERA_REQUEST_CODE = 2000;
    private final int PERMISSIONS_MEMORY_REQUEST_CODE = 2001;
    /**
     * Value returned by the chooser's choose(); reinitializeImageChooser passes it back when the
     * manager has to be rebuilt.
     */
    private String filePath;
    private ImageChooserManagerFix imageChooserManager;
    /**
     * Remembers whether the last chooser picked or captured, so a rebuilt manager uses the same
     * mode.
     */
    private int chooserType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both singletons keep a reference to this fragment until onDestroy removes it. Activity
        // results and configuration changes arrive through update().
        ConfigurationManager.getInstance().addObserver(this);
        OnActivityResultObserver.getInstance().addObserver(this);

        //custom action bar
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        actionBarHelper.setRightFlag(ActionBarHelper.RIGHT_CUSTOM_MENU);

        // Without arguments, consultantId and consultant stay null.
        Bundle args = getArguments();
        if (args != null) {
            consultantId     = args.getString(EXTRA_CONSULTANT_ID);
            consultant       = ConsultantModel.get(consultantId);
        }

        // For example, consultant "7" and user "42" give the channel "consultants-7-42".
        channelName         = "consultants-" + consultantId + "-" + MainUserModel.getInstance().getId();
        clipboard   = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (consultant != null) {
            // The title is set only when a stored consultant was found for the id.
            actionBarHelper.setTitle(consultant.getName());
        }

        setUpPusher();
    }

    /**
     * Subscribes to the chat channel for "new-message" events, unless a channel with this name is
     * already subscribed on the shared Pusher client.
     */
    private void setUpPusher() {

        if (MainFragmentActivity.getPusher().getChannel(channelName) == null) {
            MainFragmentActivity.getPusher().subscribe(channelName, new ChannelEventListener() {
                @Override
                public void onSubscriptionSucceeded(String channelName) {
                }

                @Override
                public void onEvent(String channelName, String eventName, final String data) {
                    // Events that arrive while the fragment is not visible are dropped. They are
                    // not lost from the chat, because the next getMessages call reloads from
                    // storage and the server.
                    if (isFragmentVisible()) {
                        if (eventName.equals("new-message")) {
                            // runOnUiThread moves the list and adapter change onto the main
                            // thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    parsePusherConsultantMessage(data);
                                }
                            });
                        }
                    }
                }
            }, "new-message");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout inflated in onCreateView is placed into the base fragment's content area
        // here.
        setContentView(view);

        emptyView   = (ViewStub) view.findViewById(R.id.empty_view);
        listView    = (ListView) view.findViewById(R.id.listview);
        messageEt   = (EditText) view.findViewById(R.id.send_edit);
        sendTextBtn = (ImageView) view.findViewById(R.id.send_text_button);
        sendPhotoBtn = (ImageView) view.findViewById(R.id.send_photo_button);

        // Cached messages are shown first. getMessages at the end of this method then refreshes
        // them.
        messages = ConsultantMessageModel.getAllForConsultant(consultantId);

        // With an empty cache, the content stays hidden behind the progress state until the first
        // network callback calls setContentShown(true).
        if (messages.size() > 0) {
            setContentShown(true);
        } else {
            setContentShown(false);
        }

        listAdapter = new ConsltantsChatAdapter(getActivity(), consultant, messages, imageLoader, listOptions, clipboard);
        listView.setAdapter(listAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // start loading older messages when scrolled near the top
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ((!loading) && (totalItemCount > 0)) {
                    // With a threshold of 5: 20 rows and a first visible index of 3 load older
                    // messages; a first visible index of 6, or only 5 rows in total, does nothing.
                    if (totalItemCount> loadMoreTreshold && firstVisibleItem <= loadMoreTreshold && isMore) {
                        getMessages(false, true);
                    }
                }
            }
        });

        // Both send buttons are tinted with the consultant's colour, each with a normal and a
        // pressed drawable.
        String color = consultant.getColor();
        sendTextBtn.setImageDrawable(new PressedEffectDoubleStateListDrawable(GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_ico_send, color), GraphicsUtils.maskingButtonPressedState(getResources(), R.drawable.droid_ico_send, color)));
        sendPhotoBtn.setImageDrawable(new PressedEffectDoubleStateListDrawable(GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_ico_send_picture, color), GraphicsUtils.maskingButtonPressedState(getResources(), R.drawable.droid_ico_send_picture, color)));

        messageEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly one of the two buttons shows: send text when the field has text, send
                // photo when it is empty.
                if (messageEt.getText().length() > 0) {
                    sendTextBtn.setVisibility(View.VISIBLE);
                    sendPhotoBtn.setVisibility(View.GONE);
                } else {
                    sendTextBtn.setVisibility(View.GONE);
                    sendPhotoBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });

        sendPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showCustomDialog(getActivity(), null, getString(R.string.dialog_choose_photo), R.string.dialog_choose_from_library, R.string.dialog_take_photo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // Library picking needs storage permission. If it is not granted, the
                        // request result resumes through onRequestPermissionsResult, which calls
                        // chooseImage.
                        int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_MEMORY_REQUEST_CODE);
                        } else {
                            chooseImage();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // The camera path mirrors the library path, with the camera permission and
                        // takePicture.
                        int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_CAMERA_REQUEST_CODE);
                        } else {
                            takePicture();
                        }
                    }
                }, true);
            }
        });

        setHasOptionsMenu(true);
        // The first load scrolls to the newest message and is not a load-more request, so it asks
        // for messages after the last cached one.
        getMessages(true, false);
    }

    /**
     * Appends an incoming Pusher message without re-sorting. Messages of any other type, such as
     * the "user" type this fragment creates locally, are ignored. A parse failure is only logged.
     */
    private void parsePusherConsultantMessage(String data) {
        try {
            ConsultantMessageModel resMsg = JSONParser.parseConsultantMessage(data);

            if (resMsg != null) {
                if ("consultant".equals(resMsg.getType())) {
                    messages.add(resMsg);
                    listAdapter.updateMessages(messages);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.consultant_chat_fragment_layout, container, false);
        // The base class supplies the returned view. The inflated layout is attached later in
        // onActivityCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sends the typed text and shows it at once as a local message. The server reply is matched
     * back to it by umidok.
     */
    private void sendTextMessage() {

        // Shared by the request and the local message; it is how the callback finds the right row.
        final String umidok = RandomStringUtils.random(16);

        SendConsultantTextMessageAsyncTask textTask = new SendConsultantTextMessageAsyncTask();
        textTask.setComponentId(mModuleId);
        textTask.setConsultantId(consultantId);
        textTask.setText(messageEt.getText().toString());
        textTask.setUmidok(umidok);

        textTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                // Callbacks arriving after the fragment is hidden change nothing.
                if (isFragmentVisible()) {
                    ConsultantMessageModel responsemMsg = (ConsultantMessageModel) result;
                    if (responsemMsg != null) {
                        for (ConsultantMessageModel msg : messages) {
                            // On success, the local message takes the server id and timestamp, is
                            // marked sent, and is persisted with save().
                            if (msg.getUmidok().equals(responsemMsg.getUmidok())) {
                                msg.setId(responsemMsg.getId());
                                msg.setTimestamp(responsemMsg.getTimestamp());
                                msg.setSent(true);
                                msg.save();
                                break;
                            }
                        }
                    } else {
                        // A null result means the send failed. The local message created with this
                        // request's umidok is removed, and an error toast is shown.
                        ConsultantMessageModel m = null;
                        for (int i = 0; i < messages.size(); i++) {
                            ConsultantMessageModel mg = messages.get(i);
                            if (mg.getUmidok().equals(umidok)) {
                                m = mg;
                                break;
                            }
                        }
                        messages.remove(m);
                        Toast.makeText(getActivity(), getString(R.string.consultants_send_message_error), Toast.LENGTH_SHORT).show();
                    }
                    // Sorted again because the server timestamp can change the message's place in
                    // the order.
                    listAdapter.updateMessages(ConsultantMessageModel.sortMessages(messages));
                }
            }
        });

        // Seconds since the epoch, as a string: 12345678 ms becomes "12345".
        ConsultantMessageModel newTextMsg = new ConsultantMessageModel(RandomStringUtils.random(10), MainUserModel.getInstance().getId(), consultantId, mModuleId, messageEt.getText().toString(), "user", String.valueOf(System.currentTimeMillis() / 1000L), 1, "", "", 1.0, umidok, false);
        messages.add(newTextMsg);

        // Cleared only after the text has been read for both the request and the local message.
        // Clearing earlier would send and show an empty message.
        messageEt.getText().clear();
        setEmptyShown(false);
        listAdapter.notifyDataSetChanged();
    }

    private void sendPhotoMessage(String fileUrl) {
        final String umidok = RandomStringUtils.random(16);

        SendConsultantPhotoMessageAsyncTask photoTask = new SendConsultantPhotoMessageAsyncTask(false);
        photoTask.setComponentId(mModuleId);
        photoTask.setConsultantId(consultantId);
        photoTask.setFileUrl(fileUrl.substring(7));
        photoTask.setUmidok(umidok);

        photoTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                if (isFragmentVisible()) {
                    ConsultantMessageModel responsemMsg = (ConsultantMessageModel) result;
                    if (responsemMsg != null) {
                        for (ConsultantMessageModel msg : messages) {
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
                        ConsultantMessageModel m = null;
                        for (int i = 0; i < messages.size(); i++) {
                            ConsultantMessageModel mg = messages.get(i);
                            if (mg.getUmidok().equals(umidok)) {
                                m = mg;
                                break;
                            }
                        }
                        messages.remove(m);
                        Toast.makeText(getActivity(), getString(R.string.consultants_send_message_error), Toast.LENGTH_SHORT).show();
                    }
                    listAdapter.updateMessages(ConsultantMessageModel.sortMessages(messages));
                }
            }
        });

        // The local file URI is used as both the photo and the thumbnail URL until the server
        // reply replaces them.
        ConsultantMessageModel newPhotoMsg = new ConsultantMessageModel(RandomStringUtils.random(10), MainUserModel.getInstance().getId(), consultantId, mModuleId, "", "user", String.valueOf(System.currentTimeMillis() / 1000L), 1, fileUrl, fileUrl, 1.0, umidok, false);
        messages.add(newPhotoMsg);

        setEmptyShown(false);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Loads messages from the server, then reloads the list from local storage. When scroll is
     * true, it jumps to the newest row; otherwise it keeps the current position. When loadMore is
     * true, it asks for messages older than the first one in the list.
     */
    private void getMessages(final boolean scroll, final boolean loadMore) {
        if (NetworkUtils.isNetworkAvailable()) {
            loading = true;

            getMessagesTask = new GetConsultantsMessagesAsyncTask();
            getMessagesTask.setComponentId(mModuleId);
            getMessagesTask.setConsultantId(consultantId);
            getMessagesTask.setLoadMore(loadMore);

            if (loadMore) {
                // Only reached from the scroll listener, which requires more than 5 rows, so index
                // 0 exists.
                getMessagesTask.setTimestamp(Long.parseLong(messages.get(0).getTimestamp()));
            } else {
                // With 5 messages, the timestamp of index 4 is sent. With 2 or fewer messages, 0
                // is sent.
                getMessagesTask.setTimestamp(messages.size() > 2 ? Long.parseLong(messages.get(messages.size() -1).getTimestamp()) : 0);
            }

            getMessagesTask.executeTask(new AsyncTaskListener() {
                @Override
                public void onTaskFinished(Object result) {
                    if (isFragmentVisible()) {
                        setContentShown(true);
                        List<ConsultantMessageModel> msgs = (List<ConsultantMessageModel>) result;
                        // The task result itself is used only to decide isMore. The displayed list
                        // always comes from storage.
                        messages = ConsultantMessageModel.getAllForConsultant(consultantId);
                        if (messages.size() > 0) {
                            setEmptyShown(false);
                            // Captured before the adapter changes, so a non-scrolling refresh can
                            // restore the user's position.
                            int position = listView.getLastVisiblePosition();
                            listAdapter.updateMessages(ConsultantMessageModel.sortMessages(messages));

                            if (scroll){
                                listView.setSelection(listView.getCount() - 1);
                            } else {
                                listView.setSelection(position);
                            }
                        } else {
                            setupEmptyView(emptyView, getString(R.string.common_no_items_label), R.drawable.droid_empty_data);
                            setEmptyShown(true);
                        }

                        if (loadMore) {
                            // A null result leaves isMore true. Only an empty list marks the
                            // history as exhausted.
                            if (msgs != null && msgs.size() == 0) {
                                isMore = false;
                            } else {
                                isMore = true;
                            }
                        }

                        // Reset only inside the visible branch, so if the fragment was hidden when
                        // the callback ran, loading stays true.
                        loading = false;
                    }
                }
            });
        } else {
            // Without a network connection, no request is made. The progress state is replaced by
            // the no-internet empty view.
            setContentShown(true);
            setupEmptyView(emptyView, R.string.common_no_internet_txt, R.drawable.droid_empty_wifi);
            setEmptyShown(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so only the first grant result is checked.
        // Denial does nothing.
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
        if (resultCode == Activity.RESULT_OK) {
            // 291: pick picture, 294: capture picture
            if (requestCode == 291 || requestCode == 294) {
                UIUtils.showProgressDialog(getActivity(), getResources().getString(R.string.common_loading_images_msg));
                // If the manager is null, for example after the fragment was recreated, it is
                // rebuilt from chooserType and filePath before the result is submitted.
                if (imageChooserManager == null) {
                    reinitializeImageChooser();
                }
                imageChooserManager.submit(requestCode, data);
            } else {
                // Any other result, or a cancelled one, closes the progress dialog opened in
                // chooseImage or takePicture.
                UIUtils.closeProgressDialog();
            }
        } else {
            UIUtils.closeProgressDialog();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable observable, Object data) {
        // Activity results relayed by the observer singleton go through the same onActivityResult
        // path as direct ones.
        if (observable instanceof OnActivityResultObserver) {
            if (data instanceof ActivityResult) {
                ActivityResult object = (ActivityResult) data;
                onActivityResult(object.requestCode, object.resultCode, object.intent);
            }
        } else if (observable instanceof ConfigurationManager) {
            // A configuration change that removed this module shows the deleted-content dialog.
            if (ModuleModel.get(mModuleId) == null){
                //module content has been deleted in the meantime
                UIUtils.showContentDeletedDialog();
            }
        }
    }

    private void reinitializeImageChooser() {
        // Uses the stored chooserType rather than a fixed code, so a rebuilt manager matches the
        // original pick or capture.
        imageChooserManager = new ImageChooserManagerFix(this, chooserType, ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    private void chooseImage() {
        // Stored before choose() so a later reinitialize uses the same mode.
        chooserType = 291;
        imageChooserManager = new ImageChooserManagerFix(this, 291, ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            UIUtils.showProgressDialog(getActivity(), getResources().getString(R.string.common_loading_images_msg));
            // Failures are only logged, and the progress dialog shown just above stays open.
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        // Same as chooseImage, but in capture mode.
        chooserType = 294;
        imageChooserManager = new ImageChooserManagerFix(this, 294, ".meetingapplication", true);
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

    @Override
    public void onError(final String reason) {
        // The chooser's error reason is shown as a toast on the main thread, and the pending
        // progress dialog is closed.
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

    @Override
    public void onImagesChosen(ChosenImages images) {

    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // Nothing happens if the fragment is hidden or detached, and in that case the progress
        // dialog is not closed here.
        if (isFragmentVisible() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (image != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("file://").append(image.getFileThumbnail());

                        // loadImageSync returns the bitmap directly instead of through a callback.
                        // It is then written to a file by SaveUserBitmapAsycTask.
                        final Bitmap bm = imageLoader.loadImageSync(sb.toString());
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
                        // A null image closes the dialog and shows a generic error.
                        UIUtils.closeProgressDialog();
                        Toast.makeText(getActivity(), getString(R.string.common_something_went_wrong), Toast.LENGTH_LONG).show();
                    }


                }
            });
        }
    }


    @Override
    public void onStart() {
        // Records the screen view in analytics each time the fragment starts.
        GoogleAnalyticsManager.logScreen(getActivity(), "Consultants - Consultant Chat");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Only a task still in the RUNNING state is cancelled.
        if (getMessagesTask != null) {
            if (getMessagesTask.getStatus() == AsyncTask.Status.RUNNING) {
                getMessagesTask.cancelTask();
                getMessagesTask = null;
            }
        }
        // Removes the references the singletons held since onCreate and leaves the chat channel,
        // so no further updates or Pusher events reach this fragment.
        OnActivityResultObserver.getInstance().deleteObserver(this);
        ConfigurationManager.getInstance().deleteObserver(this);
        if (MainFragmentActivity.getPusher().getChannel(channelName) != null) {
            MainFragmentActivity.getPusher().unsubscribe(channelName);
        }
        super.onDestroy();
    }
}
