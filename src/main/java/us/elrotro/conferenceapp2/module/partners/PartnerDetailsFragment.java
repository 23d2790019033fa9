/*
 * Shows one partner's detail page as a ListView whose rows are the partner's products. A header
 * holds the logo, name, description and products label, and a footer holds the contact and social
 * sections. onCreate loads the partner and its color, onCreateView finds every view, and
 * onActivityCreated attaches the header and footer and calls generate to fill them, so these must
 * run in that order. Each onResume refetches products and re-reads them from ProductModel.
 * ConfigurationManager notifications rebuild the fragment, or show a deleted-content dialog once
 * the partner or module is gone.
 */
package us.elrotro.conferenceapp2.module.partners;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.products.GetPartnerProductsAsyncTask;
import us.elrotro.conferenceapp2.module.products.ProductDetailsFragment;
import us.elrotro.conferenceapp2.module.products.ProductModel;
import us.elrotro.conferenceapp2.module.products.ProductsListAdapter;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class PartnerDetailsFragment extends BaseNormalFragment implements Observer {

	public static final String TAG = PartnerDetailsFragment.class.getName();
	public static final String EXTRA_PARTNER_ID = "partner_id";

	/**
	 * Read from the fragment arguments under EXTRA_PARTNER_ID. It drives the partner lookup, both
	 * product queries, the network task and the existence check in update.
	 */
	private String partnerId;

	private ListView listView;
	private ImageView logoIv;
	private CustomTextView descriptionTv;

	// Social
	private ImageView fbSocialIv;
	private ImageView twSocialIv;
	private ImageView lnSocialIv;
	private ImageView gplusSocialIv;
	private ImageView ytSocialIv;
	private ImageView instaSocialIv;

	// contact
	private CustomTextView mailTv, phoneTv, websiteTv;

	// Description Header
	private View descriptionHeader;
	private View descriptionHeaderBar;
	private CustomTextView descriptionHeaderTv;

	// Product Header
	private View productsHeader;
	private View productsHeaderBar;
	private CustomTextView productsHeaderTv;

	// Social Header
	private View socialHeader;
	private View socialHeaderBar;
	private CustomTextView socialHeaderTv;

	// Contact Header
	private View contactHeader;
	private View contactHeaderBar;
	private CustomTextView contactHeaderTv;

	// Layout
	private View socialLayout, emailLayout, phoneLayout, websiteLayout;

	private TextView partnerNameTv;

	private PartnerModel partner;

	private View listViewHeader;
	private View listViewFooter;
	/**
	 * Hex color string passed to every Color.parseColor call here. It tints all four section
	 * header bars and the contact text colors.
	 */
	private String color;
	private ProductsListAdapter listAdapter;
	/**
	 * Starts empty and is replaced, never mutated, by generate and by the fetch callback. The item
	 * click listener reads this field, so it indexes the newest list.
	 */
	private List<ProductModel> products = new ArrayList<>();
	/**
	 * Held so onDestroy can cancel it while it is still running.
	 */
	private GetPartnerProductsAsyncTask getProductsTask;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
		Bundle args = getArguments();
		if(args != null){
			partnerId = args.getString(EXTRA_PARTNER_ID);
		}
		// Later steps call partner's getters directly, so partnerId must name an existing partner.
		partner = PartnerModel.getWithColor(partnerId);
		// Fall back to the default color when the partner has none
		color = !partner.getColor().isEmpty() ? partner.getColor() : "#119dda";
		actionBarHelper.setTitle(partner.getName());
		// Paired with deleteObserver in onDestroy, so update can run at any point between creation
		// and destruction.
		ConfigurationManager.getInstance().addObserver(this);
		setHasOptionsMenu(true);
	}

	/**
	 * Needs the views found in onCreateView and the partner and color from onCreate. Every getter
	 * is compared with "" directly, so each must return a non-null string.
	 */
	public void generate() {
		if(!partner.getDescription().equals("")){
			descriptionHeaderBar.setBackgroundColor(Color.parseColor(color));
			descriptionHeaderTv.setText(getString(R.string.partners_description_label).toUpperCase());
			descriptionTv.setText(partner.getDescription());
		}else{
			descriptionHeader.setVisibility(View.GONE);
			descriptionTv.setVisibility(View.GONE);
		}

		// The whole social block disappears only when all six URLs are empty. Otherwise
		// setUpSocialButtons hides the individual icons.
		if(partner.getTwitterUrl().equals("") && partner.getFacebookUrl().equals("") && partner.getLinkedinUrl().equals("") && partner.getGooglePlusUrl().equals("") && partner.getYoutubeUrl().equals("") && partner.getInstagramUrl().equals("")){
			socialLayout.setVisibility(View.GONE);
			socialHeader.setVisibility(View.GONE);
		}else{
			socialHeaderBar.setBackgroundColor(Color.parseColor(color));
			socialHeaderTv.setText(getString(R.string.partners_social_label).toUpperCase());
		}

		// Only the header is hidden here. Each of the three rows below hides its own layout, so
		// with all three values empty the entire contact section vanishes.
		if(partner.getEmail().equals("") && partner.getPhone().equals("") && partner.getWebsite().equals("")){
			contactHeader.setVisibility(View.GONE);
		}else{
			contactHeaderBar.setBackgroundColor(Color.parseColor(color));
			contactHeaderTv.setText(getString(R.string.partners_contact_label).toUpperCase());
		}

		if(!partner.getEmail().equals("")) {
			mailTv.setTextColor(GraphicsUtils.createTextColorSelector(getResources(), Color.parseColor(color)));
			mailTv.setText(partner.getEmail());
		}else{
			emailLayout.setVisibility(View.GONE);
		}

		if(!partner.getPhone().equals("")) {
			phoneTv.setTextColor(GraphicsUtils.createTextColorSelector(getResources(), Color.parseColor(color)));
			phoneTv.setText(partner.getPhone());
		}else{
			phoneLayout.setVisibility(View.GONE);
		}

		if(!partner.getWebsite().equals("")) {
			websiteTv.setTextColor(GraphicsUtils.createTextColorSelector(getResources(), Color.parseColor(color)));
			websiteTv.setText(partner.getWebsite());
		}else{
			websiteLayout.setVisibility(View.GONE);
		}

		// With an empty logo URL nothing is requested, and logoIv keeps whatever its layout
		// defines.
		if(!partner.getLogoUrl().equals("")) {
			logoIv.setBackgroundColor(Color.GREEN);
			imageLoader.displayImage(partner.getLogoUrl(), logoIv, options, new AnimateImageDisplayListener(false));
		}

		partnerNameTv.setText(partner.getName());
		setUpSocialButtons();

		// Each contact handler logs an analytics event, then acts on the text shown in its view,
		// which holds the partner value set above.
		mailTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsManager.logEvent(getActivity(), "Partners - Partner Details - Contact Click", "Email");
				sendMail(mailTv.getText().toString());
			}
		});
		phoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsManager.logEvent(getActivity(), "Partners - Partner Details - Contact Click", "Phone");
				dialNumber(phoneTv.getText().toString());
			}
		});
		websiteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsManager.logEvent(getActivity(), "Partners - Partner Details - Contact Click", "Website");
				startPage(websiteTv.getText().toString());
			}
		});

		// The list is first filled from locally stored products. The network fetch started in
		// onResume replaces this list when it finishes.
		products = ProductModel.getByPartnerId(partnerId);
		listAdapter = new ProductsListAdapter(getActivity(), products, imageLoader, listOptions);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// With the single header added in onActivityCreated, tapping the first product gives
			// index 1, which maps to products.get(0). The footer was added as non-selectable, so
			// it produces no item clicks.
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				// List positions include the header view
				ProductModel product = products.get(index - listView.getHeaderViewsCount());
				if(product != null){
					showProductDetails(product);
				}
			}
		});

		setUpProducts();
	}

	/**
	 * Replaces this fragment and pushes the product page on the back stack, so Back returns here.
	 * The product's module id and id travel as string arguments.
	 */
	private void showProductDetails(ProductModel product){
		ProductDetailsFragment mFrag = new ProductDetailsFragment();
		Bundle args = new Bundle();
		args.putString("moduleId", product.getModuleId());
		args.putString("product_id", product.getId());
		mFrag.setArguments(args);
		CustomFragmentManager.getInstance().replaceAndAddToBackStack(mFrag,
				ProductDetailsFragment.TAG, ProductDetailsFragment.TAG);
	}

	/**
	 * Hands the current list to the adapter and shows the tinted products header only when at
	 * least one product exists. Called from generate and after each fetch.
	 */
	private void setUpProducts(){
		listAdapter.setProducts(products);
		if(products.size() > 0){
			productsHeader.setVisibility(View.VISIBLE);
			productsHeaderBar.setBackgroundColor(Color.parseColor(color));
			productsHeaderTv.setText(getString(R.string.partners_products_label).toUpperCase());
		}else{
			productsHeader.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume while isFragmentVisible is true, including the first resume right
		// after generate.
		if (isFragmentVisible()) {
			getProducts();
		}
		super.onResume();
	}

	private void getProducts(){
		// Without a network connection nothing is fetched and the local list from generate stays
		// in place; no retry is scheduled.
		if (NetworkUtils.isNetworkAvailable()) {
			getProductsTask = new GetPartnerProductsAsyncTask();
			getProductsTask.setComponentId(mModuleId);
			getProductsTask.setPartnerId(partnerId);
			getProductsTask.executeTask(new AsyncTaskListener() {
				@Override
				public void onTaskFinished(Object result) {
					// The result argument is ignored and products are re-read from ProductModel.
					// The visibility check keeps a late callback from rebuilding the list of a
					// fragment that is no longer shown.
					if (isFragmentVisible()) {
						products = ProductModel.getByPartnerId(partnerId);
						setUpProducts();
					}
				}
			});
		}
	}

	private void dialNumber(String phone){
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:"+phone));
		startActivity(intent);
	}

	private void sendMail(String mail){
		try {
			// The message/rfc822 type asks for apps that handle email. If none exists,
			// startActivity throws ActivityNotFoundException, which the catch turns into the error
			// toast.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
			intent.setType("message/rfc822");
			startActivity(intent);
		}catch (Exception e){
			Toast.makeText(getActivity(), getString(R.string.common_mail_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void setUpSocialButtons(){
		// Icons with an empty URL are hidden, yet listeners are attached to all six. Hidden icons
		// receive no taps.
		if(partner.getFacebookUrl().equals("")) fbSocialIv.setVisibility(View.GONE);
		if(partner.getTwitterUrl().equals("")) twSocialIv.setVisibility(View.GONE);
		if(partner.getGooglePlusUrl().equals("")) gplusSocialIv.setVisibility(View.GONE);
		if(partner.getLinkedinUrl().equals("")) lnSocialIv.setVisibility(View.GONE);
		if(partner.getYoutubeUrl().equals("")) ytSocialIv.setVisibility(View.GONE);
		if(partner.getInstagramUrl().equals("")) instaSocialIv.setVisibility(View.GONE);

		// Each handler logs the network name, then opens the URL read from partner at tap time.
		ytSocialIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsManager.logEvent(getActivity(), "Partners - Partner Details - Social Click", "Youtube");
				startPage(partner.getYoutubeUrl());
			}
		});
		instaSocialIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsManager.logEvent(getActivity(), "Partners - Partner Details - Social Click", "Instagram");
				startPage(partner.getInstagramUrl());
			}
		});
		fbSocialIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsManager.logEvent(getActivity(), "Partners - Partner Details - Social Click", "Facebook");
				startPage(partner.getFacebookUrl());
			}
		});
		twSocialIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsManager.logEvent(getActivity(), "Partners - Partner Details - Social Click", "Twitter");
				startPage(partner.getTwitterUrl());
			}
		});
		gplusSocialIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsManager.logEvent(getActivity(), "Partners - Partner Details - Social Click", "GPlus");
				startPage(partner.getGooglePlusUrl());
			}
		});
		lnSocialIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsManager.logEvent(getActivity(), "Partners - Partner Details - Social Click", "LinkedIn");
				startPage(partner.getLinkedinUrl());
			}
		});
	}

	private void startPage(String url){
		try{
			Intent i = new Intent(Intent.ACTION_VIEW);
			if(!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
			i.setData(Uri.parse(url));
			startActivity(i);
		}catch (Exception e){
			Toast.makeText(getActivity(), getString(R.string.common_cannot_open_website), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Header and footer are added before generate sets the adapter, which older ListView
		// versions require. Passing false for isSelectable keeps them out of item clicks and out
		// of the index arithmetic beyond the header count.
		listView.addHeaderView(listViewHeader, null, false);
		listView.addFooterView(listViewFooter, null, false);
		generate();
	}

	@Override
	public void onStart() {
		GoogleAnalyticsManager.logScreen(getActivity(), "Partners - Partner Details");
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.partner_details_fragment_layout, container, false);
		// Inflated with a null parent because ListView attaches them itself in onActivityCreated.
		listViewHeader = inflater.inflate(R.layout.partner_details_list_header, null);
		listViewFooter = inflater.inflate(R.layout.partner_details_list_footer, null);

		listView = (ListView) view.findViewById(R.id.list);

		logoIv = (ImageView) listViewHeader.findViewById(R.id.logo);
		descriptionTv = (CustomTextView) listViewHeader.findViewById(R.id.description_txt);
		partnerNameTv = (TextView) listViewHeader.findViewById(R.id.partner_name);
		descriptionTv.setFont(2);

		descriptionHeader = listViewHeader.findViewById(R.id.description_header_layout);
		// All four section headers share one layout, so each label and bar is looked up inside its
		// own section view under the same ids.
		descriptionHeaderTv = (CustomTextView) descriptionHeader.findViewById(R.id.header_label);
		descriptionHeaderBar = descriptionHeader.findViewById(R.id.header_bar);
		descriptionHeaderTv.setFont(10);

		productsHeader = listViewHeader.findViewById(R.id.products_header_layout);
		productsHeaderTv = (CustomTextView) productsHeader.findViewById(R.id.header_label);
		productsHeaderBar = productsHeader.findViewById(R.id.header_bar);
		productsHeaderTv.setFont(10);

		//footer
		contactHeader = listViewFooter.findViewById(R.id.contact_header_layout);
		contactHeaderTv = (CustomTextView) contactHeader.findViewById(R.id.header_label);
		contactHeaderBar = contactHeader.findViewById(R.id.header_bar);
		contactHeaderTv.setFont(10);

		socialHeader = listViewFooter.findViewById(R.id.social_header_layout);
		socialHeaderTv = (CustomTextView) socialHeader.findViewById(R.id.header_label);
		socialHeaderBar = socialHeader.findViewById(R.id.header_bar);
		socialHeaderTv.setFont(10);

		emailLayout = listViewFooter.findViewById(R.id.email_layout);
		phoneLayout = listViewFooter.findViewById(R.id.phone_layout);
		websiteLayout = listViewFooter.findViewById(R.id.website_layout);
		socialLayout = listViewFooter.findViewById(R.id.social_layout);
		fbSocialIv = (ImageView) listViewFooter.findViewById(R.id.fb_social);
		twSocialIv = (ImageView) listViewFooter.findViewById(R.id.tw_social);
		lnSocialIv = (ImageView) listViewFooter.findViewById(R.id.ln_social);
		gplusSocialIv = (ImageView) listViewFooter.findViewById(R.id.gplus_social);
		ytSocialIv = (ImageView) listViewFooter.findViewById(R.id.yt_social);
		instaSocialIv = (ImageView) listViewFooter.findViewById(R.id.inst_social);
		mailTv = (CustomTextView) listViewFooter.findViewById(R.id.mail);
		phoneTv = (CustomTextView) listViewFooter.findViewById(R.id.phone);
		websiteTv = (CustomTextView) listViewFooter.findViewById(R.id.website);
		mailTv.setFont(1);
		phoneTv.setFont(1);
		websiteTv.setFont(1);

		return view;
	}

	@Override
	public void update(Observable observable, Object o) {
		// On a configuration change, the fragment is rebuilt as a new instance with the same
		// arguments if both its module and its partner still exist. Otherwise the user sees the
		// content-deleted dialog.
		if (observable instanceof ConfigurationManager) {
			if(ModuleModel.get(mModuleId) != null && PartnerModel.get(partnerId) != null){
				CustomFragmentManager.getInstance().refreshFragment(this, new PartnerDetailsFragment(), TAG, getArguments());
			}else{
				UIUtils.showContentDeletedDialog();
			}
		}
	}

	@Override
	public void onDestroy() {
		// The task is cancelled only while RUNNING, and a pending or finished task is left
		// untouched. Removing the observer stops update from reaching this destroyed fragment.
		if(getProductsTask != null){
			if(getProductsTask.getStatus() == AsyncTask.Status.RUNNING){
				getProductsTask.cancelTask();
				getProductsTask = null;
			}
		}
		ConfigurationManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}
}
