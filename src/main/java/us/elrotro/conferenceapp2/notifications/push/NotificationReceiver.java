/*
 * Turns incoming Parse push payloads into system notifications or in-app banners for the
 * conference app. The payload's "action" string is split on "/", and its first segment picks the
 * path: "m" (which also marks the inbox as unread), "c", "s", "sf", "bm", or any other value,
 * which gets a generic notification. When MainFragmentActivity is absent or in the background, a
 * NotificationCompat notification is posted whose PendingIntent reopens MainFragmentActivity with
 * the parsed extras. Otherwise showPushView shows a Crouton banner, and tapping it passes the same
 * data to ModuleManager through launchModule. For "m" and "c" messages, notification ids are
 * stored in NotificationModel so a repeat for the same action replaces the earlier notification.
 */
package us.elrotro.conferenceapp2.notifications.push;

import android.app.Activity;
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
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.parse.ParsePushBroadcastReceiver;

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

import org.json.JSONException;
import org.json.JSONObject;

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
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceappdemo.R;

/**
 * Receives Parse push broadcasts, overriding both the receive hook and notification building.
 * Every notification is posted directly through the system NotificationManager.
 */
public class NotificationReceiver extends ParsePushBroadcastReceiver {

    /**
     * Fetched lazily on the first getNotification call and reused by later calls on this receiver
     * instance.
     */
    private NotificationManager notificationManager;
    /**
     * Group key for consultant ("c") message notifications, so the system can bundle them
     * together.
     */
    private static final String CONSULTANT_MESSAGE_NOTIFICATION_GROUP_KEY = "consultant_message_group_key";
    /**
     * Group key for private ("m") message notifications, kept separate from the consultant group.
     */
    private static final String PRIVATE_MESSAGE_NOTIFICATION_GROUP_KEY = "private_message_group_key";
    /**
     * Process-wide counter behind getID. It starts at 0, so the first id handed out is 1.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * Relaxes StrictMode before handing the broadcast to Parse, because the rest of the handling
     * can do network I/O on this thread.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {

        // permitAll disables every thread check, including network access, so downloadUserPhoto
        // can open its HTTP connection during getNotification without StrictMode objecting.
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Called after the policy is set, so any code the base receiver runs while dispatching
        // already runs under the relaxed policy.
        super.onReceive(context, intent);

    }

    /**
     * Lets Parse do its usual receive handling first, then marks the inbox as unread for "m"
     * actions.
     */
    @Override
    protected void onPushReceive(Context context, Intent intent) {

        super.onPushReceive(context, intent);

        // Only the Parse receive action carries the "com.parse.Data" JSON. Any other action is
        // ignored here.
        if (intent.getAction().equals("com.parse.push.intent.RECEIVE")) {

            try {

                // A malformed payload throws JSONException, which the catch below swallows, so
                // nothing is flagged.
                JSONObject pushData = new JSONObject(intent.getStringExtra("com.parse.Data"));

                // optString returns "" rather than null when "action" is missing. The type then
                // becomes "" and matches nothing.
                String action = pushData.optString("action");

                if (action != null) {

                    // Only the first segment decides the type. For example, "m/x/y/7" gives "m".
                    String type = action.split("/")[0];

                    if (type.equals("m")) {

                        // The same preferences file and key are written again in getNotification's
                        // "m" branch. Both places must stay in step with whatever reads this flag.
                        final SharedPreferences prefs = context.getSharedPreferences(
                                "Confapp_Downloads_Prefs", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor edit = prefs.edit();
                        // commit writes synchronously, so the flag is on disk before the event
                        // below is posted.
                        edit.putBoolean("PREF_IS_NEW_INBOX_MESSAGE", true);
                        edit.commit();

                        // postSticky keeps the event available, so subscribers that register later
                        // still learn there is an unread message.
                        EventBus.getDefault().postSticky(new NewUnreadMessageEvent());

                    }

                }

            } catch (JSONException e) {
            }

        }

    }

    /**
     * Just defers to Parse's choice of activity. The notifications built here target
     * MainFragmentActivity explicitly instead.
     */
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        return super.getActivity(context, intent);
    }

    /**
     * No extra handling on open. The PendingIntents built in getNotification carry their own
     * extras to MainFragmentActivity.
     */
    @Override
    protected void onPushOpen(Context context, Intent intent) {
        super.onPushOpen(context, intent);
    }

