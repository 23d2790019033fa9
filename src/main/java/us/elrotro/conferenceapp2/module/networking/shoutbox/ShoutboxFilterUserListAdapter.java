/*
 * Binds a list of users to rows showing each user's name and circular photo for the shoutbox
 * filter list. Rows are recycled through a ViewHolder kept in the view tag, and every bind cancels
 * any pending image load, resets the photo to a placeholder tinted with the user's colour, then
 * loads the thumbnail when a URL is present. Tapping a photo posts a sticky ShowUserProfileEvent,
 * and updateUsers swaps the whole list and redraws.
 */
package us.elrotro.conferenceapp2.module.networking.shoutbox;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.module.networking.ShowUserProfileEvent;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class ShoutboxFilterUserListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<UserModel> users;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context context;

    public ShoutboxFilterUserListAdapter(Context context, List<UserModel> users, ImageLoader imageLoader, DisplayImageOptions options) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.users = users;
        this.options = options;
        this.imageLoader = imageLoader;
    }

    public int getCount() {
        return users.size();
    }

    public UserModel getItem(int position) {
        return users.get(position);
    }

    /**
     * The id is just the position, so ids are not stable across updateUsers calls.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserModel user = users.get(position);
        ViewHolder holder;

        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.shoutbox_filter_users_list_row_layout, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(com.meetingapplication.parisbreast.R.id.user_name);
            holder.photo = (CustomCircularImageView) convertView.findViewById(R.id.user_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(user.getName());
        // Color.parseColor throws IllegalArgumentException for an unparseable colour string, so
        // the user's colour must be in a format such as "#RRGGBB".
        holder.photo.setBorderColor(Color.parseColor(user.getColor()));
        holder.photo.setGray(user.isBlocked());
        // Cancelling first stops an image load started for a previous user of this recycled view
        // from overwriting the placeholder.
        imageLoader.cancelDisplayTask(holder.photo);
        holder.photo.setImageBitmap(GraphicsUtils.backgroundColorImage(context.getResources(), R.drawable.networking_awatar_domyslny_m, Color.parseColor(user.getColor())));

        if (user.isOnline()) {
            holder.photo.setFillAccent(true);
        } else {
            holder.photo.setFillAccent(false);
        }

        // An empty URL means the tinted placeholder stays.
        if (!user.getPhotoThumbUrl().equals("")) {
            imageLoader.displayImage(user.getPhotoThumbUrl(), holder.photo, options, new AnimateImageDisplayListener(false));
        }

        // A fresh listener each bind captures the current user, so a recycled row opens the right
        // profile.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new ShowUserProfileEvent(user.getId()));
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        CustomCircularImageView photo;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws.
     */
    public void updateUsers(List<UserModel> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Reports non-empty whatever the user count.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
