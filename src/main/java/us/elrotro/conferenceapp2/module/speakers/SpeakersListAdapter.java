/*
 * Binds a list of SpeakerModel objects to ListView rows and reuses row views through a ViewHolder
 * stored as each view's tag. The constructor picks an accent color from the app's ConfigModel, or
 * a fixed fallback, and getView may replace it with a speaker's own color. That color tints the
 * photo border, the placeholder avatar and the optional path indicator. setSpeakers swaps the
 * backing list and triggers a redraw. The photo is reset to a tinted placeholder before
 * ImageLoader fetches the thumbnail asynchronously.
 */
package us.elrotro.conferenceapp2.module.speakers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class SpeakersListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<SpeakerModel> speakers;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Context context;
	/**
	 * Shared by all rows: once getView copies a speaker's own color here, later rows whose speaker
	 * has no color keep that value instead of returning to the config or fallback color.
	 */
	private String color;
	/**
	 * Chooses both the row layout and whether the path indicator view is looked up; it is unboxed
	 * in getView, so a null value would throw NullPointerException there.
	 */
	private Boolean withPathIndicator;

	public SpeakersListAdapter(Context context, List<SpeakerModel> speakers, ImageLoader imageLoader, DisplayImageOptions options, Boolean withPathIndicator) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.speakers = speakers;
		this.options	= options;
		this.imageLoader = imageLoader;
		this.context = context;
		this.withPathIndicator = withPathIndicator;
		
		// get app style from the model
		ConfigModel appConfig = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
		// Without a stored config for this app id, the fixed hex fallback is used; whatever ends
		// up here must be a format Color.parseColor accepts, or binding a row throws
		// IllegalArgumentException.
		if(appConfig != null){
			this.color = appConfig.getSecondaryColor();
		}else{
			this.color = "#119dda";
		}
	}

	@Override
	public int getCount() {
		return speakers.size();
	}

	@Override
	public SpeakerModel getItem(int position) {
		return speakers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change meaning after setSpeakers replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SpeakerModel speaker = speakers.get(position);

		// Null or empty speaker colors leave the current shared color unchanged.
		if(speaker.getColor()!= null && !(speaker.getColor().equals("")))
		{
			color = speaker.getColor();
		}
		
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the layout choice depends only
		// on the adapter-wide flag, so a recycled view always has the matching layout and holder.
		if(convertView == null)
		{
			if (withPathIndicator) {
				// if we want to display path indicator
				convertView = mInflater.inflate(R.layout.speakers_list_row2, parent, false);
			} else {
				convertView = mInflater.inflate(R.layout.speakers_list_agenda_row, parent, false);
			}

			holder = new ViewHolder();
			holder.name = (CustomTextView) convertView.findViewById(R.id.speaker_name);
			holder.role = (CustomTextView) convertView.findViewById(R.id.speaker_role);
			holder.organization = (CustomTextView) convertView.findViewById(R.id.speaker_organization);
			holder.photo = (CustomCircularImageView) convertView.findViewById(R.id.speaker_photo);
			holder.country = (CustomTextView) convertView.findViewById(R.id.speaker_country);
			
			// Only the path-indicator layout is searched for this view; with the other layout the
			// holder field stays null, which the check before binding relies on.
			if (withPathIndicator) {
				// if we want to display path indicator
				holder.pathIndicator = convertView.findViewById(R.id.pathIndicator);
			}

			// Fonts are set once when the holder is created because they do not vary from row to
			// row.
			holder.name.setFont(3);
			holder.role.setFont(2);
			holder.organization.setFont(2);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(speaker.getName());

		// Each of the four branches sets both visibilities, because a recycled row may still show
		// fields hidden or shown for an earlier speaker; for example, organization "Acme" with
		// role "" shows only the organization. Both getters must return non-null strings or equals
		// throws.
		if(!speaker.getOrganization().equals("") && !speaker.getRole().equals("")){
			holder.role.setVisibility(View.VISIBLE);
			holder.organization.setVisibility(View.VISIBLE);
			holder.role.setText(speaker.getRole());
			holder.organization.setText(speaker.getOrganization());
		}else if(!speaker.getOrganization().equals("") && speaker.getRole().equals("")){
			holder.organization.setVisibility(View.VISIBLE);
			holder.organization.setText(speaker.getOrganization());
			holder.role.setVisibility(View.GONE);
		}else if(speaker.getOrganization().equals("") && !speaker.getRole().equals("")){
			holder.role.setVisibility(View.VISIBLE);
			holder.role.setText(speaker.getRole());
			holder.organization.setVisibility(View.GONE);
		}else{
			holder.role.setVisibility(View.GONE);
			holder.organization.setVisibility(View.GONE);
		}

		// A non-empty country is shown; an empty one hides the field so a recycled row does not
		// keep an old value.
		if(speaker.getCountry().length() > 0){
			holder.country.setVisibility(View.VISIBLE);
			
			holder.country.setText(speaker.getCountry());
		}else{
			holder.country.setVisibility(View.GONE);
		}

		holder.photo.setAccent(false);
		holder.photo.setFillAccent(false);
		holder.photo.setBorderColor(Color.parseColor(color));

		// Cancelling any pending load for this reused ImageView stops an earlier speaker's
		// thumbnail from arriving late on this row; the tinted placeholder is then set, and it
		// stays when the thumbnail URL is empty.
		imageLoader.cancelDisplayTask(holder.photo);
		holder.photo.setImageBitmap(GraphicsUtils.backgroundColorImage(context.getResources(),R.drawable.networking_awatar_domyslny_d, Color.parseColor(color)));
		if(!speaker.getPhotoThumbUrl().equals(""))
			imageLoader.displayImage(speaker.getPhotoThumbUrl(), holder.photo, options, new AnimateImageDisplayListener(false));
		
		// Both checks are needed: the flag selects the layout, and the null check covers a layout
		// without the indicator view.
		if (withPathIndicator && holder.pathIndicator != null) {
			// if we want to display path indicator
			holder.pathIndicator.setVisibility(View.VISIBLE);
			int result = Color.parseColor(color);
			holder.pathIndicator.setBackground(new ColorDrawable(result));
		}

		return convertView;
	}

	public void setSpeakers(List<SpeakerModel> speakers) {
		this.speakers = speakers;
		notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		// Always reporting non-empty means the ListView never switches to an adapter-driven empty
		// state; the fragment shows its own empty view instead.
		return false;
	}

	private static class ViewHolder{
		CustomTextView name;
		CustomTextView organization;
		CustomTextView role;
		CustomTextView country;
		CustomCircularImageView photo;
		View pathIndicator;
		View divider;
	}
}
