/*
 * Shows a flat list of partners with the same row layout as the child rows of
 * PartnersExpandableListAdapter, using display options supplied by the caller. Rows are recycled
 * through a ViewHolder kept in each view's tag, and a row is enabled only when its partner has at
 * least one non-empty detail field. setPartners swaps in a new list and redraws.
 */
package us.elrotro.conferenceapp2.module.partners;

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

import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class PartnersListAdapter extends BaseAdapter {

    private List<PartnerModel> partners;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context context;

    /**
     * The image options are taken from the caller rather than built here, so cache and fade
     * behaviour depend on the caller.
     */
    public PartnersListAdapter(Context context, List<PartnerModel> partners, ImageLoader imageLoader, DisplayImageOptions options) {
        this.partners = partners;
        this.options = options;
        this.imageLoader = imageLoader;
        this.context = context;
    }

    @Override
    public int getCount() {
        return partners.size();
    }

    @Override
    public PartnerModel getItem(int position) {
        return partners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids refer to different partners after setPartners
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartnerModel object = partners.get(position);

        ViewHolder holder;

        // A row is inflated only when no recycled view is offered; otherwise the cached holder is
        // reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.partners_child_list_row, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(com.bumptech.glide.R.id.title);
            holder.image = (ImageView) convertView.findViewById(com.facebook.stetho.R.id.image);
            holder.subname = (TextView) convertView.findViewById(R.id.subname);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(object.getName());
        // getSubname must not return null. VISIBLE is set again because a recycled row may have
        // hidden the subname for an earlier partner.
        if (!object.getSubname().equals("")) {
            holder.subname.setVisibility(View.VISIBLE);
            holder.subname.setText(object.getSubname());
        } else {
            holder.subname.setVisibility(View.GONE);

        }
        // Color.parseColor throws IllegalArgumentException on a color string it cannot read. This
        // adapter passes true to the display listener, where the expandable adapter passes false.
        holder.image.setBackgroundColor(Color.parseColor(object.getColor()));
        imageLoader.displayImage(object.getLogoUrl(), holder.image, options, new AnimateImageDisplayListener(true));

        return convertView;
    }
    

    /**
     * Unlike the expandable adapter, the previous list is not cleared; the reference is simply
     * replaced.
     */
    public void setPartners(List<PartnerModel> partners) {
        this.partners = partners;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView title;
        private ImageView image;
        private TextView subname;
    }

    /**
     * Disabled rows do not respond to clicks. A row is enabled when any one of the ten detail
     * fields is non-empty, and each getter must return a non-null string.
     */
    @Override
    public boolean isEnabled(int position) {
        PartnerModel partner = partners.get(position);
        return !(partner.getDescription().equals("") && partner.getWebsite().equals("") && partner.getEmail().equals("") && partner.getPhone().equals("") &&
                partner.getFacebookUrl().equals("") && partner.getGooglePlusUrl().equals("") && partner.getLinkedinUrl().equals("") &&
                partner.getTwitterUrl().equals("") && partner.getYoutubeUrl().equals("") && partner.getInstagramUrl().equals(""));
    }
}