    /**
     * Builds and posts notifications itself and returns null. Any path that fails or matches
     * nothing simply posts nothing.
     */
    @Override
    protected Notification getNotification(Context context, Intent intent) {

        try {

            // Cached in the field, so the system service lookup runs once per receiver instance.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Shared base intent that every branch extends with its own extras before wrapping it
            // in a PendingIntent.
            Intent i = new Intent();
            i.setClass(context, MainFragmentActivity.class);
            // SINGLE_TOP reuses an existing MainFragmentActivity at the top of the stack. NEW_TASK
            // is needed because the start comes from a non-activity context.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // The database may not be set up when a push wakes the process, so it is initialised
            // here before the ConfigModel and NotificationModel queries.
            if (Database.getInstance() == null)
                Database.initialize(context);

            // When no config row exists for this app id, no notification of any type is produced.
            ConfigModel cm = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));

            if (cm != null) {
                // Assumes the stored app id is numeric. A non-numeric value would throw
                // NumberFormatException, which the JSONException catch does not handle.
                i.putExtra("extra_app_id", Integer.parseInt(cm.getAppId()));

                // Same payload parsing as onPushReceive. "alert" becomes the notification body, or
                // "" when absent.
                JSONObject pushData = new JSONObject(intent.getStringExtra("com.parse.Data"));

                String action = pushData.optString("action");
                String message = pushData.optString("alert");

                if (action != null) {

                    // For example, action "s/a/b/42" gives type "s".
                    String type = action.split("/")[0];

                    // "sf" and "s" share one path. For "s/a/b/42", moduleAction becomes
                    // "surveys/b" and id becomes "42". For "sf/a/b", moduleAction becomes
                    // "social_feed/b" and id stays null. Both need at least three segments, and
                    // "s" needs four, or the split indexing throws.
                    if (type.equals("sf") || type.equals("s")) {

                        String moduleAction;

                        if (type.equals("sf")) {
                            moduleAction = "social_feed/" + action.split("/")[2];
                        } else {
                            moduleAction = "surveys/" + action.split("/")[2];
                        }

                        // Only "s" carries an id, which is later passed as "survey_id". For "sf"
                        // it stays null.
                        String id = null;

                        if (type.equals("s")) {
                            id = action.split("/")[3];
                        }

                        // With no live or visible activity, a system notification is posted.
                        // Otherwise an in-app banner is shown.
                        if (MainFragmentActivity.getActivity() == null || isAppInBackground()) {
                            if (type.equals("sf")) {
                                i.putExtra("action", action);
                            } else if (type.equals("s")) {
                                i.putExtra("action", action);
                                i.putExtra("survey_id", id);
                            }

                            // module_action, together with the optional survey_id, is what
                            // MainFragmentActivity receives when the notification is tapped.
                            i.putExtra("module_action", moduleAction);

                            // Using the new id as the PendingIntent request code keeps each
                            // pending intent distinct. With a shared code, FLAG_UPDATE_CURRENT
                            // would overwrite the extras of earlier notifications.
                            int notificationId = getID();
                            PendingIntent resultPendingIntent =
                                    PendingIntent.getActivity(
                                            context,
                                            notificationId,
                                            i,
                                            PendingIntent.FLAG_UPDATE_CURRENT
                                    );

                            // Generic layout used by every non-message branch: the app name from
                            // ConfigModel as the title and the alert text as the body.
                            NotificationCompat.Builder builder =
                                    new NotificationCompat.Builder(context)
                                            .setContentTitle(cm.getName())
                                            .setContentText(message)
                                            .setAutoCancel(true)
                                            .setSmallIcon(R.drawable.notif_icon)
                                            .setDefaults(Notification.DEFAULT_ALL)
                                            .setColor(context.getResources().getColor(R.color.main_app_color))
                                            .setContentIntent(resultPendingIntent);

                            notificationManager.notify(notificationId, builder.build());
                        } else {

                            // The banner is skipped when the user is already on the news list or
                            // survey screen.
                            String className = CustomFragmentManager.getInstance().getLastFragmentTag();

                            if (!className.equals(NewsListFragment.TAG) && !className.equals(SurveyFragment.TAG)) {

                                // Text-only banner, so the name, photo and colour are null. The id
                                // is only non-null for "s".
                                showPushView(context, null, message, null, null, id, moduleAction, type);

                            }

                        }

                    } else if (type.equals("bm")) {

                        // "bm" needs four segments. Unlike the "m", "c", "s" and "sf" branches,
                        // this moduleAction is the raw third segment with no module prefix.
                        String moduleAction = action.split("/")[2];

                        // For example, "bm/a/b/9" gives moduleAction "b" and invitation id "9".
                        String invitationId = action.split("/")[3];

                        i.putExtra("invitation_id", invitationId);
                        i.putExtra("action", action);
                        i.putExtra("invitation_id", invitationId);
                        i.putExtra("module_action", moduleAction);

                        // "bm" always posts a system notification, whether or not the app is in
                        // the foreground.
                        int notificationId = getID();
                        PendingIntent resultPendingIntent =
                                PendingIntent.getActivity(
                                        context,
                                        notificationId,
                                        i,
                                        PendingIntent.FLAG_UPDATE_CURRENT
                                );

                        NotificationCompat.Builder builder =
                                new NotificationCompat.Builder(context)
                                        .setContentTitle(cm.getName())
                                        .setContentText(message)
                                        .setAutoCancel(true)
                                        .setSmallIcon(R.drawable.notif_icon)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setColor(context.getResources().getColor(R.color.main_app_color))
                                        .setContentIntent(resultPendingIntent);

                        notificationManager.notify(notificationId, builder.build());

                    } else {

                        // Only "m" and "c" build message notifications. Every other type,
                        // including "" from a missing action, falls through to the generic
                        // notification further down.
                        if (type.equals("m") || type.equals("c")) {

                            // Repeats onPushReceive's unread flag and sticky event for private
                            // messages.
                            if (type.equals("m")) {
                                final SharedPreferences prefs = context.getSharedPreferences(
                                        "Confapp_Downloads_Prefs", Context.MODE_PRIVATE);
                                final SharedPreferences.Editor edit = prefs.edit();
                                edit.putBoolean("PREF_IS_NEW_INBOX_MESSAGE", true);
                                edit.commit();

                                EventBus.getDefault().postSticky(new NewUnreadMessageEvent());
                            }

                            //Logic for push notification
                            String[] messageArray = message.split(":", 2);

                            // The alert must have the form "sender:text". For example, "Sender:
                            // hi" gives title "Sender:" and body " hi". Without a colon the array
                            // has one element and nothing is shown.
                            if (messageArray.length == 2) {

                                String userName = messageArray[0] + ":";
                                String msg = messageArray[1];

                                // For example, "m/a/b/7" gives moduleAction "networking/b" and id
                                // "7". "c" uses the "consultants/" prefix instead. Both need four
                                // segments.
                                String moduleAction = (type.equals("m") ? "networking" : "consultants") + "/" + action.split("/")[2];
                                String id = action.split("/")[3];

                                UserModel user = null;
                                ConsultantModel consultant = null;

                                // "m" looks up a UserModel and "c" a ConsultantModel. If no record
                                // is found, the colour and photo stay null and defaults are used
                                // below.
                                if (type.equals("m"))
                                    user = UserModel.get(id);
                                else
                                    consultant = ConsultantModel.get(id);

                                // The colour string is later passed to Color.parseColor, so it
                                // must be in a form that method accepts.
                                String color = null;
                                String photoUrl = null;

                                if (user != null) {
                                    color = user.getColor();
                                    photoUrl = user.getPhotoThumbUrl();
                                } else if (consultant != null) {
                                    color = consultant.getColor();
                                    photoUrl = consultant.getPhotoThumbUrl();
                                }

                                // Same foreground test as the survey branch: a system notification
                                // in the background, a banner otherwise.
                                if (MainFragmentActivity.getActivity() == null || isAppInBackground()) {

                                    if (type.equals("m")) {
                                        i.putExtra("action", action);
                                        i.putExtra("user_id", id);
                                    } else if (type.equals("c")) {
                                        i.putExtra("action", action);
                                        i.putExtra("consultant_id", id);
                                    }

                                    i.putExtra("module_action", moduleAction);

                                    // The photo is downloaded while the notification is being
                                    // built. If the URL is missing or the download fails, the
                                    // notification simply has no large icon.
                                    Bitmap largeIconBitmap = null;

                                    if (photoUrl != null) {
                                        largeIconBitmap = downloadUserPhoto(photoUrl);
                                    }

                                    // Looks up a notification already posted for this exact action
                                    // string, so its id can be reused.
                                    NotificationModel notificationModel = NotificationModel.getByAction(action);

                                    // Reuse the stored id so later messages for the same action replace this notification
                                    int notificationId = notificationModel != null ? notificationModel.getNotificationId() : getID();

                                    // Reusing the id also reuses the request code, so
                                    // FLAG_UPDATE_CURRENT refreshes the existing pending intent's
                                    // extras.
                                    PendingIntent resultPendingIntent =
                                            PendingIntent.getActivity(
                                                    context,
                                                    notificationId,
                                                    i,
                                                    PendingIntent.FLAG_UPDATE_CURRENT
                                            );

                                    // Each message is posted as the summary of its type's group,
                                    // with high priority and the message category so the system
                                    // treats it as a conversation message.
                                    NotificationCompat.Builder builder =
                                            new NotificationCompat.Builder(context)
                                                    .setContentTitle(userName)
                                                    .setContentText(msg)
                                                    .setAutoCancel(true)
                                                    .setSmallIcon(R.drawable.notif_icon)
                                                    .setDefaults(Notification.DEFAULT_ALL)
                                                    .setGroup(type.equals("m") ? PRIVATE_MESSAGE_NOTIFICATION_GROUP_KEY
                                                            : CONSULTANT_MESSAGE_NOTIFICATION_GROUP_KEY)
                                                    .setGroupSummary(true)
                                                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                                                    .setColor(context.getResources().getColor(R.color.main_app_color))
                                                    .setContentIntent(resultPendingIntent)
                                                    .setPriority(Notification.PRIORITY_HIGH);

                                    // The downloaded photo is redrawn as a circular avatar with a
                                    // border in the sender's colour, or the app colour if none.
                                    if (largeIconBitmap != null) {
                                        largeIconBitmap = createCircularBitmap(context, largeIconBitmap, color);
                                        builder.setLargeIcon(largeIconBitmap);
                                    }

                                    notificationManager.notify(notificationId, builder.build());

                                    // Saves or refreshes the record tied to this action, so the
                                    // next message with the same action finds the id at the lookup
                                    // above.
                                    if (notificationModel == null) {
                                        NotificationModel.create(notificationId, type, action, message);
                                    } else {
                                        NotificationModel.update(notificationModel.getId(), notificationModel.getNotificationId(), type, action, message);
                                    }

                                } else {

                                    // The banner is suppressed while a direct-chat or
                                    // consultant-chat fragment is on top.
                                    final String className = CustomFragmentManager.getInstance().getLastFragmentTag();

                                    if (!className.equals(UserDirectChatFragment.TAG) && !className.equals(ConsultantChatFragment.TAG)) {

                                        showPushView(context, userName, msg, photoUrl, color, id, moduleAction, type);

                                    }

                                }

                            }
                        } else {

                            // Fallback for any other type: a generic notification with the base
                            // intent, which carries only extra_app_id.
                            int notificationId = getID();
                            PendingIntent resultPendingIntent =
                                    PendingIntent.getActivity(
                                            context,
                                            notificationId,
                                            i,
                                            PendingIntent.FLAG_UPDATE_CURRENT
                                    );

                            NotificationCompat.Builder builder =
                                    new NotificationCompat.Builder(context)
                                            .setContentTitle(cm.getName())
                                            .setContentText(message)
                                            .setAutoCancel(true)
                                            .setSmallIcon(R.drawable.notif_icon)
                                            .setDefaults(Notification.DEFAULT_ALL)
                                            .setColor(context.getResources().getColor(R.color.main_app_color))
                                            .setContentIntent(resultPendingIntent);

                            notificationManager.notify(notificationId, builder.build());

                        }

                    }

                }

            }

        } catch (JSONException jsonException) {
        }

        // Also reached after a JSONException, which is swallowed, so a malformed payload leaves
        // nothing posted.
        return null;
    }

    /**
     * Requires MainFragmentActivity.getActivity() to be non-null, because both the Crouton and the
     * UI-thread post use it. Callers only reach this from the foreground branch.
     */
    private void showPushView(final Context context, String userName,
                              String message, String photoUrl, String userColor, final String id,
                              final String moduleAction, final String type) {

        View pushView = null;

        // Only these four types produce a view. Every caller passes one of them.
        if (type.equals("s") || type.equals("sf")) {
            pushView = setUpTextView(context, message);
        } else if (type.equals("m") || type.equals("c")) {
            pushView = setUpNewMessageView(context, userName, message, photoUrl, userColor);
        }

        // The Crouton is attached to the current activity and wraps the custom view.
        final Crouton messageView = Crouton.make(MainFragmentActivity.getActivity(), pushView);
        // Shows the banner for 2000 ms.
        messageView.setConfiguration(new Configuration.Builder().setDuration(2000).build());

        // Tapping opens the module only if the activity still exists, and then dismisses the
        // banner either way.
        pushView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity may have gone away between showing the banner and the tap.
                if (MainFragmentActivity.getActivity() != null) {
                    if (moduleAction != null) {
                        launchModule(type, moduleAction, id);
                    }
                }

                messageView.cancel();
            }
        });

        // Crouton.show must run on the activity's UI thread, so it is posted there.
        MainFragmentActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageView.show();
            }
        });
    }

    /**
     * Builds the settings map for ModuleManager from the banner's data. For "surveys/b" with id
     * "42" and type "s", the map is moduleType "b", survey_id "42", action_id "surveys/b".
     */
    private void launchModule(String type, String moduleAction, String id) {

        Map<String, String> moduleSettings = new HashMap<>();

        // moduleAction must contain a "/". Each caller builds it as "prefix/segment", so index 1
        // is the segment taken from the push action.
        moduleSettings.put("moduleType", moduleAction.split("/")[1]);

        // The id key depends on the type. "sf" never has an id, so only moduleType and action_id
        // are set for it.
        if (id != null) {

            if (type.equals("m")) {
                moduleSettings.put("user_id", id);
            } else if (type.equals("c")) {
                moduleSettings.put("consultant_id", id);
            } else if (type.equals("s")) {
                moduleSettings.put("survey_id", id);
            }

        }

        moduleSettings.put("action_id", moduleAction);

        ModuleManager.getInstance().launchExternalyModuleAndFindSelection(moduleSettings);

    }

    /**
     * Fetches and decodes an image over HTTP. It returns null on any IOException, or when
     * BitmapFactory cannot decode the stream.
     */
    private Bitmap downloadUserPhoto(String userPhotoUrl) {

        Bitmap avatarBitmap = null;

        // The MalformedURLException from new URL is an IOException, so a bad URL also gives null.
        try {
            URL avatarUrl = new URL(userPhotoUrl);
            HttpURLConnection avatarUrlConnection =
                    (HttpURLConnection) avatarUrl.openConnection();
            avatarUrlConnection.setDoInput(true);
            // Runs on the calling thread. onReceive's permissive StrictMode policy is what lets
            // this connection open.
            avatarUrlConnection.connect();
            InputStream avatarUrlInputStream = avatarUrlConnection.getInputStream();
            avatarBitmap = BitmapFactory.decodeStream(avatarUrlInputStream);
        } catch (IOException ioException) {
        }

        return avatarBitmap;
    }

    /**
     * Turns the avatar into a bordered circular bitmap, because a notification's large icon must
     * be a Bitmap rather than a Drawable. The output has the same width and height as the input.
     */
    private Bitmap createCircularBitmap(Context context, Bitmap userBitmap, String userColor) {

        CustomCircularDrawable circularBitmapDrawable;
        // A null colour falls back to the app's main colour. The dimension resources give the
        // border, spacing and accent sizes in pixels.
        circularBitmapDrawable = new CustomCircularDrawable(context, userBitmap,
                (int) context.getResources().getDimension(R.dimen.avatar_border_size),
                userColor != null ? Color.parseColor(userColor) : context.getResources().getColor(R.color.main_app_color),
                (int) context.getResources().getDimension(R.dimen.avatar_spacing_size),
                (int) context.getResources().getDimension(R.dimen.chat_avatar_accent_size),
                0, false, false, false, false);

        // We need to bring our CircularDrawable to Bitmap, because Notification large icon needs
        // only bitmap type

        Bitmap avatarWithBorderBitmap;
        // ARGB_8888 keeps the alpha channel, so the area outside the circle stays transparent.
        avatarWithBorderBitmap = Bitmap.createBitmap(
                userBitmap.getWidth(), userBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas;
        canvas = new Canvas(avatarWithBorderBitmap);
        // The bounds must match the canvas, or the drawable would draw at zero size or be clipped.
        circularBitmapDrawable.setBounds(0, 0, userBitmap.getWidth(), userBitmap.getHeight());
        circularBitmapDrawable.draw(canvas);

        return avatarWithBorderBitmap;
    }

    /**
     * Inflates the text-only banner used for "s" and "sf" pushes and sets its divider to the app
     * colour.
     */
    private View setUpTextView(Context context, String pushMessage) {

        View pushLayout = LayoutInflater.from(context)
                .inflate(R.layout.push_text_in_app_message_layout, null);

        TextView pushTextMessageTv = (TextView) pushLayout.findViewById(R.id.push_text_message);
        View pushDivider = pushLayout.findViewById(R.id.push_divider);

        pushTextMessageTv.setText(pushMessage);

        // setBackground exists only from API 16. Older versions use setBackgroundDrawable with the
        // same drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            pushDivider.setBackground(GraphicsUtils.createMixedColorDrawable(
                    context.getResources(), context.getResources().getColor(R.color.main_app_color)));
        } else {
            pushDivider.setBackgroundDrawable(GraphicsUtils.createMixedColorDrawable(
                    context.getResources(), context.getResources().getColor(R.color.main_app_color)));
        }

        return pushLayout;
    }

    /**
     * Inflates the message banner with the sender's avatar, name and text. The sender's colour
     * drives the avatar border and divider, falling back to the app colour.
     */
    private View setUpNewMessageView(Context context, String userName,
                                     String userMessage, String userPhotoUrl, String userColor) {

        View pushLayout = LayoutInflater.from(context)
                .inflate(R.layout.networking_new_message_view, null);

        CustomCircularImageView newMessageUserImageView =
                (CustomCircularImageView) pushLayout.findViewById(R.id.new_message_user_photo);
        TextView newMessageUsernameTv =
                (TextView) pushLayout.findViewById(R.id.new_message_user_name);
        TextView newMessageUserMessageTv =
                (TextView) pushLayout.findViewById(R.id.new_message_user_message);
        View newMessageDivider = pushLayout.findViewById(R.id.new_message_divider);

        Bitmap avatarBitmap = null;

        // The photo is downloaded again here for the banner. On failure, the default avatar below
        // is used.
        if (userPhotoUrl != null) {

            avatarBitmap = downloadUserPhoto(userPhotoUrl);

        }

        // Accent and fill accent are turned off, so only the coloured border decorates the avatar.
        newMessageUserImageView.setAccent(false);
        newMessageUserImageView.setFillAccent(false);
        newMessageUserImageView.setBorderColor(userColor != null ? Color.parseColor(userColor) : context.getResources().getColor(R.color.main_app_color));

        // With no photo, the bundled default avatar is drawn on a background of the sender's
        // colour, or the app colour.
        if (avatarBitmap == null) {

            avatarBitmap = GraphicsUtils.backgroundColorImage(context.getResources(), R.drawable.networking_awatar_domyslny_d,
                    userColor != null ? Color.parseColor(userColor) : context.getResources().getColor(R.color.main_app_color));

        }

        newMessageUserImageView.setImageBitmap(avatarBitmap);
        newMessageUsernameTv.setText(userName);
        newMessageUserMessageTv.setText(userMessage);

        // As in setUpTextView, the API level picks the background setter. A known sender colour
        // gives a plain ColorDrawable, and otherwise the mixed app-colour drawable is used.
        if (Build.VERSION.SDK_INT >= 16) {
            newMessageDivider.setBackground(userColor != null ? new ColorDrawable(Color.parseColor(userColor)) : GraphicsUtils.createMixedColorDrawable(
                    context.getResources(), context.getResources().getColor(R.color.main_app_color)));
        } else {
            newMessageDivider.setBackgroundDrawable(userColor != null ? new ColorDrawable(Color.parseColor(userColor)) : GraphicsUtils.createMixedColorDrawable(
                    context.getResources(), context.getResources().getColor(R.color.main_app_color)));
        }

        return pushLayout;
    }

    /**
     * True when there is no activity instance, or when MainFragmentActivity reports being in the
     * background. Callers that first check getActivity() == null get the same result either way.
     */
    private boolean isAppInBackground() {
        return MainFragmentActivity.getActivity() == null || (MainFragmentActivity.getActivity() != null && MainFragmentActivity.isInBackground());
    }

    /**
     * Thread-safe and increasing within one process. The counter restarts at 0 when the process
     * restarts, so ids begin again at 1.
     */
    public static int getID() {
        return idCounter.incrementAndGet();
    }
}
