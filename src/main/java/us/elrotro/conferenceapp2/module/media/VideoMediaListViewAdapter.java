/*
 * Binds a list of VideoModel items to list rows showing a title, an icon for the video source, a
 * background colour and a thumbnail that ImageLoader fetches asynchronously. Rows are recycled
 * through a ViewHolder kept in each row's tag. The owning fragment swaps in a new list through
 * update, which triggers a redraw.
 */
package us.elrotro.conferenceapp2.module.media;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

/**
 * Videos List View Adapter.
 */

public class VideoMediaListViewAdapter extends BaseAdapter {

    private List<VideoModel> videos;
    private Context context;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public VideoMediaListViewAdapter(Context context, ImageLoader imgLoadaer, DisplayImageOptions options, List<VideoModel> videos) {
        this.context = context;
        // The caller's list is kept as given, so getCount, getItem and getView all read whatever
        // list update last supplied.
        this.videos = videos;

        this.imageLoader = imgLoadaer;
        this.options = options;
    }

    @Override
    public int getCount() {
        return this.videos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoModel video = videos.get(position);
        ViewHolder holder;

        // A row is inflated only when no recycled view is offered, and its looked-up child views
        // are cached in the tag for reuse.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.media_video_list_item, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.videoTypeIv = (ImageView) convertView.findViewById(R.id.video_type);

            /** Store holder with view */
            convertView.setTag(holder);
        }
        else {
            /** Recover holder from view */
            holder = (ViewHolder) convertView.getTag();
        }

        /** Title */
        holder.title.setText(video.getName());
        // The icon resource is looked up in a map keyed by the video's source value.
        holder.videoTypeIv.setImageResource(Constant.MEDIA_VIDEO_CATEGORIES_ICONS.get(video.getVideoSource()));
        /** Image Color */
        holder.image.setBackgroundColor(Color.parseColor(video.getColor()));
        /** Image Thumb */
        imageLoader.displayImage(video.getThumbUrl(), holder.image, options, new AnimateImageDisplayListener(true));

        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private ImageView image;
        private ImageView videoTypeIv;
    }

    /**
     * Replaces the list reference and asks the list view to redraw all visible rows.
     */
    public void update(List<VideoModel> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }
}
