/*
 * Fills a shoutbox chat list from a MessageListWithUsersObject, which pairs the messages with a
 * map of sender ids to UserModel objects. Messages typed "get" are drawn in the row's user half
 * and messages typed "post" in the row's own half, and the other half is hidden. A message with
 * empty text is shown as a photo thumbnail that opens a preview dialog when tapped. A text message
 * gets a long-press menu that copies its text to the clipboard. Tapping another user's avatar
 * posts a sticky ShowUserProfileEvent on the default EventBus, and updateMessages swaps in a new
 * list and redraws.
 */
package us.elrotro.conferenceapp2.module.networking.shoutbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.networking.AnonymousUserModel;
import us.elrotro.conferenceapp2.module.networking.MessageListWithUsersObject;
import us.elrotro.conferenceapp2.module.networking.MessageModel;
import us.elrotro.conferenceapp2.module.networking.ShowUserProfileEvent;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceapp2.utils.ImagePreviewDialog;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

/**
 * Each row layout holds both the incoming and the own-message halves, so any recycled row can show
 * either kind after toggling visibility.
 */
public class ShoutboxListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Backing data for every position; getCount, getItem and getView all read its message list,
     * and the sender map resolves names and colors for "get" rows.
     */
    private MessageListWithUsersObject messages;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    private Context context;
    private ClipboardManager clipboard;
    /**
     * Read once from the MainUserModel singleton at construction; its color tints own photo rows,
     * and a later change to the singleton is not seen here.
     */
    private UserModel mainUser;

    /**
     * The clipboard is passed in rather than looked up, and every copy menu item writes to it.
     */
    public ShoutboxListAdapter(Context context, MessageListWithUsersObject messages, ImageLoader imageLoader, DisplayImageOptions options, ClipboardManager clipboard) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.messages = messages;
        this.options = options;
        this.imageLoader = imageLoader;
        this.clipboard = clipboard;
        mainUser = MainUserModel.getInstance().getUser();
    }

    @Override
    public int getCount() {
        return messages.getMessages().size();
    }

    @Override
    public MessageModel getItem(int position) {
        return messages.getMessages().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a message when updateMessages inserts
        // or reorders entries.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        // A null view means a fresh row: inflate it and cache a ViewHolder in its tag; otherwise
        // reuse the holder that an earlier call stored.
        if (view == null) {
            view = mInflater.inflate(R.layout.networking_message_row_layout, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // With an empty list the row is returned unfilled; the ListView normally asks for no rows
        // then, because getCount is zero.
        if (messages.getMessages().size() > 0) {

            final MessageModel message = messages.getMessages().get(position);

            // The timestamp is stored as a string and parsed as epoch milliseconds; a non-numeric
            // value throws NumberFormatException and breaks the row.
            String date = DateUtils.getTimeAgo(context, Long.parseLong(message.getTimestamp()));

            if (message.getType().equals("get")) {

                UserModel user;
                // A sender id missing from the map falls back to an AnonymousUserModel, so every
                // later user call has a non-null model.
                if (messages.getUsers().containsKey(message.getFromUserId())) {
                    user = messages.getUsers().get(message.getFromUserId());
                } else {
                    user = new AnonymousUserModel(context);
                }

                holder.userLayout.setVisibility(View.VISIBLE);
                holder.myLayout.setVisibility(View.GONE);

                // Empty text marks a photo message: the photo container is shown and the text view
                // hidden, the reverse of the text branch.
                if (message.getMessage().equals("")) {
                    holder.userMessagePhotoContainer.setVisibility(View.VISIBLE);
                    holder.userMessageText.setVisibility(View.GONE);

                    // The sender's color fills the photo view while the thumbnail loads;
                    // Color.parseColor throws IllegalArgumentException if the color string cannot
                    // be parsed.
                    holder.userMessagePhoto.setBackgroundColor(Color.parseColor(user.getColor()));
                    holder.userMessageLayout.setPadding((int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin));
                    imageLoader.displayImage(message.getPhotoThumbUrl(), holder.userMessagePhoto, options, new AnimateImageDisplayListener(true));

                    // The tap-to-expand listener is attached only when a full-size URL exists; the
                    // thumbnail URL alone is not enough to open the preview.
                    if (!message.getPhotoUrl().equals("")) {
                        final UserModel model = user;
                        holder.userMessagePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showExpadedPhoto(message.getPhotoUrl(), Color.parseColor(model.getColor()));
                            }
                        });
                    }
                } else {
                    holder.userMessagePhotoContainer.setVisibility(View.GONE);
                    holder.userMessageText.setVisibility(View.VISIBLE);
                    holder.userMessageText.setText(message.getMessage());

                    // A local copy of the holder is captured by the listener below, so the popup
                    // anchors to this row's text view.
                    ViewHolder finalHolder = holder;
                    holder.userMessageText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The popup is anchored to the message text with top gravity, and it
                            // uses the copy menu resource.
                            PopupMenu popup = new PopupMenu(context, finalHolder.userMessageText, Gravity.TOP);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.copy_menu, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Any item in the copy menu copies the captured message's full
                                    // text as plain text labelled "Copy".
                                    ClipData clip = ClipData.newPlainText("Copy", message.getMessage());
                                    clipboard.setPrimaryClip(clip);
                                    return true;
                                }
                            });
                            popup.show();

                            return true;
                        }
                    });

                    holder.userMessageLayout.setPadding((int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin));
                    holder.userMessagePhotoContainer.setVisibility(View.GONE);
                }

                // The header reads "name, time". For example, the name "Ann" and the time "5 min
                // ago" give "Ann, 5 min ago".
                SpannableString spanMessage = new SpannableString(String.format(Locale.getDefault(), "%s, %s", user.getName(), date));
                // Only the name is bolded: from 0 to the name's length, so for "Ann" characters 0
                // to 3, leaving the comma and the time plain.
                spanMessage.setSpan(new StyleSpan(Typeface.BOLD), 0, user.getName().length(), 33);

                holder.userMessageDate.setText(spanMessage);

                holder.userPhoto.setBorderColor(Color.parseColor(user.getColor()));
                // Online users get the accent fill inside the avatar border, and offline users get
                // none. Both cases are set, because a recycled row keeps its last state.
                if (user.isOnline()) {
                    holder.userPhoto.setFillAccent(true);
                } else {
                    holder.userPhoto.setFillAccent(false);
                }
                // Blocked users' avatars are drawn in gray, and the flag is reset for unblocked
                // users on every bind.
                holder.userPhoto.setGray(user.isBlocked());

                // A default avatar tinted with the user's color is set first, so it shows when
                // there is no thumbnail URL and while a remote one loads.
                holder.userPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(context.getResources(), R.drawable.networking_awatar_domyslny_m, Color.parseColor(user.getColor())));

                if (!user.getPhotoThumbUrl().equals("")) {
                    imageLoader.displayImage(user.getPhotoThumbUrl(), holder.userPhoto, options, new AnimateImageDisplayListener(true));
                }

                final UserModel model = user;
                holder.userPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Users without an id, such as some fallback models, post no event, so
                        // tapping their avatar does nothing.
                        if (model.getId() != null) {
                            // Posted sticky, so a subscriber that registers after the tap still
                            // receives the last profile request.
                            EventBus.getDefault().postSticky(new ShowUserProfileEvent(model.getId()));
                        }
                    }
                });
            } else if (message.getType().equals("post")) {
                holder.myLayout.setVisibility(View.VISIBLE);
                holder.userLayout.setVisibility(View.GONE);

                if (message.getMessage().equals("")) {
                    holder.myMessagePhotoContainer.setVisibility(View.VISIBLE);
                    holder.myMessageText.setVisibility(View.GONE);

                    holder.myMessagePhoto.setBackgroundColor(Color.parseColor(mainUser.getColor()));

                    // An unsent photo is dimmed with the sending color filter; the filter is
                    // cleared once it is sent, so a recycled row does not keep the tint.
                    if (!message.isSent()) {
                        holder.myMessagePhoto.setColorFilter(context.getResources().getColor(R.color.sending_photo_color));
                    } else {
                        holder.myMessagePhoto.setColorFilter(null);
                    }

                    holder.myMessageLayout.setPadding((int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin));
                    // The thumbnail loads after the padding and filter are set, with the same
                    // display options and fade-in listener as incoming photos.
                    imageLoader.displayImage(message.getPhotoThumbUrl(), holder.myMessagePhoto, options, new AnimateImageDisplayListener(true));

                    if (!message.getPhotoUrl().equals("")) {
                        holder.myMessagePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showExpadedPhoto(message.getPhotoUrl(), Color.parseColor(mainUser.getColor()));
                            }
                        });
                    }
                } else {
                    holder.myMessagePhotoContainer.setVisibility(View.GONE);
                    holder.myMessageText.setVisibility(View.VISIBLE);

                    if(!message.isSent()) {
                        holder.myMessageText.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        holder.myMessageText.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    holder.myMessageText.setText(message.getMessage());

                    // As in the incoming branch, the captured holder anchors the copy popup to
                    // this row's own text view.
                    ViewHolder finalHolder = holder;
                    holder.myMessageText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            PopupMenu popup = new PopupMenu(context, finalHolder.myMessageText, Gravity.TOP);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.copy_menu, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    ClipData clip = ClipData.newPlainText("Copy", message.getMessage());
                                    clipboard.setPrimaryClip(clip);
                                    return true;
                                }
                            });
                            popup.show();

                            return true;
                        }
                    });

                    holder.myMessageLayout.setPadding((int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin));
                }

                // Sent messages show "You, time" with "You" in bold, using the same span scheme as
                // incoming rows; unsent ones show only the sending label in place of the time.
                if (message.isSent()) {
                    SpannableString spanString = new SpannableString(String.format(Locale.getDefault(), "%s, %s", context.getString(R.string.shoutbox_you), date));
                    spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, context.getString(R.string.shoutbox_you).length(), 33);

                    holder.myMessageDate.setText(spanString);
                } else {
                    holder.myMessageDate.setText(R.string.networking_message_sending_info_label);
                }
            }
        }

        // The row itself is left without a click action, so taps work only on the avatar and photo
        // views that set their own listeners.
        view.setOnClickListener(null);

        return view;
    }

    /**
     * Opens a dialog with the full-size image URL, using the given color as the dialog's color
     * argument; called from both photo tap listeners.
     */
    private void showExpadedPhoto(String image, int color) {
        ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(context, image, color);
        imagePreviewDialog.show();
    }

    /**
     * Replaces the whole backing object and notifies the ListView, which calls getCount and
     * getView again for the visible rows.
     */
    public void updateMessages(MessageListWithUsersObject messages){
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Caches every child view of one row, for both halves, so getView does not repeat findViewById
     * on recycled rows.
     */
    private static class ViewHolder {

        View userLayout;
        CustomTextView userMessageText;
        CustomTextView userMessageDate;
        CustomCircularImageView userPhoto;
        RelativeLayout userMessagePhotoContainer;
        ImageView userMessagePhoto;
        View userMessageLayout;
        CustomTextView userShowFullPhoto;

        View myLayout;
        CustomTextView myMessageText;
        CustomTextView myMessageDate;
        ImageView myMessagePhoto;
        RelativeLayout myMessagePhotoContainer;
        View myMessageLayout;
        CustomTextView myShowFullPhoto;

        /**
         * Both halves are looked up in a single pass, so every holder can serve either message
         * type; the casts assume the layout uses these view classes.
         */
        public ViewHolder(View view){
            userLayout = view.findViewById(R.id.user_layout);
            userMessageText = (CustomTextView) view.findViewById(R.id.shoutbox_u_message_text);
            userMessageDate = (CustomTextView) view.findViewById(R.id.shoutbox_u_message_time);
            userPhoto = (CustomCircularImageView) view.findViewById(R.id.shoutbox_u_photo);
            userMessagePhotoContainer = (RelativeLayout) view.findViewById(R.id.shoutbox_u_message_photo_container);
            userMessagePhoto = (ImageView) view.findViewById(R.id.shoutbox_u_message_photo);
            userMessageLayout = view.findViewById(R.id.shoutbox_u_message_layout);
            userShowFullPhoto = (CustomTextView) view.findViewById(R.id.show_full_photo);

            // The numeric font codes are passed to CustomTextView as they stand, once per holder,
            // so rebinding does not set them again.
            userMessageText.setFont(2);
            userMessageDate.setFont(2);
            userShowFullPhoto.setFont(1);

            myLayout = view.findViewById(R.id.my_layout);
            myMessageText = (CustomTextView) view.findViewById(R.id.shoutbox_m_message_text);
            myMessageDate = (CustomTextView) view.findViewById(R.id.shoutbox_m_message_time);
            myMessagePhoto = (ImageView) view.findViewById(R.id.shoutbox_m_message_photo);
            myMessagePhotoContainer = (RelativeLayout) view.findViewById(R.id.shoutbox_m_message_photo_container);
            myMessageLayout = view.findViewById(R.id.shoutbox_m_message_layout);
            myShowFullPhoto = (CustomTextView) view.findViewById(R.id.show_full_photo);

            myMessageText.setFont(2);
            myMessageDate.setFont(2);
            myShowFullPhoto.setFont(1);
        }
    }
}
