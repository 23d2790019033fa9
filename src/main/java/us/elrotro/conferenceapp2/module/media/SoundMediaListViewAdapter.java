/*
 * Binds a list of sounds to list rows. Each row shows the sound's name, a fixed type icon, a
 * background color and a thumbnail loaded asynchronously by the shared ImageLoader. A row view is
 * inflated, and its child views looked up, only when the list has no view to recycle; after that
 * the holder kept in the view's tag is reused. update swaps in a new list and asks the list to
 * redraw.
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
 * Sounds List View Adapter.
 */

public class SoundMediaListViewAdapter extends BaseAdapter {

    private List<SoundModel> sounds;
    private Context context;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public SoundMediaListViewAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, List<SoundModel> sounds) {
        this.context = context;
        this.sounds = sounds;

        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        return this.sounds.size();
    }

    @Override
    public Object getItem(int position) {
        return this.sounds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a sound when update reorders or
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SoundModel sound = sounds.get(position);
        ViewHolder holder;

        // A null convertView means no row can be recycled; inflating with attachToRoot false
        // leaves attaching the view to the parent list.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.media_video_list_item, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.soundTypeIv = (ImageView) convertView.findViewById(R.id.video_type);

            /** Store holder with view */
            convertView.setTag(holder);
        }
        else {
            /** Recover holder from view */
            holder = (ViewHolder) convertView.getTag();
        }

        /** Title */
        holder.title.setText(sound.getName());
        // Every row gets the icon stored under the key "sounds". Color.parseColor throws
        // IllegalArgumentException for a color string it cannot parse.
        holder.soundTypeIv.setImageResource(Constant.MEDIA_CATEGORIES_ICONS.get("sounds"));
        /** Image Color */
        holder.image.setBackgroundColor(Color.parseColor(sound.getColor()));
        /** Image Thumb */
        imageLoader.displayImage(sound.getThumbUrl(), holder.image, options, new AnimateImageDisplayListener(true));

        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private ImageView image;
        private ImageView soundTypeIv;
    }

    /**
     * Keeps the given list by reference, then notifyDataSetChanged makes the list view call
     * getCount and getView again.
     */
    public void update(List<SoundModel> sounds) {
        this.sounds = sounds;
        notifyDataSetChanged();
    }
}
