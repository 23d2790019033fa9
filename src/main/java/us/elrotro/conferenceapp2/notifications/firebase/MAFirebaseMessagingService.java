/*
 * Receives Firebase data messages and turns each one into a system notification or an in-app
 * Crouton banner. The choice depends on the "action" field, split on "/". Its first segment picks
 * the branch: "m" and "c" are chat messages from users or consultants, "sf" and "s" are social
 * feed and survey pushes, "bm" always raises a system notification, and any other value gets a
 * generic notification. Chat notifications keep one notification id per action in
 * NotificationModel, so a later message in the same conversation replaces the earlier notification
 * instead of stacking. All other ids come from nextNotificationId, which keeps a static counter
 * and a SharedPreferences value in step. A tap on an in-app banner hands the module action to
 * ModuleManager through launchModule.
 */
package us.elrotro.conferenceapp2.notifications.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.customviews.CustomCircularDrawable;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.module.ModuleManager;
import us.elrotro.conferenceapp2.module.consultants.ConsultantChatFragment;
import us.elrotro.conferenceapp2.module.consultants.ConsultantModel;
import us.elrotro.conferenceapp2.module.networking.NewUnreadMessageEvent;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.private_messages.UserDirectChatFragment;
import us.elrotro.conferenceapp2.module.news.NewsListFragment;
import us.elrotro.conferenceapp2.module.survey.SurveyFragment;
import us.elrotro.conferenceapp2.notifications.push.NotificationModel;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceappdemo.R;

