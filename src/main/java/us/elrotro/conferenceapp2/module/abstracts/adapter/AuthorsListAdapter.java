/*
 * Shows a list of authors, each row with full name, description and a round photo. Rows reuse
 * inflated views through a holder stored as the tag. Each bind first puts a grey placeholder
 * avatar in the photo and then, if the author has a photo URL, asks the shared ImageLoader to load
 * it with the given display options. The constructor also picks a colour from the app's config,
 * with a fixed hex value when no config is found.
 */
package us.elrotro.conferenceapp2.module.abstracts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.module.abstracts.model.Author;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class AuthorsListAdapter extends BaseAdapter {
    private List<Author> mAuthors;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private String mColor;
    private Context mContext;

    public AuthorsListAdapter(final Context context, final List<Author> authors,
                              final ImageLoader imageLoader, final DisplayImageOptions options, Boolean withPathIndicator) {
        mInflater = LayoutInflater.from(context);
        mAuthors = authors;
        mOptions = options;
        mImageLoader = imageLoader;
        mContext = context;

        // The config is looked up by Constant.APP_ID turned into a string; a null result takes the
        // fixed colour in the else branch.
        ConfigModel appConfig = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        if (appConfig != null) {
            mColor = appConfig.getSecondaryColor();
        } else {
            mColor = "#119dda";
        }
    }

    /**
     * Replaces the list reference rather than copying it, then asks the list view to redraw from
     * the new list.
     */
    public void setAuthors(final List<Author> authors) {
        mAuthors = authors;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAuthors.size();
    }

    @Override
    public Object getItem(final int position) {
        return mAuthors.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder;
        final Author author = mAuthors.get(position);
        if (itemView == null) {
            itemView = mInflater.inflate(R.layout.abstract_details_author_row, parent, false);

            holder = new ViewHolder();
            holder.name = (CustomTextView) itemView.findViewById(R.id.author_name);
            holder.description = (CustomTextView) itemView.findViewById(R.id.author_description);
            holder.photo = (CustomCircularImageView) itemView.findViewById(R.id.author_photo);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        holder.name.setText(author.getFullName());
        holder.description.setText(author.getDescription());
        // Accent, fill and border are set on every bind because a recycled row keeps whatever was
        // set for its previous author.
        holder.photo.setAccent(false);
        holder.photo.setFillAccent(false);
        holder.photo.setBorderColor(Color.GRAY);

        // Cancelling first stops a load still pending for this image view, started for the author
        // previously bound to a recycled row, from arriving later and replacing this author's
        // image.
        mImageLoader.cancelDisplayTask(holder.photo);
        holder.photo.setImageBitmap(
                GraphicsUtils.backgroundColorImage(
                        mContext.getResources(),
                        R.drawable.networking_awatar_domyslny_d,
                        Color.GRAY));

        // An author whose URL is null or empty keeps the grey placeholder; otherwise the loader
        // replaces it once the image is ready.
        if (author.getPhotoUrl() != null && !author.getPhotoUrl().isEmpty()) {
            mImageLoader.displayImage(
                    author.getPhotoUrl(), holder.photo, mOptions, new AnimateImageDisplayListener(false));
        }

        return itemView;
    }

    private static class ViewHolder {
        CustomTextView name;
        CustomTextView description;
        CustomCircularImageView photo;
    }
}
