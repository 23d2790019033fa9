/*
 * RecyclerView adapter that shows the partners found at a selected map location, each row with a
 * logo, name and subname. A tap on a row sends that partner to the listener given to the
 * constructor. GalriVoFragment creates it once and refreshes its rows through setExhibitors.
 */
package us.elrotro.conferenceapp2.module.galrivo.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.module.partners.PartnerModel;
import us.elrotro.conferenceappdemo.R;

public class GalriVoPartnersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PartnerModel> exhibitors;
    private LayoutInflater layoutInflater;
    private OnExhibitorLocationClickListener onExhibitorLocationClickListener;

    public GalriVoPartnersAdapter(Context context, List<PartnerModel> exhibitors,
                                    OnExhibitorLocationClickListener onExhibitorLocationClickListener) {
        this.context = context;
        this.exhibitors = exhibitors;
        this.layoutInflater = LayoutInflater.from(context);
        this.onExhibitorLocationClickListener = onExhibitorLocationClickListener;
    }

    public void setExhibitors(List<PartnerModel> exhibitors) {
        // The list is copied, so later changes to the caller's list do not affect the rows;
        // notifyDataSetChanged then rebinds every row.
        this.exhibitors = new ArrayList<>(exhibitors);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets the listener so its own click handler can report the tapped partner.
        return new ExhibitorViewHolder(layoutInflater.inflate(R.layout.view_galrivo_partner_item, parent, false), onExhibitorLocationClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartnerModel partnerModel = exhibitors.get(position);
        ExhibitorViewHolder viewHolder = (ExhibitorViewHolder) holder;
        // A non-empty thumbnail URL is loaded with Picasso. Otherwise the placeholder is set,
        // which also replaces any logo left from a recycled row.
        if (partnerModel.getLogoThumbUrl() != null && !partnerModel.getLogoThumbUrl().isEmpty()) {
            Picasso.with(context).load(partnerModel.getLogoThumbUrl()).into(viewHolder.logo);
        } else {
            viewHolder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.add_photo_placeholder));
        }
        viewHolder.name.setText(partnerModel.getName());
        viewHolder.place.setText(partnerModel.getSubname());
    }

    @Override
    public int getItemCount() {
        return exhibitors.size();
    }

    class ExhibitorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView logo;
        private CustomTextView name, place;
        private OnExhibitorLocationClickListener onExhibitorLocationClickListener;

        public ExhibitorViewHolder(View itemView, OnExhibitorLocationClickListener onExhibitorLocationClickListener) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.onExhibitorLocationClickListener = onExhibitorLocationClickListener;

            logo = (ImageView) itemView.findViewById(R.id.view_indoor_way_partner_logo);
            name = (CustomTextView) itemView.findViewById(R.id.view_indoor_way_partner_name);
            place = (CustomTextView) itemView.findViewById(R.id.view_indoor_way_partner_place);
        }

        @Override
        public void onClick(View view) {
            // The current layout position is looked up in the current list, so the tap reports the
            // partner shown at the moment of the click.
            int position = getLayoutPosition();
            PartnerModel partnerModel = exhibitors.get(position);
            onExhibitorLocationClickListener.onExhibitorDetailsClicked(partnerModel);
        }
    }

    /**
     * Implemented by GalriVoFragment, which opens the partner details screen for the reported
     * partner.
     */
    public interface OnExhibitorLocationClickListener {
        void onExhibitorDetailsClicked(PartnerModel partnerModel);
    }
}
