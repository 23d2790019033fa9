/*
 * Adapter that fills a list from a mixed list of ConferenceObject rows and SectionObject headers,
 * drawing both from one layout whose conference or header part is chosen by toggling visibility.
 * getView reuses rows through a ViewHolder kept as the view tag, sizes a banner placeholder from
 * the screen width, and asks the shared Universal Image Loader instance to load the banner,
 * swapping the placeholder for the image once it arrives. getView also records the position of the
 * last header it drew, which isEnabled uses to disable that row. setConferences replaces the
 * backing list and triggers a redraw.
 */
package us.elrotro.conferenceapp2.mother;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import us.elrotro.conferenceappdemo.R;

public class MotherListAdapter extends BaseAdapter {

    /**
     * Holds the child views of one inflated row so recycled rows skip repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        TextView name, date, sectionTv;
        ImageView logo;
        ProgressBar progress;
        View rowLayout, emptyLayout, contentLayout, sectionLayout;
    }

    private LayoutInflater mInflater;
    /**
     * Holds ConferenceObject and SectionObject items; getView casts any item that is not a
     * ConferenceObject to SectionObject.
     */
    private List<Object> conferences;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * The context must be an Activity, because getView casts it to reach the WindowManager.
     */
    public MotherListAdapter(Context context, List<Object> conferences) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
        this.conferences = conferences;
        // Images are cached in memory and on disk as RGB_565 bitmaps, a transparent color shows
        // while loading, on failure or for an empty URI, and images fade in over 250 ms only when
        // fetched from the network.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(250, true, false, false))
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .showImageOnLoading(android.R.color.transparent)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return conferences.size();
    }

    @Override
    public Object getItem(int position) {
        return conferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced.
        return position;
    }

    /**
     * -1 means no header has been drawn yet; otherwise it is the position of the most recently
     * drawn header, the only row isEnabled disables.
     */
    private int sectionPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views are cached in a ViewHolder stored as the tag, while
        // a recycled row reuses that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.mother_activity_list_item, null);
            holder = new ViewHolder();
            holder.contentLayout = convertView.findViewById(R.id.content_layout);
            holder.sectionTv = (TextView) convertView.findViewById(R.id.section_name);
            holder.emptyLayout = convertView.findViewById(R.id.empty_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.rowLayout = convertView.findViewById(R.id.row_layout);
            holder.sectionLayout = convertView.findViewById(R.id.section_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The screen width in pixels is read on every call and drives the placeholder height
        // below.
        Point size = new Point();
        final WindowManager w = ((Activity) context).getWindowManager();
        w.getDefaultDisplay().getSize(size);

        int screenWidth = size.x;
        if (conferences.get(position) instanceof ConferenceObject) {
            final ConferenceObject mcl = (ConferenceObject) conferences.get(position);
            // A recycled row may have shown a header or a loaded banner, so every visibility is
            // reset: the placeholder and spinner are shown and the logo stays hidden until its
            // image arrives.
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
            holder.logo.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.sectionLayout.setVisibility(View.GONE);
            android.widget.RelativeLayout.LayoutParams rowParams = (android.widget.RelativeLayout.LayoutParams) holder.emptyLayout
                    .getLayoutParams();
            // The placeholder height is the width between the side margins divided by 2.7922437;
            // for example, a 1080 px screen with 16 px margins gives (1080 - 32) / 2.7922437 ≈ 375
            // px.
            rowParams.height = (int) ((screenWidth - (int) (2.0f * context.getResources()
                    .getDimension(R.dimen.main_side_margin))) / 2.7922437f);
            holder.emptyLayout.setLayoutParams(rowParams);
            holder.name.setText(mcl.getName());
            holder.date.setText(mcl.getDate());
            // An empty banner URL skips loading and hides the spinner, leaving the empty
            // placeholder visible.
            if (!mcl.getBannerUrl().equals("")) {
                final ViewHolder holder2 = holder;
                // When the bitmap arrives, the listener hides the placeholder and shows the logo
                // stretched with FIT_XY; if loading fails, the placeholder and spinner stay.
                imageLoader.displayImage(mcl.getBannerUrl(), holder.logo, options, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        holder2.emptyLayout.setVisibility(View.GONE);
                        holder2.logo.setVisibility(View.VISIBLE);
                        holder2.logo.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
            } else {
                holder.progress.setVisibility(View.GONE);
            }
            // Only the last row gets bottom padding equal to the side margin.
            if (position == conferences.size() - 1) {
                holder.rowLayout.setPadding(holder.rowLayout.getPaddingLeft(), holder.rowLayout.getPaddingTop(), holder.rowLayout.getPaddingRight(),
                        (int) context.getResources()
                                .getDimension(R.dimen.main_side_margin));
            }
        } else {
            // Any item that is not a conference is drawn as a header: the content is hidden, the
            // header section is shown and its name is set.
            SectionObject so = (SectionObject) conferences.get(position);
            holder.contentLayout.setVisibility(View.GONE);
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionTv.setText(so.getName());
            // Only the most recently drawn header position is kept, so isEnabled can disable that
            // row.
            sectionPosition = position;
        }
        return convertView;
    }

    /**
     * Swaps in the new list and notifies observers so the list redraws; sectionPosition keeps its
     * old value.
     */
    public void setConferences(List<Object> newConf) {
        conferences = newConf;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is for conference rows and type 1 is for anything else.
        return getItem(position) instanceof ConferenceObject ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the list that some rows may be disabled, so it checks isEnabled
        // for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is enabled until a header has been drawn; after that, only that header's
        // position is disabled.
        return sectionPosition == -1 || position != sectionPosition;
    }
}
