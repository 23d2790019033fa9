/*
 * Shows one product's photo, name, price, description and a five-circle availability indicator.
 * The product id arrives in the fragment arguments and is looked up in onCreate, views are bound
 * in onCreateView, and generate fills them in onActivityCreated once both have happened. The
 * fragment observes ConfigurationManager from onCreate until onDestroy, so a configuration change
 * can reload the product or, if its module was removed, show a content-deleted dialog.
 */
package us.elrotro.conferenceapp2.module.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class ProductDetailsFragment extends BaseNormalFragment
		implements Observer {

	public static final String TAG = ProductDetailsFragment.class.getName();
	/**
	 * Argument key under which callers such as the products list put the product id.
	 */
	public static final String EXTRA_PRODUCT_ID = "product_id";

	private ImageView imageIv;
	private TextView name;
	private TextView price;
	private ImageView productQuantityOne, productQuantityTwo,
			productQuantityThree, productQuantityFour, productQuantityFive;
	private TextView descriptionTv;

	private TextView availabilityHeaderTv, availabilityDescriptionTv;
	private View availabilityHeaderBar;

	/**
	 * Null when no arguments were given or ProductModel.get found nothing, in which case generate
	 * leaves the views untouched.
	 */
	private ProductModel product;
	private String productId;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);

		Bundle b = this.getArguments();
		if (b != null) {
			productId = b.getString(EXTRA_PRODUCT_ID);

			product = ProductModel.get(productId);
		}

		ConfigurationManager.getInstance().addObserver(this);

		setHasOptionsMenu(true);
	}

	/**
	 * Must run after onCreateView has bound the view fields, since every branch writes to them.
	 */
	public void generate()
	{
		if (product != null)
		{
			// Price and currency are joined with a space, so 25 and "EUR" give "25 EUR".
			price.setText(product.getPrice() + " " + product.getCurrency());

			name.setText(product.getName());

			// An empty description hides the text view entirely instead of leaving a blank gap.
			if (!product.getDescription().equals(""))
				descriptionTv.setText(product.getDescription());
			else
				descriptionTv.setVisibility(View.GONE);

			// Each circle fills when availability exceeds its index, so availability 3 fills the
			// first three and leaves circles four and five as laid out.
			if (product.getAvailability() > 0)
				productQuantityOne
						.setBackgroundResource(R.drawable.product_quantity_fill_circle);

			if (product.getAvailability() > 1)
				productQuantityTwo
						.setBackgroundResource(R.drawable.product_quantity_fill_circle);

			if (product.getAvailability() > 2)
				productQuantityThree
						.setBackgroundResource(R.drawable.product_quantity_fill_circle);

			if (product.getAvailability() > 3)
				productQuantityFour
						.setBackgroundResource(R.drawable.product_quantity_fill_circle);

			if (product.getAvailability() > 4)
				productQuantityFive
						.setBackgroundResource(R.drawable.product_quantity_fill_circle);

			availabilityHeaderBar.setBackgroundColor(getResources().getColor(
					R.color.main_app_color));

			availabilityHeaderTv.setText(getString(R.string.products_availability_label));

			// Only values 0 to 5 get a label; any other availability leaves the description text
			// as the layout set it.
			if (product.getAvailability() == 0)
				availabilityDescriptionTv
						.setText(getString(R.string.products_quantity_zero));
			else if (product.getAvailability() == 1)
				availabilityDescriptionTv
						.setText(getString(R.string.products_quantity_one));
			else if (product.getAvailability() == 2)
				availabilityDescriptionTv
						.setText(getString(R.string.products_quantity_two));
			else if (product.getAvailability() == 3)
				availabilityDescriptionTv
						.setText(getString(R.string.products_quantity_three));
			else if (product.getAvailability() == 4)
				availabilityDescriptionTv
						.setText(getString(R.string.products_quantity_four));
			else if (product.getAvailability() == 5)
				availabilityDescriptionTv
						.setText(getString(R.string.products_quantity_five));

			// When the product has a photo URL, its thumbnail is loaded into the header image with
			// the shared image options.
			if (!product.getPhotoUrl().equals(""))
				imageLoader.displayImage(product.getPhotoThumbUrl(), imageIv, options,
						new AnimateImageDisplayListener(false));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		generate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.product_details_fragment,
				container, false);

		imageIv = (ImageView) v.findViewById(R.id.image);

		name = (TextView) v.findViewById(R.id.name);
		descriptionTv = (TextView) v.findViewById(R.id.description_txt);

		price = (TextView) v.findViewById(R.id.price);

		productQuantityOne = (ImageView) v.findViewById(R.id.quantity_one);
		productQuantityTwo = (ImageView) v.findViewById(R.id.quantity_two);
		productQuantityThree = (ImageView) v.findViewById(R.id.quantity_three);
		productQuantityFour = (ImageView) v.findViewById(R.id.quantity_four);
		productQuantityFive = (ImageView) v.findViewById(R.id.quantity_five);

		availabilityDescriptionTv = (TextView) v
				.findViewById(R.id.availability_description);

		View availabilityHeaderLayout = v
				.findViewById(R.id.availability_header_layout);
		availabilityHeaderTv = (TextView) availabilityHeaderLayout
				.findViewById(R.id.header_label);
		availabilityHeaderBar = availabilityHeaderLayout
				.findViewById(R.id.header_bar);

		return v;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only ConfigurationManager notifications are handled; the module from the base fragment
		// is checked first, so a removed module shows the deleted-content dialog instead of
		// reloading the product.
		if (observable instanceof ConfigurationManager) {
			// refresh views - check if mModuleId still exists
			ModuleModel module = ModuleModel.get(mModuleId);
			if (module == null) {
				UIUtils.showContentDeletedDialog();
			} else {
				// Re-reads the product by the id kept from the arguments, so later reads see the
				// current data.
				product = ProductModel.get(productId);
			}

		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base teardown, so the ConfigurationManager singleton stops
		// notifying and holding a reference to this destroyed fragment.
		ConfigurationManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}
}
