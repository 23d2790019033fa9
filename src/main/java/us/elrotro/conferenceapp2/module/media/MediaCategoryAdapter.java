/*
 * Supplies list rows for media categories. Each row shows the category name, an icon for its media
 * type, and either a cover image loaded through Universal Image Loader or a placeholder when the
 * cover URL is empty. Rows are recycled through a ViewHolder stored as the view tag, so each bind
 * sets every field it uses again.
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

public class MediaCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<MediaCategoryModel> categories;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * The list is held by reference, so the caller and the adapter share the same list object.
     */
    public MediaCategoryAdapter(Context mContext, ImageLoader imgLoader, DisplayImageOptions options, List<MediaCategoryModel> objects, String moduleId) {
        context = mContext;
        categories = objects;
        imageLoader = imgLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they carry no identity that stays stable when the list
        // changes.
        return position;
    }

    /**
     * Caches a row's child views, so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {
        private ImageView image;
        private ImageView emptyImage;
        private ImageView categoryIcon;
        private TextView title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final MediaCategoryModel category = categories.get(position);
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.media_category_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.emptyImage = (ImageView) convertView.findViewById(R.id.empty_image);
            holder.categoryIcon = (ImageView) convertView.findViewById(R.id.category_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(category.getName());
        // The icon resource id is looked up in MEDIA_CATEGORIES_ICONS by the category's media type
        // string.
        holder.categoryIcon.setImageResource(Constant.MEDIA_CATEGORIES_ICONS.get(category.getMediaType()));
        //image handling
        if (category.getPhotoCoverUrl().equals("")) {
            holder.emptyImage.setVisibility(View.VISIBLE);
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.gallery_empty_color));
            holder.image.setImageBitmap(null);
            holder.emptyImage.setImageResource(R.drawable.empty_galeria);
        } else {
            holder.emptyImage.setVisibility(View.GONE);
            // Color.parseColor throws IllegalArgumentException when the category color is not in a
            // form it accepts, such as #RRGGBB. This color is the image view's background.
            holder.image.setBackgroundColor(Color.parseColor(category.getColor()));
            // The image loads asynchronously, using the display options passed in by the fragment.
            imageLoader.displayImage(category.getPhotoCoverUrl(), holder.image, options, new AnimateImageDisplayListener(true));
        }
        return convertView;
    }
}
