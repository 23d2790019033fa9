/*
 * Feeds a RecyclerView grid with one tile per PartnerModel, showing a logo, a name and an optional
 * subname, and reports taps to an OnExhibitorClickListener. One exhibitors list is read by
 * getItemCount, onBindViewHolder and each holder's onClick, so a tap resolves against whatever
 * list setExhibitors last installed. Logos load asynchronously through the shared ImageLoader,
 * using one DisplayImageOptions built in the constructor. Tiles without a logo URL get the
 * placeholder drawable directly.
 */
package us.elrotro.conferenceapp2.module.partners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class ExhibitorsRecyclerViewGridAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Read by getItemCount, onBindViewHolder and each holder's onClick. The constructor keeps the
     * caller's list reference, while setExhibitors stores a copy.
     */
    private List<PartnerModel> exhibitors;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private OnExhibitorClickListener onExhibitorClickListener;

    public ExhibitorsRecyclerViewGridAdapter(Context context, List<PartnerModel> exhibitors,
                                             ImageLoader imageLoader, OnExhibitorClickListener onExhibitorClickListener) {
        this.exhibitors = exhibitors;
        inflater = LayoutInflater.from(context);
        // Built once and reused for every logo. It caches in memory and on disk, fades in over 250
        // ms only for images fetched from the network, decodes RGB_565 bitmaps (2 bytes per pixel,
        // no alpha), stretches images to fill the view exactly, and shows the placeholder drawable
        // while loading.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250, true, false, false))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(false)
                .showImageOnLoading(R.drawable.pobieranie_sponsor)
                .build();
        this.context = context;
        this.imageLoader = imageLoader;
        this.onExhibitorClickListener = onExhibitorClickListener;
    }

    public void setExhibitors(List<PartnerModel> exhibitors) {
        // Copying into a new ArrayList means later edits to the caller's list don't reach the
        // adapter until setExhibitors is called again. notifyDataSetChanged then rebinds every
        // visible tile.
        this.exhibitors = new ArrayList<>(exhibitors);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ExhibitorsViewHolder itemHolder;
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the item view itself.
        View view = inflater.inflate(R.layout.partners_exhibitors_item, parent, false);
        itemHolder = new ExhibitorsViewHolder(view, onExhibitorClickListener);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PartnerModel exhibitor = exhibitors.get(position);
        final ExhibitorsViewHolder viewHolder = (ExhibitorsViewHolder) holder;

        // getColor must return a string that Color.parseColor accepts, such as "#RRGGBB". The
        // color fills the background behind the logo.
        viewHolder.logo.setBackgroundColor(Color.parseColor(exhibitor.getColor()));

        // Tiles are recycled, so both branches set an image. Without the else branch, a tile with
        // no logo URL would keep the previous exhibitor's logo.
        if (exhibitor.getLogoUrl() != null && !exhibitor.getLogoUrl().equals("")) {
            imageLoader.displayImage(exhibitor.getLogoUrl(),
                    viewHolder.logo,
                    options,
                    new AnimateImageDisplayListener(false));
        } else {
            viewHolder.logo.setImageDrawable(context.getDrawable(R.drawable.pobieranie_sponsor));
        }

        viewHolder.name.setText(exhibitor.getName());

        // Visibility is set in both branches for the same recycling reason. An empty subname
        // collapses its view with GONE, so it takes no space. getSubname must not return null.
        if (exhibitor.getSubname().length() > 0) {
            viewHolder.subname.setText(exhibitor.getSubname());
            viewHolder.subname.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subname.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return exhibitors.size();
    }

    /**
     * Non-static inner class, so onClick reads the adapter's current exhibitors field rather than
     * a list captured at creation.
     */
    class ExhibitorsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnExhibitorClickListener onExhibitorClickListener;
        private ImageView logo;
        private CustomTextView name;
        private CustomTextView subname;

        public ExhibitorsViewHolder(View itemView, OnExhibitorClickListener onExhibitorClickListener) {
            super(itemView);
            this.onExhibitorClickListener = onExhibitorClickListener;
            itemView.setOnClickListener(this);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            name = (CustomTextView) itemView.findViewById(R.id.name);
            subname = (CustomTextView) itemView.findViewById(R.id.subname);
            name.setFont(12);
            subname.setFont(1);
        }

        @Override
        public void onClick(View view) {
            // The tile's position in the current layout indexes into exhibitors to pick the tapped
            // partner.
            int position = getLayoutPosition();
            onExhibitorClickListener.onExhibitorClicked(exhibitors.get(position));
        }
    }

    /**
     * Implemented by the adapter's owner to react to a tapped exhibitor. The one instance given to
     * the adapter is passed on to every holder.
     */
    public interface OnExhibitorClickListener{
        void onExhibitorClicked(PartnerModel partner);
    }
}
