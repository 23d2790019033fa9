/*
 * Feeds an ExpandableListView from a list of CategoryPartnersObject entries. Each entry gives one
 * group header, taken from its category, and one child row for each partner in its list. Group
 * rows show the category name in upper case. Child rows show the partner name, an optional subname
 * and a logo that the shared ImageLoader loads asynchronously over the partner's color. Inflated
 * rows are recycled through view holders stored in each view's tag, and a child is selectable only
 * when the partner has at least one non-empty detail field.
 */
package us.elrotro.conferenceapp2.module.partners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class PartnersExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Every callback reads this list by position, so it must be replaced through
     * setCategoryPartners for the list to redraw.
     */
    private List<CategoryPartnersObject> categoryPartners;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context context;

    public PartnersExpandableListAdapter(Context context, List<CategoryPartnersObject> categories, ImageLoader imageLoader) {
        this.categoryPartners = categories;
        // Images are cached in memory and on disk and decoded as RGB_565. They fade in over 250 ms
        // only when they come from the network, not from disk or memory. resetViewBeforeLoading
        // clears a recycled ImageView, so the previous row's logo does not show while the new one
        // loads.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250, true, false, false))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .build();

        this.imageLoader = imageLoader;
        this.context = context;
    }

    /**
     * The list held before is emptied in place before the new one is taken, so any other holder of
     * that list object sees it empty afterward. notifyDataSetChanged then makes the view query the
     * new groups.
     */
    public void setCategoryPartners(List<CategoryPartnersObject> categoryPartners) {
        this.categoryPartners.clear();
        this.categoryPartners = categoryPartners;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categoryPartners.get(groupPosition).getPartners().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are declared unstable in hasStableIds, and every child returns the constant 0.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The element is cast to PartnerModel, so each category's partner list must hold
        // PartnerModel instances or a ClassCastException follows.
        PartnerModel object = (PartnerModel) categoryPartners.get(groupPosition).getPartners().get(childPosition);

        ChildViewHolder holder;

        // A layout is inflated only when no recycled view is offered; the holder caches the child
        // lookups so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.partners_child_list_row, parent, false);

            holder = new ChildViewHolder();
            holder.title = (TextView) convertView.findViewById(com.bumptech.glide.R.id.title);
            holder.image = (ImageView) convertView.findViewById(com.facebook.stetho.R.id.image);
            holder.subname = (TextView) convertView.findViewById(R.id.subname);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.title.setText(object.getName());
        // getSubname must not return null. An empty subname sets the line to GONE so the title
        // takes the space, and VISIBLE must be set again because a recycled row may have been
        // hidden earlier.
        if (!object.getSubname().equals("")) {
            holder.subname.setVisibility(View.VISIBLE);
            holder.subname.setText(object.getSubname());
        } else {
            holder.subname.setVisibility(View.GONE);

        }
        // Color.parseColor throws IllegalArgumentException on a color string it cannot read. The
        // logo is then drawn over this background.
        holder.image.setBackgroundColor(Color.parseColor(object.getColor()));
        imageLoader.displayImage(object.getLogoUrl(), holder.image, options, new AnimateImageDisplayListener(false));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categoryPartners.get(groupPosition).getPartners().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object handed out is the category model, not the CategoryPartnersObject
        // wrapper.
        return categoryPartners.get(groupPosition).getCategory();
    }

    @Override
    public int getGroupCount() {
        return categoryPartners.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        PartnersCategoryModel object = categoryPartners.get(groupPosition).getCategory();

        GroupViewHolder holder;

        // reuse the recycled row view if there is one
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.partners_group_list_row, parent, false);
            holder = new GroupViewHolder();
            holder.name = (CustomTextView) convertView.findViewById(R.id.category_name);
            holder.name.setFont(9);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // toUpperCase without arguments uses the device's default locale.
        holder.name.setText(object.getName().toUpperCase());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list not to rely on the constant 0 ids when it restores state.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // A child is selectable when any one of the ten detail fields is non-empty; for example, a
        // partner with only a phone number is selectable, and one with all ten empty is not. Each
        // getter must return a non-null string.
        PartnerModel partner = (PartnerModel) categoryPartners.get(groupPosition).getPartners().get(childPosition);

        return !(partner.getDescription().equals("") && partner.getWebsite().equals("") && partner.getEmail().equals("") && partner.getPhone().equals("") &&
                partner.getFacebookUrl().equals("") && partner.getGooglePlusUrl().equals("") && partner.getLinkedinUrl().equals("") &&
                partner.getTwitterUrl().equals("") && partner.getYoutubeUrl().equals("") && partner.getInstagramUrl().equals(""));
    }

    private class ChildViewHolder {
        private TextView title;
        private ImageView image;
        private TextView subname;
    }

    public static class GroupViewHolder {
        CustomTextView name;
    }

}
