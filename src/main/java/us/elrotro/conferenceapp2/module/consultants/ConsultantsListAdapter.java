/*
 * Adapts a list of consultants to rows in a ListView. Each row shows the name, an optional
 * description and a circular photo. Recycled row views keep their child views in a ViewHolder tag,
 * so they are not looked up again. setConsultants swaps the backing list and refreshes the list,
 * which is how the fragment applies search results and reloads.
 */
package us.elrotro.conferenceapp2.module.consultants;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class ConsultantsListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ConsultantModel> consultants;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public ConsultantsListAdapter(Context context, List<ConsultantModel> consultants, ImageLoader imageLoader, DisplayImageOptions options) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.consultants = consultants;
        this.options = options;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return consultants.size();
    }

    @Override
    public ConsultantModel getItem(int position) {
        return consultants.get(position);
    }

    /**
     * The position doubles as the item id, so ids are not stable across setConsultants calls.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ConsultantModel consultant = consultants.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.consultants_list_row, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.consultant_name);
            holder.description = (TextView) convertView.findViewById(R.id.consultant_description);
            holder.photo = (CustomCircularImageView) convertView.findViewById(R.id.consultant_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(consultant.getName());
        // An empty description hides its view entirely, so the row collapses to the name alone.
        // The description must be non-null for this check.
        if (!consultant.getDescription().equals("")) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(consultant.getDescription());
        } else {
            holder.description.setVisibility(View.GONE);
        }
        holder.photo.setAccent(false);
        holder.photo.setFillAccent(false);
        // Color.parseColor throws on a string it cannot parse, so every stored color must be a
        // valid color string.
        holder.photo.setBorderColor(Color.parseColor(consultant.getColor()));

        // The default avatar, tinted with the consultant color, is drawn first. It stays visible
        // while a thumbnail loads, and it remains when there is no thumbnail.
        holder.photo.setImageBitmap(GraphicsUtils.backgroundColorImage(context.getResources(), R.drawable.networking_awatar_domyslny_m, Color.parseColor(consultant.getColor())));
        if (!consultant.getPhotoThumbUrl().equals("")) {
            imageLoader.displayImage(consultant.getPhotoThumbUrl(), holder.photo, options, new AnimateImageDisplayListener(false));
        } else {
            // With no thumbnail, any load still pending for this recycled view is cancelled.
            // Otherwise a previous row's image could arrive later and cover the placeholder.
            imageLoader.cancelDisplayTask(holder.photo);
        }

        return convertView;
    }

    public void setConsultants(List<ConsultantModel> consultants) {
        this.consultants = consultants;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        CustomCircularImageView photo;
        TextView name;
        TextView description;
    }
}
