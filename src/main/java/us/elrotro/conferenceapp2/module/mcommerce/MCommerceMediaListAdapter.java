/*
 * Adapter that fills recycled list rows with one product media item each: the title, a source icon
 * looked up in Constant.MEDIA_VIDEO_CATEGORIES_ICONS, an optional background color and an image
 * loaded asynchronously by the shared ImageLoader. The list can be swapped with update, which
 * redraws the rows.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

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
 * List adapter for the media of a product: thumb, name and source icon of each item.
 */
public class MCommerceMediaListAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<ProductMediaObject> media;

    public MCommerceMediaListAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, List<ProductMediaObject> media) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.media = media;
    }

    @Override
    public int getCount() {
        return media.size();
    }

    @Override
    public ProductMediaObject getItem(int position) {
        return media.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across update calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductMediaObject item = media.get(position);
        ViewHolder holder;

        // A new row is inflated and its child views are cached in a ViewHolder tag; a recycled row
        // reuses that holder instead of searching its views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.media_video_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.sourceIv = (ImageView) convertView.findViewById(R.id.video_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getName());
        // A source without an entry in the icon map gets no icon; clearing the drawable matters
        // because a recycled row may still show the icon of its previous item.
        Integer sourceIcon = Constant.MEDIA_VIDEO_CATEGORIES_ICONS.get(item.getSource());
        if (sourceIcon != null) {
            holder.sourceIv.setImageResource(sourceIcon);
        } else {
            holder.sourceIv.setImageDrawable(null);
        }
        if (!item.getColor().equals("")) {
            // A non-empty color string such as "#3366CC" is parsed into the image's background;
            // Color.parseColor throws IllegalArgumentException on a string it cannot read.
            holder.image.setBackgroundColor(Color.parseColor(item.getColor()));
        }
        imageLoader.displayImage(item.getImageUrl(), holder.image, options, new AnimateImageDisplayListener(true));

        return convertView;
    }

    private static class ViewHolder {
        private TextView title;
        private ImageView image;
        private ImageView sourceIv;
    }

    /**
     * Change the media shown
     * @param media The product's media
     */
    public void update(List<ProductMediaObject> media) {
        // The new list replaces the old reference, and notifyDataSetChanged then makes the list
        // view ask again for the count and the rows.
        this.media = media;
        notifyDataSetChanged();
    }
}
