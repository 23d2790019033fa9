/*
 * Supplies a photo grid: each cell's view is inflated only when no recycled view is offered, and
 * its image view is cached in a holder stored as the view's tag. Every bind resizes the tile to
 * the photo's ratio and height, tints it with the photo's color and starts loading its URL through
 * the shared image loader. A tap opens the gallery pager for that photo's category at the tapped
 * position, but only while the main activity exists and is not in the background.
 */
package us.elrotro.conferenceapp2.module.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.customviews.CustomDynamicHeightImageView;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class PhotoMediaGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<PhotoModel> photos;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public int getCount() {
		return photos.size();
	}

	public PhotoMediaGridViewAdapter(Context context, ImageLoader imageLoader,
			List<PhotoModel> photos, DisplayImageOptions options) {
		this.photos = photos;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the photo when the
		// list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		// The position must be below photos.size(), or List.get throws.
		final PhotoModel photo = photos.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.media_photo_grid_item, group, false);

			holder = new ViewHolder();
			holder.image = (CustomDynamicHeightImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Size, background and listener are set on every bind because a recycled view still
		// carries the previous photo's values.
		holder.image.setHeightRatio(photo.getRatio());
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, photo.getHeight());
		holder.image.setLayoutParams(parms);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
		// an empty one.
		holder.image.setBackgroundColor(Color.parseColor(photo.getColor()));
		imageLoader.displayImage(photo.getPhotoUrl(), holder.image, options,
				new AnimateImageDisplayListener(false));

		// Each bind installs a new listener that captures this photo and position, replacing the
		// old one.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (MainFragmentActivity.getActivity() != null
						&& !MainFragmentActivity.isInBackground()) {
					Intent intent = new Intent(MainFragmentActivity
							.getActivity(),
							PhotoMediaGalleryPagerActivity.class);
					intent.putExtra("moduleId",
							MediaCategoryModel.get(photo.getCategoryId())
									.getModuleId());
					intent.putExtra("category_id",
							photo.getCategoryId());
					intent.putExtra(
							PhotoMediaGalleryPagerActivity.EXTRA_PAGER_CURRENT_PAGE,
							position);
					MainFragmentActivity.getActivity().startActivity(intent);
				}
			}
		});

		return convertView;

	}

	/**
	 * Only the reference is swapped; notifyDataSetChanged makes the grid call getCount and getView
	 * again against the new list.
	 */
	public void update(List<PhotoModel> photos) {
		this.photos = photos;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public CustomDynamicHeightImageView image;
	}

}
