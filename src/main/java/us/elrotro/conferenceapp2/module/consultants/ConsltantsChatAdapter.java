/*
 * Binds a chat between the signed-in user and one consultant to list rows. Each row holds both a
 * consultant half and a user half, and getView shows one and hides the other based on the
 * message's type string. It then draws either a text bubble or a photo thumbnail, depending on
 * whether the message text is empty. Images load through the shared ImageLoader with the caller's
 * display options. Tapping a photo opens a preview dialog tinted with the sender's color, and a
 * long press on text offers to copy it to the supplied clipboard.
 */
package us.elrotro.conferenceapp2.module.consultants;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceapp2.utils.ImagePreviewDialog;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

/**
 * Positions index directly into messages, and item ids equal positions, so an id refers to a
 * different message once the list changes.
 */
public class ConsltantsChatAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Supplies the name, color and photo URLs for consultant-type rows; those rows are bound only
     * while it is non-null.
     */
    private ConsultantModel consultant;
    /**
     * Read once in the constructor and used for the color and avatar of every user-type row.
     */
    private UserModel mainUser;

    /**
     * Held by reference, not copied; list order is display order, so row i shows messages.get(i).
     */
    private List<ConsultantMessageModel> messages;

    private DisplayImageOptions options;

    private ImageLoader imageLoader;
    private ClipboardManager clipboard;


    public ConsltantsChatAdapter(Context context, ConsultantModel consultant,
                                 List<ConsultantMessageModel> messages, ImageLoader imageLoader, DisplayImageOptions options,
                                 ClipboardManager clipboard) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.consultant = consultant;
        this.options = options;
        this.messages = messages;
        this.imageLoader = imageLoader;
        this.clipboard = clipboard;

        // Fetched from the singleton at construction; a user set on MainUserModel later is not
        // picked up by this adapter.
        mainUser = MainUserModel.getInstance().getUser();

    }


    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ConsultantMessageModel getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the backing list and calls notifyDataSetChanged, so the list view queries getCount and
     * getView again against the new contents.
     */
    public void updateMessages(List<ConsultantMessageModel> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates only when the list view has no recycled row to offer; attachToRoot is false
        // because the list view adds the row itself.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.consultant_message_list_row, parent, false);

            holder = new ViewHolder();
            holder.consultantLayout = convertView
                    .findViewById(R.id.consultant_layout);
            holder.consultantMessageText = (TextView) convertView
                    .findViewById(R.id.consultants_c_message_text);
            holder.consultantMessageDate = (TextView) convertView
                    .findViewById(R.id.consultants_c_message_time);
            holder.consultantPhoto = (CustomCircularImageView) convertView
                    .findViewById(R.id.consultants_c_photo);
            holder.consultantMessagePhoto = (ImageView) convertView
                    .findViewById(R.id.consultants_c_message_photo);

            holder.consultantMessageLayout = convertView
                    .findViewById(R.id.consultants_c_message_layout);

            holder.myLayout = convertView.findViewById(R.id.my_layout);
            holder.myMessageText = (TextView) convertView
                    .findViewById(R.id.consultants_m_message_text);
            holder.myMessageDate = (TextView) convertView
                    .findViewById(R.id.consultants_m_message_time);
            holder.myPhoto = (CustomCircularImageView) convertView
                    .findViewById(R.id.consultants_m_photo);
            holder.myMessagePhoto = (ImageView) convertView
                    .findViewById(R.id.consultants_m_message_photo);

            holder.myMessageLayout = convertView
                    .findViewById(R.id.consultants_m_message_layout);

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups, so
            // any convertView passed in must have been inflated by this method.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ConsultantMessageModel message = messages.get(position);

        // The timestamp arrives as a string and is parsed as a long; a non-numeric value throws
        // NumberFormatException before anything is drawn.
        String date = DateUtils.getTimeAgo(context, Long.parseLong(message.getTimestamp()));

        // Only the exact strings "consultant" and "user" are handled, and getType must not be null
        // because equals is called on it.
        if (message.getType().equals("consultant")) {

            if (consultant != null) {
                holder.consultantLayout.setVisibility(View.VISIBLE);
                holder.myLayout.setVisibility(View.GONE);
                // Recycled rows keep whatever state the previous message left, so visibility is
                // set explicitly first and the photo branch turns the photo back on.
                holder.consultantMessagePhoto.setVisibility(View.GONE);
                // An empty message text marks a photo message; its thumbnail is shown in place of
                // text.
                if (message.getMessage().equals("")) {
                    holder.consultantMessagePhoto.setVisibility(View.VISIBLE);
                    holder.consultantMessageText.setText(consultant.getName());
                    // Fixes the bubble width to the photo size; the text branch resets it to
                    // WRAP_CONTENT, which is needed because a recycled row may still carry this
                    // width.
                    RelativeLayout.LayoutParams params_ = (RelativeLayout.LayoutParams) holder.consultantMessageLayout
                            .getLayoutParams();
                    params_.width = (int) context.getResources()
                            .getDimension(R.dimen.message_photo_size_with_margins);
                    holder.consultantMessageLayout.setLayoutParams(params_);

                    // Color.parseColor accepts strings such as "#FF8800" and throws
                    // IllegalArgumentException on a malformed color, which would abort the whole
                    // getView call.
                    holder.consultantMessagePhoto.setBackgroundColor(Color
                            .parseColor(consultant.getColor()));

                    holder.consultantMessageLayout.setPadding(
                            (int) context.getResources().getDimension(R.dimen.main_mix_vertical_and_side_margin),
                            (int) context.getResources().getDimension(R.dimen.main_side_margin),
                            (int) context.getResources().getDimension(R.dimen.main_side_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin));

                    // The thumbnail loads asynchronously into the view, so a fast scroll may
                    // recycle the view before the image arrives.
                    imageLoader.displayImage(message.getPhotoThumbUrl(),
                            holder.consultantMessagePhoto, options,
                            new AnimateImageDisplayListener(false));
                    // The tap-to-enlarge listener is attached only when a full-size photo URL
                    // exists.
                    if (!message.getPhotoUrl().equals("")) {
                        holder.consultantMessagePhoto.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showExpadedPhoto(message.getPhotoUrl(),
                                        Color.parseColor(consultant.getColor()));
                            }
                        });
                    }

                } else {

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.consultantMessageLayout
                            .getLayoutParams();
                    params.width = LayoutParams.WRAP_CONTENT;
                    holder.consultantMessageLayout.setLayoutParams(params);
                    // The format string receives the consultant name and the message text. The
                    // bold span covers characters 0 to the name's length, so for a name "Ann"
                    // characters 0 to 3 are bolded, which only lines up if the format begins with
                    // the name.
                    SpannableString spanMessage = new SpannableString(
                            String.format(
                                    context.getString(R.string.networking_message_from_user_format),
                                    consultant.getName(), message.getMessage())
                    );
                    spanMessage.setSpan(new StyleSpan(Typeface.BOLD), 0, consultant.getName()
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.consultantMessageText.setText(spanMessage);
                    // The holder is copied to a final local so the anonymous listener can anchor
                    // the popup to this row's text view.
                    final ViewHolder clickHolder = holder;
                    holder.consultantMessageText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            PopupMenu menu = new PopupMenu(context, clickHolder.consultantMessageText, Gravity.TOP);
                            menu.getMenuInflater().inflate(R.menu.copy_menu, menu.getMenu());

                            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    // Copies only the raw message text, not the bold name prefix,
                                    // under the clip label "Copy".
                                    ClipData clip = ClipData.newPlainText("Copy", message.getMessage());
                                    clipboard.setPrimaryClip(clip);

                                    return true;
                                }
                            });

                            menu.show();
                            // Returning true consumes the long press, so no click is delivered
                            // after it.
                            return true;
                        }
                    });
                    // Text bubbles use the vertical margin on top, whereas photo bubbles use the
                    // side margin there.
                    holder.consultantMessageLayout.setPadding(
                            (int) context.getResources().getDimension(R.dimen.main_mix_vertical_and_side_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                            (int) context.getResources().getDimension(R.dimen.main_side_margin),
                            (int) context.getResources().getDimension(R.dimen.main_vertical_margin));
                    holder.consultantMessagePhoto.setVisibility(View.GONE);
                }
                holder.consultantMessageDate.setText(date);

                // The avatar first gets the default drawable tinted with the consultant color,
                // then is replaced by the thumbnail when a URL exists, so a placeholder shows
                // while loading or when there is no photo.
                holder.consultantPhoto.setBorderColor(Color.parseColor(consultant
                        .getColor()));
                holder.consultantPhoto.setAccent(false);
                holder.consultantPhoto.setFillAccent(false);
                holder.consultantPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(
                        context.getResources(), R.drawable.networking_awatar_domyslny_m,
                        Color.parseColor(consultant.getColor())));
                if (!consultant.getPhotoThumbUrl().equals("")) {
                    imageLoader.displayImage(consultant.getPhotoThumbUrl(),
                            holder.consultantPhoto, options, new AnimateImageDisplayListener(false));
                }
                // The avatar is clickable only when the consultant has a full-size photo, and its
                // listener is attached only when this message also has a photo URL.
                if (!consultant.getPhotoUrl().equals("")) {
                    holder.consultantPhoto.setClickable(true);
                    if (!message.getPhotoUrl().equals("")) {
                        holder.consultantPhoto.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showExpadedPhoto(consultant.getPhotoUrl(),
                                        Color.parseColor(consultant.getColor()));
                            }
                        });
                    }
                } else {
                    holder.consultantPhoto.setClickable(false);
                }
            }

        } else if (message.getType().equals("user")) {

            holder.myLayout.setVisibility(View.VISIBLE);
            holder.consultantLayout.setVisibility(View.GONE);
            // Hidden first so the text branch starts from a known state; the photo branch shows it
            // again.
            holder.myMessagePhoto.setVisibility(View.GONE);

            if (message.getMessage().equals("")) {
                holder.myMessagePhoto.setVisibility(View.VISIBLE);
                holder.myMessageText.setVisibility(View.GONE);
                holder.myMessagePhoto.setBackgroundColor(Color.parseColor(mainUser.getColor()));


                // Unsent photos are dimmed with a color filter, and the filter is cleared
                // explicitly once sent because recycled views keep the previous filter.
                if (!message.isSent()) {
                    holder.myMessagePhoto.setColorFilter(context.getResources().getColor(R.color.sending_photo_color));
                } else {
                    holder.myMessagePhoto.setColorFilter(null);
                }


                // Matches the consultant photo bubble width; the text branch restores
                // WRAP_CONTENT.
                RelativeLayout.LayoutParams params_ = (RelativeLayout.LayoutParams) holder.myMessageLayout
                        .getLayoutParams();
                params_.width = (int) context.getResources().getDimension(R.dimen.message_photo_size_with_margins);
                holder.myMessageLayout.setLayoutParams(params_);

                holder.myMessageLayout.setPadding(
                        (int) context.getResources().getDimension(R.dimen.main_side_margin),
                        (int) context.getResources().getDimension(R.dimen.main_side_margin),
                        (int) context.getResources().getDimension(R.dimen.main_mix_vertical_and_side_margin),
                        (int) context.getResources().getDimension(R.dimen.main_vertical_margin));

                imageLoader.displayImage(message.getPhotoThumbUrl(), holder.myMessagePhoto,
                        options, new AnimateImageDisplayListener(false));
                // Unlike the consultant branch, this listener is attached without checking the
                // full-size URL.
                holder.myMessagePhoto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showExpadedPhoto(message.getPhotoUrl(),
                                Color.parseColor(mainUser.getColor()));
                    }
                });

            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.myMessageLayout
                        .getLayoutParams();
                params.width = LayoutParams.WRAP_CONTENT;
                holder.myMessageLayout.setLayoutParams(params);
                holder.myMessagePhoto.setVisibility(View.GONE);
                holder.myMessageText.setVisibility(View.VISIBLE);

                // Unsent text uses the secondary color and turns to the standard color once isSent
                // reports true.
                if (!message.isSent()) {
                    holder.myMessageText.setTextColor(context.getResources().getColor(R.color.secondary_dark_text_color));
                } else {
                    holder.myMessageText.setTextColor(context.getResources().getColor(R.color.standard_text_color));
                }

                holder.myMessageText.setText(message.getMessage());
                final ViewHolder clickHolder = holder;
                holder.myMessageText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PopupMenu menu = new PopupMenu(context, clickHolder.myMessageText, Gravity.TOP);
                        menu.getMenuInflater().inflate(R.menu.copy_menu, menu.getMenu());

                        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                ClipData clip = ClipData.newPlainText("Copy", message.getMessage());
                                clipboard.setPrimaryClip(clip);

                                return true;
                            }
                        });

                        menu.show();
                        return true;
                    }
                });

                holder.myMessageLayout.setPadding(
                        (int) context.getResources().getDimension(R.dimen.main_side_margin),
                        (int) context.getResources().getDimension(R.dimen.main_vertical_margin),
                        (int) context.getResources().getDimension(R.dimen.main_mix_vertical_and_side_margin),
                        (int) context.getResources().getDimension(R.dimen.main_vertical_margin));

            }

            // Until the message is sent, the time label shows a "sending" string instead of the
            // relative time.
            if (message.isSent()) {
                holder.myMessageDate.setText(date);
            } else {
                holder.myMessageDate.setText(R.string.networking_message_sending_info_label);
            }


            // The user avatar is built the same way as the consultant's: a tinted default
            // drawable, replaced by the thumbnail when a URL exists, with the fill accent on.
            holder.myPhoto.setBorderColor(Color.parseColor(mainUser.getColor()));
            holder.myPhoto.setFillAccent(true);
            holder.myPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(
                    context.getResources(), R.drawable.networking_awatar_domyslny_m,
                    Color.parseColor(mainUser.getColor())));
            if (!mainUser.getPhotoThumbUrl().equals("")) {
                imageLoader.displayImage(mainUser
                                .getPhotoThumbUrl(), holder.myPhoto, options,
                        new AnimateImageDisplayListener(false));
            }
        }

        // Removes any click listener left on a recycled row.
        convertView.setOnClickListener(null);


        return convertView;
    }

    /**
     * Builds a new preview dialog on each call, passing the full-size URL and the sender's color,
     * and shows it at once.
     */
    private void showExpadedPhoto(String photoUrl, int color) {
        ImagePreviewDialog dialog = new ImagePreviewDialog(context, photoUrl,
                color);
        dialog.show();
    }

    /**
     * Caches both halves of the row layout; the fields are filled once at inflation and reused for
     * every message bound to that row.
     */
    private static class ViewHolder {
        View consultantLayout;
        TextView consultantMessageText;
        TextView consultantMessageDate;
        CustomCircularImageView consultantPhoto;
        ImageView consultantMessagePhoto;
        View consultantMessageLayout;

        View myLayout;
        TextView myMessageText;
        TextView myMessageDate;
        CustomCircularImageView myPhoto;
        ImageView myMessagePhoto;
        View myMessageLayout;
    }
}
