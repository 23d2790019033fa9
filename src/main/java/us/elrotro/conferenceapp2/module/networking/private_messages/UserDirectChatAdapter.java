/*
 * Binds a list of direct-chat messages between the signed-in user and one other user to rows of a
 * ListView. Each inflated row holds two halves: an incoming half, shown for type "get", and an
 * outgoing half, shown for type "post". getView shows one half and hides the other. Inside that
 * half it picks a photo or text layout depending on whether the message text is empty. Rows are
 * recycled through a ViewHolder kept in the view tag, so each branch sets visibility, padding and
 * colour filters again instead of relying on earlier state. updateMessages and setUser swap the
 * data and redraw. Text can be copied from a long-press menu, and tapping the peer's avatar posts
 * a sticky ShowUserProfileEvent.
 */
package us.elrotro.conferenceapp2.module.networking.private_messages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.networking.MessageModel;
import us.elrotro.conferenceapp2.module.networking.ShowUserProfileEvent;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceapp2.utils.ImagePreviewDialog;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class UserDirectChatAdapter extends BaseAdapter {

    private Context context;
    private List<MessageModel> messages;

    /**
     * Built from the context once in the constructor and reused for every row inflation.
     */
    private LayoutInflater mInflater;

    /**
     * Signed-in user, read once from MainUserModel at construction; its colour tints outgoing
     * photo backgrounds, so later changes to that user are not picked up.
     */
    private UserModel mainUser;

    private DisplayImageOptions options;

    private ImageLoader imageLoader;

    /**
     * The chat peer; incoming rows take their name, colour, avatar and online or blocked state
     * from it, and setUser replaces it.
     */
    private UserModel user;

    @SuppressWarnings("deprecation")
    private ClipboardManager clipboard;

    public UserDirectChatAdapter(Context context, List<MessageModel> messages, ImageLoader imageLoader, DisplayImageOptions options, UserModel user, @SuppressWarnings("deprecation") ClipboardManager clipboard) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.messages = messages;
        this.options = options;
        this.imageLoader = imageLoader;
        this.mainUser = MainUserModel.getInstance().getUser();
        this.user = user;
        this.clipboard = clipboard;
    }

    @Override
    public int getCount() {
        // The list reference passed in is used directly, so changes to it show only after
        // notifyDataSetChanged or updateMessages.
        return messages.size();
    }

    @Override
    public MessageModel getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across updateMessages.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Only a newly inflated row pays for the findViewById lookups; recycled rows get the
        // cached holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.networking_message_row_layout, parent, false);

            holder = new ViewHolder();

            holder.userLayout = convertView.findViewById(R.id.user_layout);
            holder.userMessageText = (CustomTextView) convertView.findViewById(R.id.shoutbox_u_message_text);
            holder.userMessageDate = (CustomTextView) convertView.findViewById(R.id.shoutbox_u_message_time);
            holder.userPhoto = (CustomCircularImageView) convertView.findViewById(R.id.shoutbox_u_photo);
            holder.userMessagePhotoContainer = (RelativeLayout) convertView.findViewById(R.id.shoutbox_u_message_photo_container);
            holder.userMessagePhoto = (ImageView) convertView.findViewById(R.id.shoutbox_u_message_photo);
            // Same id as userLayout, so this is the same view; padding set on it applies to the
            // whole incoming half.
            holder.userMessageLayout = (LinearLayout) convertView.findViewById(R.id.user_layout);
            holder.userShowFullPhoto = (CustomTextView) convertView.findViewById(R.id.show_full_photo);

            holder.userMessageText.setFont(2);
            holder.userMessageDate.setFont(2);
            holder.userShowFullPhoto.setFont(1);

            holder.myLayout = convertView.findViewById(R.id.my_layout);
            holder.myMessageText = (CustomTextView) convertView.findViewById(R.id.shoutbox_m_message_text);
            holder.myMessageDate = (CustomTextView) convertView.findViewById(R.id.shoutbox_m_message_time);
            holder.myMessagePhotoContainer = (RelativeLayout) convertView.findViewById(R.id.shoutbox_m_message_photo_container);
            holder.myMessagePhoto = (ImageView) convertView.findViewById(R.id.shoutbox_m_message_photo);
            holder.myMessageLayout = (LinearLayout) convertView.findViewById(R.id.my_layout);
            holder.myShowFullPhoto = (CustomTextView) convertView.findViewById(R.id.show_full_photo);

            holder.myMessageText.setFont(2);
            holder.myMessageDate.setFont(2);
            holder.myShowFullPhoto.setFont(1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageModel message = messages.get(position);

        // The timestamp is a numeric string; Long.parseLong throws NumberFormatException on
        // anything else, which would break the row.
        String date = DateUtils.getTimeAgo(context, Long.parseLong(message.getTimestamp()));
        // Type "get" marks a received message, "post" a message from the signed-in user; any other
        // type leaves the recycled row as it was.
        if (message.getType().equals("get")) {

            if (user != null) {
                holder.userLayout.setVisibility(View.VISIBLE);
                holder.myLayout.setVisibility(View.GONE);

                // Hidden first so a recycled row that last showed a photo starts clean; it is
                // shown again below only for photo messages.
                holder.userMessagePhotoContainer.setVisibility(View.GONE);

                // An empty text marks a photo message: the thumbnail is shown in the photo
                // container and the text line holds only the sender's name.
                if (message.getMessage().equals("")) {
                    holder.userMessagePhotoContainer.setVisibility(View.VISIBLE);
                    holder.userMessageText.setText(user.getName());
                    // Color.parseColor throws IllegalArgumentException when the peer's colour
                    // string cannot be parsed, so it must be a colour string such as "#RRGGBB".
                    holder.userMessagePhoto.setBackgroundColor(Color.parseColor(user.getColor()));

                    holder.userMessageLayout.setPadding((int) context.getResources().getDimension(R.dimen.main_vertical_margin), (int) context.getResources().getDimension(R.dimen.main_vertical_margin), (int) context.getResources().getDimension(R.dimen.main_vertical_margin), (int) context.getResources().getDimension(R.dimen.main_vertical_margin));

                    imageLoader.displayImage(message.getPhotoThumbUrl(), holder.userMessagePhoto, options, new AnimateImageDisplayListener(true));
                    // Tapping opens the full-size photo only when a full URL exists;
                    // thumbnail-only messages get no tap handler here.
                    if (!message.getPhotoUrl().equals("")) {
                        holder.userMessagePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showExpadedPhoto(message.getPhotoUrl(), Color.parseColor(user.getColor()));
                            }
                        });
                    }
                } else {
                    SpannableString spanString = new SpannableString(String.format(context.getString(R.string.networking_message_from_user_format), user.getName(), message.getMessage()));
                    // The bold span covers the first name.length() characters, which assumes the
                    // format resource puts the name first; with "Ann" only indexes 0 to 3 are
                    // bold.
                    spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, user.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.userMessageText.setText(spanString);

                    // Final copy of the holder for use inside the anonymous listener.
                    final ViewHolder holderRef = holder;
                    holder.userMessageText.setOnLongClickListener(new View.OnLongClickListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public boolean onLongClick(View view) {
                            // Popup anchored above the text view; its single menu action copies
                            // the raw message text, not the formatted string with the name.
                            PopupMenu popup = new PopupMenu(context, holderRef.userMessageText, Gravity.TOP);
                            popup.getMenuInflater().inflate(R.menu.copy_menu, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @SuppressWarnings("deprecation")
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

                    holder.userMessageLayout.setPadding((int) context.getResources().getDimension(R.dimen.main_vertical_margin), (int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin), (int) context.getResources().getDimension(R.dimen.main_vertical_margin));

                    holder.userMessagePhotoContainer.setVisibility(View.GONE);

                }

                // Caption line, for example name "Ann" and date "5 min ago" give "Ann, 5 min ago"
                // with "Ann" in bold.
                SpannableString spanString = new SpannableString(String.format(Locale.getDefault(), "%s, %s", user.getName(), date));
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, user.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.userMessageDate.setText(spanString);

                holder.userPhoto.setBorderColor(Color.parseColor(user.getColor()));
                if (user.isOnline()) {
                    // Online peers get a filled accent avatar and offline peers do not; both cases
                    // are set because the view may be recycled.
                    holder.userPhoto.setFillAccent(true);
                } else {
                    holder.userPhoto.setFillAccent(false);
                }
                holder.userPhoto.setGray(user.isBlocked());
                // The default avatar tinted with the peer's colour is set first, so a recycled row
                // never keeps another image while the thumbnail loads or when there is none.
                holder.userPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(context.getResources(), R.drawable.networking_awatar_domyslny_m, Color.parseColor(user.getColor())));
                if (!user.getPhotoThumbUrl().equals("")) {
                    imageLoader.displayImage(user.getPhotoThumbUrl(), holder.userPhoto, options, new AnimateImageDisplayListener(true));
                }

                holder.userPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sticky posting keeps the event on the bus, so a subscriber that
                        // registers after the tap still receives the peer's id.
                        EventBus.getDefault().postSticky(new ShowUserProfileEvent(user.getId()));
                    }
                });

            }
        } else if (message.getType().equals("post")) {
            // Outgoing branch mirrors the incoming one but reads the colour from mainUser and uses
            // isSent to show pending state.
            holder.myLayout.setVisibility(View.VISIBLE);
            holder.userLayout.setVisibility(View.GONE);

            holder.myMessagePhotoContainer.setVisibility(View.GONE);

            if (message.getMessage().equals("")) {
                holder.myMessagePhotoContainer.setVisibility(View.VISIBLE);
                holder.myMessageText.setVisibility(View.GONE);
                holder.myMessagePhoto.setBackgroundColor(Color.parseColor(mainUser.getColor()));

                // An unsent photo is tinted with sending_photo_color; a sent one has the filter
                // cleared, which a recycled view needs because a filter stays on the ImageView
                // otherwise.
                if (!message.isSent()) {
                    holder.myMessagePhoto.setColorFilter(context.getResources().getColor(R.color.sending_photo_color));
                } else {
                    holder.myMessagePhoto.setColorFilter(null);
                }

                holder.myMessageLayout.setPadding((int) context.getResources().getDimension(R.dimen.main_vertical_margin), (int) context.getResources().getDimension(R.dimen.main_vertical_margin), (int) context.getResources().getDimension(R.dimen.main_vertical_margin), (int) context.getResources().getDimension(R.dimen.main_vertical_margin));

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

                if (!message.isSent()) {
                    holder.myMessageText.setTextColor(context.getResources().getColor(com.galrivo.android.qrcode.R.color.white));
                } else {
                    holder.myMessageText.setTextColor(context.getResources().getColor(com.galrivo.android.qrcode.R.color.white));
                }
                holder.myMessageText.setText(message.getMessage());

                final ViewHolder holderRef = holder;
                holder.myMessageText.setOnLongClickListener(new View.OnLongClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean onLongClick(View view) {
                        PopupMenu popup = new PopupMenu(context, holderRef.myMessageText, Gravity.TOP);
                        popup.getMenuInflater().inflate(R.menu.copy_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @SuppressWarnings("deprecation")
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

                holder.myMessageLayout.setPadding((int) context.getResources().getDimension(R.dimen.main_vertical_margin), (int) context.getResources().getDimension(R.dimen.main_vertical_margin), (int) context.getResources().getDimension(R.dimen.main_vertical_margin), (int) context.getResources().getDimension(R.dimen.main_vertical_margin));

            }

            // Sent messages show "<you>, <time>" with the "you" word in bold; unsent ones show
            // only the sending label in place of a time.
            if (message.isSent()) {
                SpannableString spanString = new SpannableString(String.format(Locale.getDefault(), "%s, %s", context.getString(R.string.shoutbox_you), date));
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, context.getString(R.string.shoutbox_you).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.myMessageDate.setText(spanString);
            } else {
                holder.myMessageDate.setText(R.string.networking_message_sending_info_label);
            }
        }

        // setOnClickListener marks the view clickable even with a null listener, so the row itself
        // takes taps rather than leaving them to the list.
        convertView.setOnClickListener(null);

        return convertView;
    }

    private void showExpadedPhoto(String url, int color) {

        // The dialog gets the full-size URL and the sender's colour, which the caller has already
        // parsed.
        ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(context, url, color);
        imagePreviewDialog.show();

    }

    /**
     * Holds the lookups for both halves of one row; it is created once per inflated view and
     * stored as its tag.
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
        RelativeLayout myMessagePhotoContainer;
        ImageView myMessagePhoto;
        View myMessageLayout;
        CustomTextView myShowFullPhoto;
    }

    /**
     * Replaces the list reference and redraws; later changes to the passed list show on the next
     * notify.
     */
    public void updateMessages(List<MessageModel> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Replaces the peer and redraws every row, so incoming rows pick up the new name, colour and
     * online or blocked state.
     */
    public void setUser(UserModel user) {
        this.user = user;
        notifyDataSetChanged();
    }
}
