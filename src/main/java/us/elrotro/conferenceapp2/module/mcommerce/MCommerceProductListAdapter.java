/*
 * Binds a list of products to rows that each hold two layouts: a large first-item layout used only
 * at position 0 and a compact layout with a circular photo used for every other position. getView
 * shows one layout and hides the other, fills names, descriptions, relative times and for-sale
 * markers, and starts image loads through the shared image loader. Row views are cached in a
 * ViewHolder stored in the row's tag, so recycled rows skip the lookups. setProducts swaps the
 * whole list and refreshes the view.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class MCommerceProductListAdapter extends BaseAdapter{	
	
	private LayoutInflater mInflater;
	private List<ListProductObject> products;	
	private DisplayImageOptions options;	
	private ImageLoader imageLoader;	
	private Context context;
	/**
	 * Pixel width the first item's big photo is stretched to; its height is derived from the
	 * product's image ratio.
	 */
	private int screenWidth;
	
	public MCommerceProductListAdapter(Context context, List<ListProductObject> products, ImageLoader imageLoader, DisplayImageOptions options, int screenWidth) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.products = products;		
		this.options = options;					
		this.imageLoader = imageLoader;
		this.context = context;
		this.screenWidth = screenWidth;
	}

	@Override
	public boolean isEmpty() {
		// Always false, so a ListView using this adapter never switches to its empty view even
		// when the product list has no items.
		return false;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public ListProductObject getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setProducts calls.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
		ListProductObject product = products.get(position);
		// A recycled row can come from either position kind, so each branch below sets the
		// visibility of both layouts to clear what the previous use left.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mcommerce_product_list_row_item, parent, false);
			// Set a product
			holder = new ViewHolder();
			holder.firstItemView = convertView.findViewById(R.id.first_item_layout);
			holder.firstItemPhoto = (ImageView) convertView.findViewById(R.id.first_item_photo);		
			holder.firstItemName = (TextView) convertView.findViewById(R.id.first_item_name);
			holder.firstItemTime = (TextView) convertView.findViewById(R.id.first_item_time);
			holder.firstItemShortDescription = (TextView) convertView.findViewById(R.id.first_item_short_description);
			holder.firstItemIsForSaleIcon = (ImageView) convertView.findViewById(R.id.first_item_is_for_sale_icon);
			holder.restItemView = convertView.findViewById(R.id.rest_item_layout);
			holder.restItemPhoto = (CustomCircularImageView) convertView.findViewById(R.id.rest_item_photo);		
			holder.restItemName = (TextView) convertView.findViewById(R.id.rest_item_name);
			holder.restItemTime = (TextView) convertView.findViewById(R.id.rest_item_time);
			holder.restItemShortDescription = (TextView) convertView.findViewById(R.id.rest_item_short_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//check if is first item
		if (position == 0) {
			// Example: an 800×600 image gives ratio 1.333; with screenWidth 1080 the photo becomes
			// 1080×810. A height of 0 makes the ratio infinite, and the derived height then
			// becomes 0.
			float ratio = ((float)product.getWidth())/((float) product.getHeight());
			holder.firstItemView.setVisibility(View.VISIBLE);
			holder.restItemView.setVisibility(View.GONE);
			// Scale the big photo to the screen width keeping the image ratio
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.firstItemPhoto.getLayoutParams();
			params.height = (int) (screenWidth/ratio);
			params.width = screenWidth;
			
			// The product color must be a string Color.parseColor accepts, such as "#RRGGBB", or
			// the call throws IllegalArgumentException.
			holder.firstItemPhoto.setBackgroundColor(Color.parseColor(product.getColor()));
			holder.firstItemName.setText(product.getName().toUpperCase(Locale.getDefault()));
			holder.firstItemShortDescription.setText(product.getShortDescription());	
			
			//Check if it is for sale
			if (product.isForSale()) {
				holder.firstItemIsForSaleIcon.setVisibility(View.VISIBLE);
				// View.setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable with the same rounded drawable.
				if (Build.VERSION.SDK_INT >= 16) {
					holder.firstItemIsForSaleIcon.setBackground(GraphicsUtils.roundedBackground(context.getResources(), R.drawable.dro_shop_big_mask));
				} else {
					holder.firstItemIsForSaleIcon.setBackgroundDrawable(GraphicsUtils.roundedBackground(context.getResources(), R.drawable.dro_shop_big_mask));
				}
				// The sale icon is the shop mask tinted with the mcommerce accent color, drawn
				// over the rounded background set just above.
				holder.firstItemIsForSaleIcon.setImageBitmap(GraphicsUtils.maskingImageWithoutLayer(context.getResources(), R.drawable.dro_shop_big_mask, context.getResources().getColor(R.color.mcommerce_accent_color)));
			} else holder.firstItemIsForSaleIcon.setVisibility(View.GONE);
			
			//Show the time
			holder.firstItemTime.setText(DateUtils.getTimeAgo(context, product.getTimestamp()).toUpperCase(Locale.getDefault()));
			//Download the image			
			if (!product.getBigImageUrl().equals(""))
				imageLoader.displayImage(product.getBigImageUrl(), holder.firstItemPhoto, options, new AnimateImageDisplayListener(false));
			
		} else {
			holder.firstItemView.setVisibility(View.GONE);
			holder.restItemView.setVisibility(View.VISIBLE);
			
			holder.restItemName.setText(product.getName().toUpperCase(Locale.getDefault()));			
			holder.restItemShortDescription.setText(product.getShortDescription());
			// The border color and accent width are set on every bind, so recycled rows always get
			// the mcommerce accent styling.
			holder.restItemPhoto.setBorderColor(context.getResources().getColor(R.color.mcommerce_accent_color));
			holder.restItemPhoto.setAccentWidth((int) (context.getResources().getDimension(R.dimen.mcommerce_accent_size)));
			//Check if it is for sale
			if (product.isForSale()) {
				// The shopping icon is set only for products on sale; setAccent(false) turns the
				// accent off for the rest.
				holder.restItemPhoto.setAccentIcon(R.drawable.dro_av_shopping);
				holder.restItemPhoto.setAccent(true);
			} else holder.restItemPhoto.setAccent(false);
			
			//Show the time
			holder.restItemTime.setText(DateUtils.getTimeAgo(context, product.getTimestamp()).toUpperCase(Locale.getDefault()));
			//Download the image			
			if (!product.getSmallImageUrl().equals(""))
				imageLoader.displayImage(product.getSmallImageUrl(), holder.restItemPhoto, options, new AnimateImageDisplayListener(false));
			
		}
		
		return convertView;
	}
	/**
	 * Change the list items
	 * @param products
	 */
	public void setProducts(List<ListProductObject> products) {
		// The given list is used as is, not copied, and notifyDataSetChanged makes the ListView
		// rebind every visible row.
		this.products = products;
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the views of both row layouts, because every inflated row contains both and getView
	 * only toggles which one is visible.
	 */
	private static class ViewHolder {		
		
		private View firstItemView;
		
		private TextView firstItemName;
		private TextView firstItemTime;
		private TextView firstItemShortDescription;
		private ImageView firstItemPhoto;
		private ImageView firstItemIsForSaleIcon;
		
		private View restItemView;
		
		private TextView restItemName;
		private TextView restItemTime;
		private TextView restItemShortDescription;
		private CustomCircularImageView restItemPhoto;
	}
}
