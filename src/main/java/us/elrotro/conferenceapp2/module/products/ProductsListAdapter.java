/*
 * Binds a list of ProductModel objects to product rows, each with a circular photo, name, price
 * and five availability circles. Rows are recycled through the ViewHolder kept in each view's tag,
 * so getView resets every piece of per-row state before applying the current product. Images come
 * from the ImageLoader and options supplied by the owning fragment. setProducts swaps the backing
 * list and notifies the list view.
 */
package us.elrotro.conferenceapp2.module.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class ProductsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<ProductModel> products;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		CustomCircularImageView image;
		TextView name;
		TextView price;
		ImageView productQuantityOne, productQuantityTwo, productQuantityThree,
				productQuantityFour, productQuantityFive;
	}

	public ProductsListAdapter(Context context, List<ProductModel> products,
			ImageLoader imageLoader, DisplayImageOptions options) {
		mInflater = LayoutInflater.from(context);
		this.products = products;
		this.options = options;
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public ProductModel getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes whenever it moves in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductModel product = products.get(position);
		View vi = convertView;
		ViewHolder holder;

		// A null convertView means no recycled row is available, so the row is inflated and its
		// holder is built and stored as the tag.
		if (convertView == null) {
			vi = mInflater.inflate(R.layout.products_list_item_row, parent,
					false);
			holder = new ViewHolder();

			holder.name = (TextView) vi.findViewById(R.id.name);
			holder.price = (TextView) vi.findViewById(R.id.price);

			holder.productQuantityOne = (ImageView) vi
					.findViewById(R.id.quantity_one);
			holder.productQuantityTwo = (ImageView) vi
					.findViewById(R.id.quantity_two);
			holder.productQuantityThree = (ImageView) vi
					.findViewById(R.id.quantity_three);
			holder.productQuantityFour = (ImageView) vi
					.findViewById(R.id.quantity_four);
			holder.productQuantityFive = (ImageView) vi
					.findViewById(R.id.quantity_five);

			holder.image = (CustomCircularImageView) vi
					.findViewById(R.id.product_photo);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.name.setText(product.getName());

		holder.price.setText((product.getPrice() + " " + product.getCurrency()));

		// Each circle is filled when availability exceeds its index and otherwise cleared with
		// resource 0. This matters because a recycled row may still show circles from an earlier
		// product; availability 2 fills the first two and clears the rest.
		if (product.getAvailability() > 0)
			holder.productQuantityOne
					.setBackgroundResource(R.drawable.product_quantity_fill_circle);
		else
			holder.productQuantityOne.setBackgroundResource(0);

		if (product.getAvailability() > 1)
			holder.productQuantityTwo
					.setBackgroundResource(R.drawable.product_quantity_fill_circle);
		else
			holder.productQuantityTwo.setBackgroundResource(0);

		if (product.getAvailability() > 2)
			holder.productQuantityThree
					.setBackgroundResource(R.drawable.product_quantity_fill_circle);
		else
			holder.productQuantityThree.setBackgroundResource(0);

		if (product.getAvailability() > 3)
			holder.productQuantityFour
					.setBackgroundResource(R.drawable.product_quantity_fill_circle);
		else
			holder.productQuantityFour.setBackgroundResource(0);

		if (product.getAvailability() > 4)
			holder.productQuantityFive
					.setBackgroundResource(R.drawable.product_quantity_fill_circle);
		else
			holder.productQuantityFive.setBackgroundResource(0);

		holder.image.setAccent(false);
		holder.image.setFillAccent(false);

		holder.image.setBorderColor(context.getResources().getColor(
				R.color.main_app_color));

		// Cancelling any pending load for this recycled image view before setting the placeholder
		// stops an earlier product's photo from arriving in this row.
		this.imageLoader.cancelDisplayTask(holder.image);
		holder.image.setImageResource(R.drawable.droid_pobieranie_galeria);

		// Without a thumbnail URL the placeholder stays.
		if (!product.getPhotoThumbUrl().equals("")) {
			this.imageLoader.displayImage(product.getPhotoThumbUrl(),
					holder.image, options, new AnimateImageDisplayListener(
							false));
		}

		return vi;
	}

	public void setProducts(List<ProductModel> products) {
		this.products = products;
		this.notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