public class MAFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    private static final String PRIVATE_MESSAGE_NOTIFICATION_GROUP_KEY = "private_message_group_key";
    private static final String CONSULTANT_MESSAGE_NOTIFICATION_GROUP_KEY = "consultant_message_group_key";
    /**
     * Fetched lazily on the first message and reused for every later message handled by this
     * service instance.
     */
    private NotificationManager notificationManager;
    /**
     * Static, so every service instance shares it; it mirrors the last id persisted in preferences
     * and resets to 0 when the process restarts.
     */
    private static final AtomicInteger notificationIdCounter = new AtomicInteger(0);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The application context is used for preferences, resources, intents and notifications,
        // because this service may run with no activity alive.
        Context context = getApplicationContext();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Every system notification opens MainFragmentActivity. SINGLE_TOP reuses an instance
        // already on top, and NEW_TASK is required when starting an activity from a non-activity
        // context.
        Intent i = new Intent();
        i.setClass(context, MainFragmentActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Model lookups below read from the database, so it is initialized here when the message
        // arrives while no other part of the app has set it up.
        if (Database.getInstance() == null) {
            Database.initialize(context);
        }

        // Without a config row for this app the whole message is dropped silently, and nothing is
        // shown.
        final ConfigModel config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        if (config != null) {
            i.putExtra("extra_app_id", Integer.parseInt(config.getAppId()));

            String action = remoteMessage.getData().get("action");
            String message = remoteMessage.getData().get("body");

            if (action != null) {
                // Actions are "/"-separated: segment 0 is the type, segment 2 feeds the module
                // action and segment 3 is an entity id. For example, "m/a/5/42" gives type "m",
                // moduleAction "networking/5" and userId "42".
                String type = action.split("/")[0];
                switch (type) {
                    case "c":
                    case "m":
                        // Only private messages set the inbox flag and post the event. This
                        // happens before the body is checked, so it still runs even if no
                        // notification is shown afterwards.
                        if (type.equals("m")) {
                            // flag a new inbox message
                            final SharedPreferences settings = context.getSharedPreferences("Confapp_Downloads_Prefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("PREF_IS_NEW_INBOX_MESSAGE", true);
                            editor.commit();

                            // post a sticky event about the new unread message
                            NewUnreadMessageEvent event = new NewUnreadMessageEvent();
                            // Posted as sticky so subscribers that register later, such as a
                            // screen opened afterwards, still receive the latest unread-message
                            // event.
                            EventBus.getDefault().postSticky(event);
                        }

                        // message body is expected as "<sender>:<text>"
                        String[] messageComponents = message.split(":", 2);
                        // The limit of 2 keeps colons inside the text: "Ann:hi: there" becomes
                        // "Ann" and "hi: there". A body with no colon produces no notification or
                        // banner at all.
                        if (messageComponents.length != 2) {
                            break;
                        }
                        // The colon removed by split is added back, so the notification title
                        // reads "Ann:".
                        String userName = messageComponents[0] + ":";
                        String userMessage = messageComponents[1];
                        String userThumbPhotoUrl = null;
                        String userColor = null;
                        String userId = null;
                        String consultantId = null;
                        // The module prefix comes from the type, so "c/a/3/9" gives
                        // "consultants/3".
                        String moduleAction = (type.equals("m") ? "networking" : "consultants") + "/" + action.split("/")[2];

                        if (type.equals("m")) {
                            userId = action.split("/")[3];
                        } else {
                            consultantId = action.split("/")[3];
                        }

                        UserModel um = null;
                        ConsultantModel cm = null;
                        if (type.equals("m")) {
                            um = UserModel.get(userId);
                        } else {
                            cm = ConsultantModel.get(consultantId);
                        }

                        // When the sender isn't stored locally, color and photo URL stay null.
                        // Notifications then get no large icon, and banners fall back to the main
                        // app color and the default avatar.
                        if (um != null) {
                            userColor = um.getColor();
                            userThumbPhotoUrl = um.getPhotoThumbUrl();
                        } else if (cm != null) {
                            userColor = cm.getColor();
                            userThumbPhotoUrl = cm.getPhotoThumbUrl();
                        }

                        // A system notification is used when there is no activity or the app is
                        // flagged as backgrounded. Otherwise a banner is shown, unless a chat
                        // screen is already open.
                        if (MainFragmentActivity.getActivity() == null || isAppInBackground()) {
                            if (type.equals("m")) {
                                i.putExtra("action", action);
                                i.putExtra("user_id", userId);
                            } else {
                                if (type.equals("c")) {
                                    i.putExtra("action", action);
                                    i.putExtra("consultant_id", consultantId);
                                }
                            }
                            i.putExtra("module_action", moduleAction);

                            Bitmap userPhotoBitmap = null;
                            if (userThumbPhotoUrl != null) {
                                userPhotoBitmap = downloadUserPhoto(userThumbPhotoUrl);
                            }

                            // update existent notification or create a new one and persist the notification id so it can be identified when another message is received
                            NotificationModel nm = NotificationModel.getByAction(action);
                            int notificationId = nm != null ? nm.getNotificationId() : nextNotificationId(context);
                            // Using the notification id as request code keeps one PendingIntent
                            // per notification. FLAG_UPDATE_CURRENT refreshes the extras when the
                            // same id is reused.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                    .setContentTitle(userName)
                                    .setContentText(userMessage)
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.drawable.notif_icon)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setGroup(type.equals("m") ? PRIVATE_MESSAGE_NOTIFICATION_GROUP_KEY : CONSULTANT_MESSAGE_NOTIFICATION_GROUP_KEY)
                                    .setGroupSummary(true)
                                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                                    .setColor(context.getResources().getColor(R.color.main_app_color))
                                    .setContentIntent(pendingIntent)
                                    .setPriority(Notification.PRIORITY_HIGH);

                            // The avatar is added only if the download produced a bitmap;
                            // otherwise the notification goes out without a large icon.
                            if (userPhotoBitmap != null) {
                                userPhotoBitmap = createCircularBitmap(context, userPhotoBitmap, userColor);
                                builder.setLargeIcon(userPhotoBitmap);
                            }

                            notificationManager.notify(notificationId, builder.build());

                            // The id is saved after notify(), keyed by action, so the next message
                            // with the same action finds it through getByAction.
                            if (nm == null) {
                                NotificationModel.create(notificationId, type, action, message);
                            } else {
                                NotificationModel.update(nm.getId(), nm.getNotificationId(), type, action, message);
                            }
                        } else {
                            // No banner is shown while either chat fragment is the last one on the
                            // fragment stack. That chat screen is expected to show the message
                            // itself.
                            if (!CustomFragmentManager.getInstance().getLastFragmentTag().equals(UserDirectChatFragment.TAG) &&
                                    !CustomFragmentManager.getInstance().getLastFragmentTag().equals(ConsultantChatFragment.TAG)) {
                                showPushView(context, userName, userMessage, userThumbPhotoUrl, userColor, type.equals("m") ? userId : consultantId, moduleAction, type);
                            }
                        }
                        break;
                    case "sf":
                    case "s":
                        // For "sf" the module action becomes "social_feed/<segment 2>"; for "s" it
                        // becomes "surveys/<segment 2>". Only surveys carry an id, taken from
                        // segment 3.
                        String typeOfModule = type.equals("sf") ? "social_feed" : "surveys";
                        moduleAction = typeOfModule + "/" + action.split("/")[2];
                        String surveyId = type.equals("s") ? action.split("/")[3] : null;

                        if (MainFragmentActivity.getActivity() == null || isAppInBackground()) {
                            if (type.equals("sf")) {
                                i.putExtra("action", action);
                            } else {
                                if (type.equals("s")) {
                                    i.putExtra("action", action);
                                    i.putExtra("survey_id", surveyId);
                                }
                            }
                            i.putExtra("module_action", moduleAction);
                            // Feed and survey pushes always take a fresh id, so several of them
                            // stack as separate notifications.
                            int notificationId = nextNotificationId(context);
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                    .setContentTitle(config.getName())
                                    .setContentText(message)
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.drawable.notif_icon)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setColor(context.getResources().getColor(R.color.main_app_color))
                                    .setContentIntent(pendingIntent);

                            notificationManager.notify(notificationId, builder.build());
                        } else {
                            if (!CustomFragmentManager.getInstance().getLastFragmentTag().equals(NewsListFragment.TAG) &&
                                    !CustomFragmentManager.getInstance().getLastFragmentTag().equals(SurveyFragment.TAG)) {
                                // For social feed pushes the id is null, so launchModule adds no
                                // id setting and passes only the module type and action.
                                showPushView(context, null, message, null, null, type.equals("s") ? surveyId : null, moduleAction, type);
                            }
                        }
                        break;
                    // Invitation pushes skip the foreground check and always raise a system
                    // notification. Their module action is segment 2 alone, with no module prefix.
                    case "bm":
                        moduleAction = action.split("/")[2];
                        String invitationId = action.split("/")[3];
                        i.putExtra("invitation_id", invitationId);
                        i.putExtra("action", action);
                        i.putExtra("invitation_id", invitationId);
                        i.putExtra("module_action", moduleAction);

                        int notificationId = nextNotificationId(context);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                .setContentTitle(config.getName())
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSmallIcon(R.drawable.notif_icon)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setColor(context.getResources().getColor(R.color.main_app_color))
                                .setContentIntent(pendingIntent);

                        notificationManager.notify(notificationId, builder.build());
                        break;
                    default:
                        // These variables were declared in the "bm" case and remain in scope here,
                        // so they are only assigned. The intent carries just the app id extra and
                        // the flags set earlier.
                        notificationId = nextNotificationId(context);
                        pendingIntent = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder = new NotificationCompat.Builder(context)
                                .setContentTitle(config.getName())
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSmallIcon(R.drawable.notif_icon)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setColor(context.getResources().getColor(R.color.main_app_color))
                                .setContentIntent(pendingIntent);

                        notificationManager.notify(notificationId, builder.build());
                        break;
                }
            }
        }
    }

    /**
     * Draws the photo through CustomCircularDrawable into a new ARGB_8888 bitmap of the same size.
     * The border uses the sender's color, or the main app color when none is known. Border,
     * spacing and accent sizes come from dimension resources.
     */
    private Bitmap createCircularBitmap(Context context, Bitmap userPhotoBitmap, String userColor) {
        CustomCircularDrawable circularDrawable = new CustomCircularDrawable(context, userPhotoBitmap, (int) context.getResources().getDimension(R.dimen.avatar_border_size), userColor != null ? Color.parseColor(userColor) : context.getResources().getColor(R.color.main_app_color), (int) context.getResources().getDimension(R.dimen.avatar_spacing_size), (int) context.getResources().getDimension(R.dimen.chat_avatar_accent_size), 0, false, false, false, false);
        Bitmap b = Bitmap.createBitmap(userPhotoBitmap.getWidth(), userPhotoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Bounds must be set before draw(); they cover the whole target bitmap so the circle fills
        // it.
        circularDrawable.setBounds(0, 0, userPhotoBitmap.getWidth(), userPhotoBitmap.getHeight());
        circularDrawable.draw(canvas);

        return b;
    }

    /**
     * Builds the banner view for feed and survey pushes: the message text plus a divider colored
     * from the main app color.
     */
    private View setUpTextView(Context context, String message) {
        View pushView = LayoutInflater.from(context).inflate(R.layout.push_text_in_app_message_layout, null);
        TextView pushTextMessageTv = (TextView) pushView.findViewById(R.id.push_text_message);
        View pushDivider = pushView.findViewById(R.id.push_divider);
        pushTextMessageTv.setText(message);

        // setBackground exists only from API 16; older devices use setBackgroundDrawable, which
        // has the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            pushDivider.setBackground(GraphicsUtils.createMixedColorDrawable(context.getResources(), context.getResources().getColor(R.color.main_app_color)));
        } else {
            pushDivider.setBackgroundDrawable(GraphicsUtils.createMixedColorDrawable(context.getResources(), context.getResources().getColor(R.color.main_app_color)));
        }

        return pushView;
    }

    /**
     * Blocking network fetch of the sender's thumbnail. It returns null if the URL can't be
     * opened, an IOException occurs, or BitmapFactory can't decode the stream.
     */
    private Bitmap downloadUserPhoto(String userThumbPhotoUrl) {
        Bitmap userPhotoBitmap = null;
        try {
            URL url = new URL(userThumbPhotoUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            userPhotoBitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
        }

        return userPhotoBitmap;
    }

    /**
     * Builds the banner view for chat messages: avatar, sender name, message text and a divider.
     * The avatar photo is downloaded on the calling thread before any view is shown.
     */
    private View setUpNewMessageView(Context context, String userName, String userMessage, String userThumbPhotoUrl, String userColor) {
        View pushView = LayoutInflater.from(context).inflate(R.layout.networking_new_message_view, null);

        CustomCircularImageView userPhoto = (CustomCircularImageView) pushView.findViewById(R.id.new_message_user_photo);
        TextView userNameTv = (TextView) pushView.findViewById(R.id.new_message_user_name);
        TextView userMessageTv = (TextView) pushView.findViewById(R.id.new_message_user_message);
        View newMessageDivider = pushView.findViewById(R.id.new_message_divider);

        Bitmap userPhotoBitmap = null;

        if (userThumbPhotoUrl != null) {
            userPhotoBitmap = downloadUserPhoto(userThumbPhotoUrl);
        }

        userPhoto.setAccent(false);
        userPhoto.setFillAccent(false);
        userPhoto.setBorderColor(userColor != null ? Color.parseColor(userColor) : context.getResources().getColor(R.color.main_app_color));
        // With no photo, a default avatar image is tinted with the sender's color, or with the
        // main app color.
        if (userPhotoBitmap == null) {
            userPhotoBitmap = GraphicsUtils.backgroundColorImage(context.getResources(), R.drawable.networking_awatar_domyslny_d, userColor != null ? Color.parseColor(userColor) : context.getResources().getColor(R.color.main_app_color));
        }
        userPhoto.setImageBitmap(userPhotoBitmap);

        userNameTv.setText(userName);
        userMessageTv.setText(userMessage);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A known sender color gives a plain colored divider; otherwise the same mixed
            // drawable as the text banner is used.
            newMessageDivider.setBackground(userColor != null ? new ColorDrawable(Color.parseColor(userColor)) : GraphicsUtils.createMixedColorDrawable(context.getResources(), context.getResources().getColor(R.color.main_app_color)));
        } else {
            newMessageDivider.setBackgroundDrawable(userColor != null ? new ColorDrawable(Color.parseColor(userColor)) : GraphicsUtils.createMixedColorDrawable(context.getResources(), context.getResources().getColor(R.color.main_app_color)));
        }

        return pushView;
    }

    /**
     * Picks the banner layout by type: "s" and "sf" get the text view, "m" and "c" get the message
     * view. The banner is shown as a Crouton on the current activity for 2000 ms.
     */
    private void showPushView(Context context, String userName, String userMessage, String userThumbPhotoUrl, String userColor, final String id, final String moduleAction, final String type) {
        View pushView = null;
        if (type.equals("s") || type.equals("sf")) {
            pushView = setUpTextView(context, userMessage);
        } else if (type.equals("m") || type.equals("c")) {
            pushView = setUpNewMessageView(context, userName, userMessage, userThumbPhotoUrl, userColor);
        }
        final Crouton messageView = Crouton.make(MainFragmentActivity.getActivity(), pushView);
        messageView.setConfiguration(new Configuration.Builder().setDuration(2000).build());
        pushView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time of the tap the activity may be gone, so the module is launched only
                // when it still exists. The banner is dismissed in either case.
                if (MainFragmentActivity.getActivity() != null && moduleAction != null) {
                    launchModule(type, moduleAction, id);
                }
                messageView.cancel();
            }
        });

        // The show is posted to the activity's UI thread because this method is called from the
        // message callback rather than from the UI.
        MainFragmentActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageView.show();
            }
        });
    }

    /**
     * Builds the settings map for ModuleManager. "moduleType" is the part of moduleAction after
     * the first "/", and "action_id" is the whole module action. For example, "surveys/7" with id
     * "12" gives moduleType "7", survey_id "12" and action_id "surveys/7".
     */
    private void launchModule(String type, String moduleAction, String id) {
        Map<String, String> moduleSettings = new HashMap<>();
        moduleSettings.put("moduleType", moduleAction.split("/")[1]);

        // Only "m", "c" and "s" add an id key; for other types, or a null id, only moduleType and
        // action_id are sent.
        if (id != null) {
            switch (type) {
                case "m":
                    moduleSettings.put("user_id", id);
                    break;
                case "c":
                    moduleSettings.put("consultant_id", id);
                    break;
                case "s":
                    moduleSettings.put("survey_id", id);
                    break;
            }

        }
        moduleSettings.put("action_id", moduleAction);

        ModuleManager.getInstance().launchExternalyModuleAndFindSelection(moduleSettings);
    }

    /**
     * True when no activity exists, or when one exists and MainFragmentActivity reports itself as
     * backgrounded.
     */
    private boolean isAppInBackground() {
        return MainFragmentActivity.getActivity() == null || MainFragmentActivity.getActivity() != null && MainFragmentActivity.isInBackground();
    }

    /**
     * Static and synchronized so concurrent messages never get the same id. Taking the max of the
     * stored and in-memory values keeps ids increasing after a process restart resets the counter.
     * For example, a stored value of 41 with the counter at 0 returns 42 and stores 42 in both
     * places.
     */
    private static synchronized int nextNotificationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Confapp_Downloads_Prefs", Context.MODE_PRIVATE);
        int id = Math.max(prefs.getInt("PREF_LAST_NOTIFICATION_ID", 0), notificationIdCounter.get()) + 1;
        notificationIdCounter.set(id);
        prefs.edit().putInt("PREF_LAST_NOTIFICATION_ID", id).commit();
        return id;
    }
}
