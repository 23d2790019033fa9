/*
 * Binds inbox conversations to rows that show the other user's name, the last message text and a
 * circular photo. Each position maps to one MessageModel. The displayed user is looked up in the
 * users collection of the same MessageListWithUsersObject: by sender id when the message type is
 * "get", and by recipient id otherwise. Rows are recycled through a ViewHolder, and the image
 * loader fills in photos asynchronously. setMessages swaps the whole data set and triggers a
 * redraw.
 */
package us.elrotro.conferenceapp2.module.networking.private_messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.module.networking.MessageListWithUsersObject;
import us.elrotro.conferenceapp2.module.networking.MessageModel;
import us.elrotro.conferenceapp2.module.networking.MessageWithUserObject;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class InboxListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private MessageListWithUsersObject messages;
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public InboxListAdapter(Context context, MessageListWithUsersObject messages, ImageLoader imageLoader, DisplayImageOptions options) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.messages = messages;
        this.options = options;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return messages.getMessages().size();
    }

    @Override
    public MessageWithUserObject getItem(int position) {
        // Uses the same sender/recipient rule as getView; the user part is null when that id is
        // missing from the users collection.
        return new MessageWithUserObject(
                messages.getMessages().get(position),
                (messages.getMessages().get(position).getType().equals("get") ?
                        messages.getUsers().get(messages.getMessages().get(position).getFromUserId()) :
                        messages.getUsers().get(messages.getMessages().get(position).getToUserId())
                )
        );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, so the ListView never switches to an empty view, even with
        // zero rows.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MessageModel lastMessage = messages.getMessages().get(position);
        UserModel user;
        if(lastMessage.getType().equals("get")){
            user = messages.getUsers().get(lastMessage.getFromUserId());
        } else {
            user = messages.getUsers().get(lastMessage.getToUserId());
        }

        ViewHolder holder;
        // Each newly inflated row is tagged with its holder, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.inbox_list_row, parent, false);
            holder = new ViewHolder();

            holder.name = (CustomTextView) convertView
                    .findViewById(R.id.inbox_user_name);
            holder.message = (CustomTextView) convertView
                    .findViewById(R.id.inbox_user_message);
            holder.photo = (CustomCircularImageView) convertView.findViewById(R.id.inbox_user_photo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row with no matching user is blanked: the message is hidden and any pending image load
        // is cancelled, so a recycled row does not keep another user's name or photo.
        if(user != null) {

            holder.name.setText(user.getName());
            holder.message.setVisibility(View.VISIBLE);

            // An empty message text is shown as the photo-message label.
            if(!lastMessage.getMessage().equals("")) {
                holder.message.setText(lastMessage.getMessage());
            } else {
                holder.message.setText(R.string.networking_inbox_last_message_photo_label);
            }

            // Rows with read value 1 are grey and all other values are black. Both branches set
            // the fonts, so recycled rows stay consistent.
            if(lastMessage.getRead() == 1) {
                holder.name.setTextColor(context.getResources().getColor(R.color.steel_grey));
                holder.message.setTextColor(context.getResources().getColor(R.color.steel_grey));
                holder.name.setFont(12);
                holder.message.setFont(1);
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.black_100));
                holder.message.setTextColor(context.getResources().getColor(R.color.black_100));
                holder.name.setFont(12);
                holder.message.setFont(1);
            }

            if(user.isOnline()){ holder.photo.setFillAccent(true);} else {holder.photo.setFillAccent(false);}
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the
            // user's color must be a valid color string such as "#RRGGBB".
            holder.photo.setBorderColor(Color.parseColor(user.getColor()));
            holder.photo.setGray(user.isBlocked());

            // Cancelling first stops a load started for this row's previous user from landing
            // after the placeholder. The placeholder is tinted with the user's color and stays in
            // place when the thumbnail URL is empty.
            imageLoader.cancelDisplayTask(holder.photo);
            holder.photo.setImageBitmap(GraphicsUtils.backgroundColorImage(context.getResources(), R.drawable.networking_awatar_domyslny_d, Color.parseColor(user.getColor())));

            if(!user.getPhotoThumbUrl().equals("")){
                imageLoader.displayImage(user.getPhotoThumbUrl(), holder.photo, options, new AnimateImageDisplayListener(false));
            }

        } else {
            holder.name.setText("");
            holder.message.setVisibility(View.GONE);
            imageLoader.cancelDisplayTask(holder.photo);
            holder.photo.setImageDrawable(null);
        }

        return convertView;

    }

    private String getPhotoUrl(String userPhoto) {
        // Null or empty input becomes the literal "empty".
        if(userPhoto == null || userPhoto.isEmpty()) {
            return "empty";
        }
        return userPhoto;
    }

    private Drawable getDefaultUserPhoto(String color){
        return new BitmapDrawable(GraphicsUtils.backgroundColorImage(context.getResources(), R.drawable.networking_awatar_domyslny_d, Color.parseColor(color)));
    }


    public void setMessages(MessageListWithUsersObject message) {
        // The reference is replaced, not copied, so later changes to the passed object show on the
        // next redraw.
        messages = message;
        this.notifyDataSetChanged();
    }

    private static class ViewHolder {
        CustomTextView name;
        CustomTextView message;
        CustomCircularImageView photo;
    }
}
