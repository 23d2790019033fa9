/*
 * Shows one product's details in a list whose header holds the image pager, name, description and
 * prices, and whose rows are the product's media. onCreateView inflates the layout and keeps the
 * inflater, onActivityCreated hands that layout to the progress base class, builds the list and
 * header in generate, then starts a background fetch of the product by id. When the fetch returns,
 * updateData fills the header, picks which price and button views stay visible and loads the media
 * into the adapter; a null result or no network shows an empty view instead. Buy opens an order
 * fragment for the same module and product, and the website button opens the product URL in a
 * browser.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Locale;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.customviews.CustomImageViewPager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class MCommerceProductDetailsFragment extends BaseProgressFragment {	
	
	public static final String TAG = MCommerceProductDetailsFragment.class.getName();
	/**
	 * Argument key read in onCreate and reused when passing the product id to the order fragment.
	 */
	public static final String EXTRA_PRODUCT_ID = "product_id";
	
	private View view;
	private LayoutInflater inflater;
	private ListView listView;
	private View listViewHeader;
	private MCommerceMediaListAdapter adapter;
	private ProductObject product;
	/**
	 * Stays 0 when the fragment has no arguments, because the fetch is then started with the
	 * field's default value.
	 */
	private long productId;
	
	private CirclePageIndicator pageIndicator;
	private CustomImageViewPager viewPager;
	private MCommerceProductImagesPagerAdapter pagerAdapter;	
	private TextView nameTv;
	private TextView descriptionTv;	
	private View priceLayout;
	private TextView priceTv;
	private View promoPriceLayout;
	private TextView promoPriceTv;
	private View mediaHeaderLayout;
	private TextView mediaHeaderTv;
	private View mediaHeaderBar;
	private GetProductDetailsAsyncTask getProductDetailsTask;
	
	private ViewStub emptyView;
	private TextView websiteTv;
	private TextView buyTv;
	private View buttonsLayout;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
		Bundle extras = getArguments();
		if (extras != null)
			productId = extras.getLong(EXTRA_PRODUCT_ID);
		setHasOptionsMenu(true);
	}

	/**
	 * Must run after onCreateView, since it uses the stored inflater and the inflated view. Header
	 * views are looked up in listViewHeader and the buttons and media header in the fragment view.
	 * The adapter starts with an empty list and is filled only later by updateData.
	 */
	public void generate() {
		listViewHeader = inflater.inflate(R.layout.mcommerce_product_details_listview_header, null);
		
		//Define the ListView
		listView = (ListView) view.findViewById(R.id.list);
		// The two true flags make the image loader pause while the list is scrolled and while it
		// is flung, and resume when scrolling stops.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        listView.setOnScrollListener(listener);
		adapter = new MCommerceMediaListAdapter(getActivity(), imageLoader, listOptions, new ArrayList<>());		
		
		// Add ListView Header to ListView
		listView.addHeaderView(listViewHeader, null, false);		
		
		//Add the adapter to the list
		listView.setAdapter(adapter);
		
		//Get the references to the views
		buttonsLayout = view.findViewById(R.id.buttons_layout);
		websiteTv = (TextView) view.findViewById(R.id.website_button);
		buyTv = (TextView) view.findViewById(R.id.buy_button);
		mediaHeaderLayout = view.findViewById(R.id.media_header_layout);
		mediaHeaderTv = (TextView) mediaHeaderLayout.findViewById(R.id.header_label);
		mediaHeaderBar = mediaHeaderLayout.findViewById(R.id.header_bar);
		priceLayout = listViewHeader.findViewById(R.id.price_layout);
		priceTv = (TextView) listViewHeader.findViewById(R.id.price);
		promoPriceTv = (TextView) listViewHeader.findViewById(R.id.promo_price);
		promoPriceLayout = listViewHeader.findViewById(R.id.promo_price_layout);
		nameTv = (TextView) listViewHeader.findViewById(R.id.name);
		descriptionTv = (TextView) listViewHeader.findViewById(R.id.description);		
		viewPager = (CustomImageViewPager) listViewHeader.findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) listViewHeader.findViewById(R.id.viewpager_indicator);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The inflated layout becomes the base class content, and content is marked as not shown
		// until the fetch callback calls setContentShown(true).
		setContentView(view);
 		setContentShown(false);
 		// Looked up before the fetch starts because both failure branches of getProductInfo pass
 		// this stub to setupEmptyView.
 		emptyView = (ViewStub) view.findViewById(R.id.empty_view);
 		generate();
 		getProductInfo();		 
	}

	/**
	 * Get the information from API
	 */
	private void getProductInfo() {
		// Nothing is fetched or shown when the fragment is not visible, so the progress state set
		// in onActivityCreated stays as it is.
		if (isFragmentVisible()) {
			if (NetworkUtils.isNetworkAvailable()) {
				getProductDetailsTask = new GetProductDetailsAsyncTask();
				getProductDetailsTask.setComponentId(mModuleId);
				getProductDetailsTask.setProductId(productId);
				getProductDetailsTask.executeTask(new AsyncTaskListener() {					
					@Override
					public void onTaskFinished(Object result) {
						// Make sure the fragment is still visible
						if (isFragmentVisible()) {
							// A null result means the download failed; the product field is then
							// null and the empty view with the download error is shown instead of
							// the details.
							product = (ProductObject) result;
							setContentShown(true);
							if (product != null) {
								updateData();
								setEmptyShown(false);
							} else {
								setupEmptyView(emptyView, getString(R.string.mcommerce_cannot_download_product_info), R.drawable.droid_empty_data);
								setEmptyShown(true);							
							}
						}
					}
				});
				
			} else {
				if (isFragmentVisible()) {
					// Without a network, an already loaded product is kept on screen and only a
					// toast is shown; with nothing loaded, the full no-internet empty view
					// replaces the content.
					if (product == null) {
						setContentShown(true);
						setupEmptyView(emptyView, R.string.common_no_internet_txt, R.drawable.droid_empty_wifi);
						setEmptyShown(true);
					} else
						Toast.makeText(getActivity(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void updateData() {
		// The screen width in pixels is passed to the pager adapter so it can size the product
		// images to the display.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		
		//Update the image and the data of product				
		pagerAdapter = new MCommerceProductImagesPagerAdapter(getChildFragmentManager(), product.getImages(), width);		
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
				
		// Names are upper-cased with the device locale, matching the list rows in the product
		// list.
		nameTv.setText(product.getName().toUpperCase(Locale.getDefault()));		
		descriptionTv.setText(product.getDescription());		

		//Update the MEDIA texts and accent color
		mediaHeaderTv.setText(getString(R.string.mcommerce_media_header_label));
		mediaHeaderBar.setBackgroundColor(getResources().getColor(R.color.mcommerce_accent_color));
		
		//Check if the product is for sale
		if (product.isForSale()) {
			priceLayout.setVisibility(View.VISIBLE);
			//Set text for price = price + (price * (vatRate / 100))
			priceTv.setText( String.format(getString(R.string.mcommerce_price_default_extension), product.getPrice() + (product.getPrice() * (product.getVatRate() / 100.0))));
			
			//Check if promo price
			if (product.getPromoPrice() != -1 && product.getPromoPrice() != 0) {
				promoPriceLayout.setVisibility(View.VISIBLE);
				promoPriceTv.setText(String.format(getString(R.string.mcommerce_price_default_extension), product.getPromoPrice() + (product.getPromoPrice() * (product.getVatRate() / 100.0))));
			}
			else promoPriceLayout.setVisibility(View.GONE);
			
		} else priceLayout.setVisibility(View.GONE);
		
		//Check if has MEDIA
		if (product.getMedia() != null && product.getMedia().size() > 0) mediaHeaderLayout.setVisibility(View.VISIBLE);
		else mediaHeaderLayout.setVisibility(View.GONE);
		
		//Check Buttons visibility
		if ((!product.isForSale()) && (product.getWebsite() == null || product.getWebsite().equals(""))) buttonsLayout.setVisibility(View.GONE);
		else if (!product.isForSale() && product.getWebsite() != null && !product.getWebsite().equals("")) buyTv.setVisibility(View.GONE);
		else if (product.isForSale() && (product.getWebsite() == null || product.getWebsite().equals(""))) websiteTv.setVisibility(View.GONE);		
		
		//Update the buttons text and accent color and actions
		//Update Buy
		buyTv.setTextColor(GraphicsUtils.createLinkTextColorSelector(getResources(), getResources().getColor(R.color.mcommerce_accent_color)));
		buyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only reachable once updateData has set this listener, so product is non-null
				// when startOrder reads its id.
				startOrder();
			}
		});
		
		//Update Website
		websiteTv.setTextColor(GraphicsUtils.createLinkTextColorSelector(getResources(), getResources().getColor(R.color.mcommerce_accent_color)));
		websiteTv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				GoogleAnalyticsManager.logEvent(getActivity(), "mCommerce - Product Details - Product Website Click", null);											
				String url = product.getWebsite();

				try  {
					if (!url.startsWith("http://") && !url.startsWith("https://"))
					   url = "http://" + url;

					   Intent i = new Intent(Intent.ACTION_VIEW);
					   i.setData(Uri.parse(url));
					   startActivity(i);
					} catch(Exception e) {
						Toast.makeText(getActivity(), getString(R.string.common_cannot_open_website), Toast.LENGTH_SHORT).show();
					}
				}
		});
				
		//Populate ListView with media data		
		adapter.update(product.getMedia());
			
	}

	/**
	 * Start the purchase/order of the product
	 */
	private void startOrder() {
		//LOGGING EVENT
		GoogleAnalyticsManager.logEvent(getActivity(), "mCommerce - Product Details - Product Buy Click", null);
						
		// The order fragment gets the module id and the product id under the same key this
		// fragment reads, and is pushed with its TAG as both tag and back-stack name.
		MCommerceProductOrderFragment mFrag = new MCommerceProductOrderFragment();
		Bundle extras = new Bundle();			
		extras.putString("moduleId", mModuleId);
		extras.putLong(EXTRA_PRODUCT_ID, product.getId());
		mFrag.setArguments(extras);
		CustomFragmentManager.getInstance().addWithAnimation(mFrag, MCommerceProductOrderFragment.TAG, MCommerceProductOrderFragment.TAG);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so generate can inflate the list header later. The layout is inflated unattached;
		// the returned view comes from the base class, and the layout is handed to it in
		// onActivityCreated.
		this.inflater = inflater;
		//Inflate the fragment layout
		view = inflater.inflate(R.layout.mcommerce_product_details_fragment_layout, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}	
	
	@Override
	public void onStart() {		
		// Logged on every start, so returning to this screen counts as another screen view.
		GoogleAnalyticsManager.logScreen(getActivity(), "mCommerce - Product Details");		
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		// Only a task still running is cancelled; a finished task is left alone, and its callback
		// already checks visibility before touching views.
		if (getProductDetailsTask != null && getProductDetailsTask.getStatus() == AsyncTask.Status.RUNNING) {
		    getProductDetailsTask.cancelTask();
		    getProductDetailsTask = null;
		}
		super.onDestroy();
	}
}
