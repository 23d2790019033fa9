/*
 * Shows partner models as rows, each with a logo loaded through Picasso, a name and a description,
 * and reports a tapped row's model to a listener supplied at construction. The constructor keeps
 * the list reference it is given, while update swaps in a fresh copy and redraws every row. Each
 * view holder receives the listener when it is created. At click time the holder looks its model
 * up by layout position in whichever list the adapter holds at that moment.
 */
package us.elrotro.conferenceapp2.module.galrivo.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.module.partners.PartnerModel;
import us.elrotro.conferenceappdemo.R;

public class GalriVoPartnersListAdapter extends RecyclerView.Adapter {
  /**
   * Backing list used for binding, counting and clicks. Only update replaces it, and it is never
   * changed in place here.
   */
  private List<PartnerModel> partnerModels;
  private Context context;
  private OnGalriVoPartnerListItemClickListener onGalriVoPartnerListItemClickListener;

  /**
   * Created once from the constructor's context so that every row inflation reuses it.
   */
  private LayoutInflater layoutInflater;

  public GalriVoPartnersListAdapter(Context context, List<PartnerModel> partnerModels,
      OnGalriVoPartnerListItemClickListener onGalriVoPartnerListItemClickListener) {
    this.context = context;

    layoutInflater = LayoutInflater.from(context);

    this.partnerModels = partnerModels;
    this.onGalriVoPartnerListItemClickListener = onGalriVoPartnerListItemClickListener;
  }

  public interface OnGalriVoPartnerListItemClickListener {
    void onGalriVoPartnerListItemClick(PartnerModel partnerModel);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated without attaching to the parent, because the RecyclerView attaches the row itself.
    return new PartnerItemViewHolder(layoutInflater.inflate(R.layout.view_galrivo_partner_list_item, parent, false),
        onGalriVoPartnerListItemClickListener);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    PartnerItemViewHolder viewHolder = (PartnerItemViewHolder) holder;

    PartnerModel partnerModel = partnerModels.get(position);
    // A null or empty URL skips loading. That branch cancels any pending Picasso request for this
    // recycled ImageView and clears it, so a logo still loading for an earlier row cannot appear
    // on this one.
    if (partnerModel.getLogoThumbUrl() != null && !partnerModel.getLogoThumbUrl().isEmpty()) {
      Picasso.with(context).load(partnerModel.getLogoThumbUrl()).into(viewHolder.image);
    } else {
      Picasso.with(context).cancelRequest(viewHolder.image);
      viewHolder.image.setImageDrawable(null);
    }

    viewHolder.name.setText(partnerModel.getName());
    // The second text view receives the description.
    viewHolder.place.setText(partnerModel.getDescription());
  }

  @Override public int getItemCount() {
    return partnerModels.size();
  }

  /**
   * Holder for one row that is its own click handler. It keeps the three child views so binding
   * does not search the layout again.
   */
  class PartnerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnGalriVoPartnerListItemClickListener onGalriVoPartnerListItemClickListener;
    private ImageView image;
    private TextView name;
    private TextView place;

    public PartnerItemViewHolder(View itemView,
        OnGalriVoPartnerListItemClickListener onGalriVoPartnerListItemClickListener) {
      super(itemView);
      this.onGalriVoPartnerListItemClickListener = onGalriVoPartnerListItemClickListener;

      itemView.setOnClickListener(this);

      image = (ImageView) itemView.findViewById(R.id.view_indoor_way_partner_logo);
      name = (TextView) itemView.findViewById(R.id.view_indoor_way_partner_name);
      place = (TextView) itemView.findViewById(R.id.view_indoor_way_partner_place);
    }

    @Override
    public void onClick(View view) {
      // The position is read when the click happens rather than stored at bind time, so the index
      // matches the row as it is currently laid out.
      int position = getLayoutPosition();
      onGalriVoPartnerListItemClickListener.onGalriVoPartnerListItemClick(partnerModels.get(position));

      notifyDataSetChanged();
    }
  }

  /**
   * Copies the given list, so the caller's later edits to it do not reach the adapter. Every row
   * is then redrawn, because the old and new contents are not compared.
   */
  public void update(List<PartnerModel> partnerModels) {
    this.partnerModels = new ArrayList<>(partnerModels);
    notifyDataSetChanged();
  }
}
