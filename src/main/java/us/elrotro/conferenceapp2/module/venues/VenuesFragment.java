/*
 * Shows conference venues as colored pins on a Google map, with a details panel that slides up for
 * the chosen venue. With a venue id argument it shows that one venue and opens its info window.
 * Without one it shows every venue in the visible categories, installs a filter drawer and listens
 * on the event bus for filter changes. The map is built once MapObserver notifies, or on resume
 * when the map fragment exists but has no map. refreshMarkers then fills the shared
 * marker-to-venue table and the camera bounds that the map-loaded callback applies. Closing the
 * panel can open the plans or partners screen once its slide-out animation ends.
 */
package us.elrotro.conferenceapp2.module.venues;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnykov.fab.FloatingActionButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomProgressWheel;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.partners.PartnerModel;
import us.elrotro.conferenceapp2.module.partners.PartnersListFragment;
import us.elrotro.conferenceapp2.module.tutorial.TutorialDialog;
import us.elrotro.conferenceapp2.utils.ImagePreviewDialog;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.CustomAnimationUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectDoubleStateListDrawable;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Observes both ConfigurationManager and MapObserver; update tells the two apart by the
 * observable's type.
 */
public class VenuesFragment extends BaseNormalFragment implements Observer {
	
	public static final String TAG = VenuesFragment.class.getName();
    /**
     * Matched against the request code in onRequestPermissionsResult to spot the location
     * permission answer.
     */
    private final int PERMISSIONS_LOCATION_REQUEST_CODE = 6000;
    /**
     * Progress value used to reset the wheel each time it is stopped or restarted.
     */
    private static final int STEP_DISAPEAR = 0;
	/**
	 * Value viewPosition takes while the details panel is open; showDetailsFromMarker compares
	 * against the literal 2, which equals it.
	 */
	private static final int STEP_MAX = 2;
	
	private View view;
	private View progressView;
	private FloatingActionButton bookingFab;

    private ScrollView detailsView;
    
	private ImageButton mapTerrainBtn;
	
	private View navigationHeaderLayout, descriptionHeaderLayout, plansHeaderLayout, partnersHeaderLayout;
	private View navigationHeaderBar, descriptionHeaderBar, plansHeaderBar, partnersHeaderBar;
	private TextView navigationHeaderTv, plansHeaderTv, partnersHeaderTv, descriptionHeaderTv, navigationLabelTv, showPlansLabelTv, showPartnersLabelTv;
	private ImageView imageIv;
	private TextView nameTv, addressTv, descriptionTv;
    
	private View showPlansButtonDivider;
	private View showPartnersButtonDivider;

	private GoogleMap mMap;
	private SupportMapFragment mapFragment;
	private VenueItemWindowAdapter mapItemAdapter;
	private List<VenueModel> places = new ArrayList<>();
	/**
	 * Maps each marker on the map to its venue; the info window adapter gets this same table. The
	 * keys are invalid after mMap.clear, so refreshMarkers empties it whenever the map is cleared.
	 */
	private HashMap<Marker, VenueModel> maps = new HashMap<Marker, VenueModel>();
	/**
	 * Camera update that fits all current markers; kept so onMapLoaded can apply it when markers
	 * were added before the map finished loading.
	 */
	private CameraUpdate cu;
	private VenueModel selectedMap;
	/**
	 * True from showDetailsFromMarker until hideDetailsView; the back key and info window clicks
	 * check it.
	 */
	private boolean showDetails;
	
	/**
	 * Screen width in pixels, set in initializeMaps and used to center the tapped marker
	 * horizontally.
	 */
	private int displayWidth;
	
	/**
	 * Value in dp; half of it (75 dp) is how far below the top edge the tapped marker is placed.
	 */
	private int mMarginTop = 150;
	
	private int viewPosition = 0;
	
	private CustomProgressWheel progress;
	
    private Button navigationBtn;
    private Button showPlansBtn;
    private Button showPartnersBtn;

	/**
	 * Set in onDetach and cleared in onAttach, so a MapObserver notice does not build the map
	 * while the fragment is detached.
	 */
	private boolean finishing = false;

	/**
	 * Set at the end of onMapReady and cleared in onDetach; it makes onActivityCreated skip the
	 * spinner and update skip initMaps.
	 */
	private boolean mapShowed = false;
	
	/**
	 * Becomes true only when the map has loaded; before that, marker refreshes store cu instead of
	 * moving the camera.
	 */
	private boolean mapCreated = false;

	private FragmentManager fm;
	
	private Animation slideFrmBottom;
	
	public static final String EXTRA_VENUE_ID = "venue_id";
	/**
	 * Null means all-venues mode; a value means single-venue mode.
	 */
	private String mapId;

	/**
	 * True once the details panel is filled; a tap on the transparent layout closes the panel only
	 * then.
	 */
	private boolean showingList = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The venue id is read first because it picks the mode for everything else in this method.
		super.onCreate(savedInstanceState);
        Bundle args = getArguments();
		if (args != null) {
			mapId = args.getString(EXTRA_VENUE_ID);
		}
		if (mapId == null) {
			// List mode only: the filter drawer and the event bus subscription feed onEvent with
			// category visibility changes.
			setUpFiltersDrawer();
			EventBus.getDefault().register(this);
		} else {
			actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
		}
		// Both observers are removed again in onDestroy.
		ConfigurationManager.getInstance().addObserver(this);
		MapObserver.getInstance().addObserver(this);
	}

	private void setUpFiltersDrawer() {
		// The drawer holds a VenuesFilterFragment that receives this fragment's module id under
		// "moduleId".
		actionBarHelper.addRightFlag(ActionBarHelper.RIGHT_MODE_DRAWER);
		VenuesFilterFragment fragm = new VenuesFilterFragment();
		Bundle argss = new Bundle();
		argss.putString("moduleId", mModuleId);
		fragm.setArguments(argss);
		actionBarHelper.setDrawerContent(fragm);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onCreateView has already run, so progress and progressView exist here.
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// The spinner runs only until onMapLoaded hides it; if the map was already shown, it is
		// hidden straight away.
		if (!mapShowed) {
			progress.setProgress(STEP_DISAPEAR);
			progress.spin();
		} else {
			progressView.setVisibility(View.GONE);
			progress.stopSpinning();
			progress.setProgress(STEP_DISAPEAR);
		}
	}

	@Override
	public void onStart() {
		GoogleAnalyticsManager.logScreen(getActivity(), "Venues - Map");
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.venues_fragment, container, false);
		// The root view must be focusable and hold focus to receive the key events handled below.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener( new View.OnKeyListener()
		{
		    @Override
		    public boolean onKey( View v, int keyCode, KeyEvent event )
		    {
		        boolean response = false;
		        // Acts on the key release, not the press, and only while the panel is open;
		        // returning true marks that release as handled.
		        if( ( keyCode == KeyEvent.KEYCODE_BACK ) && event.getAction() != KeyEvent.ACTION_DOWN && isDetailsShown())
		        {
		           	showingList = false;
		    		viewPosition = 0;
		          	hideDetailsView(false, false);
		            response = true;
		        }		         
		        return response;
		    }
		} );
		fm = getChildFragmentManager();
		// The map fragment may already sit in the child manager; when it is null, initMaps creates
		// and attaches one.
		mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);

		// Venue Name, Description, Location, Plan
        detailsView = (ScrollView) view.findViewById(R.id.details_layout);
        navigationHeaderLayout =  detailsView.findViewById(R.id.navigation_header_layout);
        navigationHeaderBar = navigationHeaderLayout.findViewById(R.id.header_bar);
        navigationHeaderTv = (TextView) navigationHeaderLayout.findViewById(R.id.header_label);
        descriptionHeaderLayout =  detailsView.findViewById(R.id.description_header_layout);
        descriptionHeaderBar = descriptionHeaderLayout.findViewById(R.id.header_bar);
        descriptionHeaderTv = (TextView) descriptionHeaderLayout.findViewById(R.id.header_label);
        plansHeaderLayout =  detailsView.findViewById(R.id.plans_header_layout);
        plansHeaderBar = plansHeaderLayout.findViewById(R.id.header_bar);
        plansHeaderTv = (TextView) plansHeaderLayout.findViewById(R.id.header_label);
        partnersHeaderLayout =  detailsView.findViewById(R.id.partners_header_layout);
        partnersHeaderBar = partnersHeaderLayout.findViewById(R.id.header_bar);
        partnersHeaderTv = (TextView) partnersHeaderLayout.findViewById(R.id.header_label);
        imageIv = (ImageView) detailsView.findViewById(R.id.image);
        navigationBtn = (Button) detailsView.findViewById(R.id.navigation_button);
        showPlansBtn = (Button) detailsView.findViewById(R.id.plans_button);
        showPlansLabelTv = (TextView) detailsView.findViewById(R.id.plans_txt);
        showPlansButtonDivider = detailsView.findViewById(R.id.plans_divider);
        showPartnersBtn = (Button) detailsView.findViewById(R.id.partners_button);
        showPartnersLabelTv = (TextView) detailsView.findViewById(R.id.partners_txt);
        showPartnersButtonDivider = detailsView.findViewById(R.id.partners_divider);
        nameTv = (TextView) detailsView.findViewById(R.id.name);
        addressTv = (TextView) detailsView.findViewById(R.id.address);
        descriptionTv = (TextView) detailsView.findViewById(R.id.description_txt);
        navigationLabelTv = (TextView) detailsView.findViewById(R.id.navigation_txt);
        progressView = view.findViewById(R.id.progress_container);
        progress = (CustomProgressWheel) view
				.findViewById(R.id.progress);
		mapTerrainBtn = (ImageButton) view.findViewById(R.id.map_terrain_type_button);
		bookingFab = (FloatingActionButton) view.findViewById(R.id.booking_fab);
		// Hidden until onMapLoaded finds the booking feature turned on.
		bookingFab.hide();
		return view;
	}

	private void setupBookingFab() {
		// The button opens a yes/no dialog; yes opens an external booking page through
		// ACTION_VIEW, and no just cancels the dialog.
		bookingFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
				alertDialog.setTitle(R.string.looking_for_accomodation_title);
				alertDialog.setMessage(getContext().getString(R.string.looking_for_accomodation));
				alertDialog.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.booking.com/?aid=YOUR_AFFILIATE_ID"));
						startActivity(intent);
					}
				});
				alertDialog.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				});
				alertDialog.create().show();
			}
		});
		bookingFab.show();
	}
	
	private void initMaps() {
		// A new map fragment is made only while the main activity exists, is running and is in the
		// foreground; otherwise the method returns and a later MapObserver notice can try again.
		if (mapFragment == null) {
			if (MainFragmentActivity.getActivity() != null && MainFragmentActivity.isRunning() && !MainFragmentActivity.isInBackground()) {
	 			mapFragment = SupportMapFragment.newInstance();
	 			FragmentTransaction ft = fm.beginTransaction().replace(R.id.map, mapFragment);
	 			ft.commit();
	 			// Runs the transaction at once so the fragment is attached before getMapAsync is
	 			// called on it.
	 			fm.executePendingTransactions();
			}
		}
		if (mapFragment == null) {
			return;
		}
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mMap = googleMap;
				// When loading finishes, the stored bounds are applied and zoom is capped at 15. A
				// single venue gives zero-size bounds that would otherwise zoom in as far as the
				// map allows.
				mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
					@Override
					public void onMapLoaded() {
						mapCreated = true;
						if (cu != null && places.size() > 0) {
							mMap.moveCamera(cu);
							if (mMap.getCameraPosition().zoom > 15) {
								mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
							}
						}
						ConfigModel config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
						// A booking feature flag of exactly 1 turns on the booking button.
						if (config.getBookingFeature() == 1) {
							setupBookingFab();
						}
						hidePorgress();
					}
				});
				// The adapter must exist before initializeMaps, because refreshMarkers calls
				// mapItemAdapter.updateMaps.
				mapItemAdapter = new VenueItemWindowAdapter(getActivity(), imageLoader, maps);
				initializeMaps();
				mMap.setInfoWindowAdapter(mapItemAdapter);
				// Returning false keeps the default behavior: the info window opens and the camera
				// centers on the marker.
				mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						return false;
					}
				});
				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					
					@Override
					public void onInfoWindowClick(Marker marker) {
						VenueModel map = maps.get(marker);
						if (map != null) {
							// The panel opens if the venue has a description, an address, a photo
							// or plans. Otherwise the tap goes straight to navigation, and a venue
							// with only partners also goes there.
							if ((map.getDescription()!=null && !map.getDescription().equals(""))||
									(map.getAddress()!=null && !map.getAddress().equals("")) ||
									(map.getPhotoUrl()!=null && !map.getPhotoUrl().equals("")) ||
									map.isHasPlans()) {
								if (!isDetailsShown()) {
									showDetailsFromMarker(marker);
								}
							} else {
								startNavigation(map);
							}
						}
					}
				});
				
				mapTerrainBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mMap!=null) {
							// Switches only between normal and satellite; any other map type is
							// left as it is.
							if (mMap.getMapType()==GoogleMap.MAP_TYPE_NORMAL) {
					        	mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					        }else if (mMap.getMapType()==GoogleMap.MAP_TYPE_SATELLITE) {
					        	mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					        }
						}
					}
				});

				// Set after all listeners are wired, so a repeat MapObserver notice does not
				// rebuild the map.
				mapShowed = true;
			}

			
		});
		
		
	}

	private void hidePorgress() {
		// Fades out the wheel; only when the animation ends is the container hidden and the wheel
		// stopped and reset.
		AnimationSet outAnim = CustomAnimationUtils
				.alphaAndHideAnimation();
		outAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				progressView.setVisibility(View.GONE);
				progress.stopSpinning();
				progress.setProgress(STEP_DISAPEAR);
				
			}
		});
		progress.startAnimation(outAnim);
	}
	
	private void initializeMaps() {
		
		// Reads the display size on each call; only the width is kept, for the marker centering in
		// showDetailsFromMarker.
		Point size = new Point();
		WindowManager w = getActivity().getWindowManager();
		w.getDefaultDisplay().getSize(size);
		
		displayWidth = size.x;

		
		if (mMap!=null) {

			UiSettings settings = mMap.getUiSettings();
			settings.setAllGesturesEnabled(true);
			settings.setCompassEnabled(false);
			settings.setZoomControlsEnabled(true);
			// If neither fine nor coarse location is granted, fine location is requested and the
			// my-location layer stays off. A later grant calls this method again, which also
			// rebuilds every marker.
			if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{
						android.Manifest.permission.ACCESS_FINE_LOCATION
				}, PERMISSIONS_LOCATION_REQUEST_CODE);
			} else {
				mMap.setMyLocationEnabled(true);
			}
			mMap.setIndoorEnabled(true);
			settings.setMyLocationButtonEnabled(true);
			refreshMarkers();
		}
	}

	/**
	 * permissions[i] pairs with grantResults[i]; only a grant of fine location starts
	 * re-initialization.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSIONS_LOCATION_REQUEST_CODE) {
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int grantResult = grantResults[i];
				if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION) && grantResult == PackageManager.PERMISSION_GRANTED) {
					initializeMaps();
				}
			}
		}
	}

	@Override
	public void onResume() {

        super.onResume();
		// Retries the map set-up when the fragment exists but the async map never arrived, for
		// example after a resume.
		if (mapFragment != null && mMap == null) {
			initMaps();
		}
		if (mapId != null) {
			MapObserver.canInitialize();
		}
	}
	
	@Override
	public void onDestroy() {
		// Undoes the registrations from onCreate and clears the drawer content while the main
		// activity exists.
		ConfigurationManager.getInstance().deleteObserver(this);
		MapObserver.getInstance().deleteObserver(this);
		EventBus.getDefault().unregister(this);
		if (MainFragmentActivity.getActivity() != null) {
			MainFragmentActivity.clearDrawerContent();
		}
		super.onDestroy();
	}

	private void navigationNotFound() {
		Toast.makeText(getActivity(), getString(R.string.venues_navigation_not_found), Toast.LENGTH_SHORT).show();
	}

	private void startNavigation(VenueModel map) {
		GoogleAnalyticsManager.logEvent(getActivity(), "Venues - Map - Navigation", null);
		try {
			// Builds a navigation URI from the venue's coordinates. Any exception from
			// startActivity, such as no app handling the URI, becomes a short toast.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+map.getLatitude()+","+map.getLongitude()+")"));
			startActivity(intent);
		} catch (Exception e) {
			navigationNotFound();
		}
	}
	
	private void showPlans(VenueModel map) {
		GoogleAnalyticsManager.logEvent(getActivity(), "Venues - Map - Plans", null);
        // The plans screen gets the module id and this venue's id and replaces the current screen,
        // with a back stack entry.
        VenuePlansFragment mFrag = new VenuePlansFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", mModuleId);
        args.putString(VenuesFragment.EXTRA_VENUE_ID, map.getId());
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, VenuePlansFragment.TAG, VenuePlansFragment.TAG);
	}
	
	private void showPartners(VenueModel map) {
		GoogleAnalyticsManager.logEvent(getActivity(), "Venues - Map - Plans", null);
        PartnersListFragment mFrag = new PartnersListFragment();
        Bundle args = new Bundle();
		// partners ids is a comma-separated list. The module id comes from the first partner only,
		// so "12,34" uses partner "12"; the whole list is passed on as "partners_ids".
		args.putString("moduleId", PartnerModel.get(map.getPartnersIds().split(",")[0]).getModuleId());
        args.putString("partners_ids", map.getPartnersIds());
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, PartnersListFragment.TAG, PartnersListFragment.TAG);
	}
	
	private boolean isDetailsShown() {
		return showDetails;
	}
	
	private void showDetailsFromMarker(Marker marker) {
		GoogleAnalyticsManager.logEvent(getActivity(), "Venues - Map - Details", null);
		// The info window is hidden so it does not overlap the panel that slides up.
		marker.hideInfoWindow();
		int xposition;
		int yposition;
		
		// Does nothing while the panel is already open (viewPosition equals STEP_MAX); the close
		// paths reset it to 0.
		if (viewPosition!=2) {
			detailsView.scrollTo(0, 0);
			
			viewPosition = STEP_MAX;
			selectedMap = maps.get(marker);
			GoogleAnalyticsManager.logEvent(getActivity(), "Venues - Map - Details", null);
			showDetails = true;
			
			slideFrmBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
			detailsView.setVisibility(View.VISIBLE);
			detailsView.setAnimation(slideFrmBottom);
			slideFrmBottom.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});
			
			// Scrolls the camera so the marker ends up centered horizontally and 75 dp from the
			// top. For example, with the marker at (900, 1200), a 1080 px wide screen and density
			// 3, the call is scrollBy(360, 975).
			Projection projection = mMap.getProjection();
			Point point = projection.toScreenLocation(marker.getPosition());
			yposition = point.y;
			xposition = point.x;
			int halfmargin = mMarginTop / 2;
			mMap.animateCamera(CameraUpdateFactory.scrollBy(xposition-(displayWidth/2), yposition-getPixels(halfmargin)), 300, null);
			
			// selectedMap is null if the marker has no entry in maps; the panel is then shown
			// without refreshing its contents.
			if (selectedMap!=null)
				setUpDetailsView();
		} 
		
		
	}
	
	private void setUpDetailsView() {
		// Each optional section is shown only when its data exists. Header bars use the venue's
		// color string through Color.parseColor.
		nameTv.setText(selectedMap.getName());
		addressTv.setText(selectedMap.getAddress());
		if (selectedMap.getDescription() != null && !selectedMap.getDescription().equals("")) {
			descriptionHeaderLayout.setVisibility(View.VISIBLE);
			descriptionTv.setVisibility(View.VISIBLE);
			descriptionTv.setText(selectedMap.getDescription());
			descriptionHeaderTv.setText(getString(R.string.venues_description_label));
			descriptionHeaderBar.setBackgroundColor(Color.parseColor(selectedMap.getColor()));
		} else {
			descriptionHeaderLayout.setVisibility(View.GONE);
			descriptionTv.setVisibility(View.GONE);
		}
		if (selectedMap.isHasPlans()) {
			showPlansBtn.setVisibility(View.VISIBLE);
			showPlansButtonDivider.setVisibility(View.VISIBLE);
			showPlansLabelTv.setVisibility(View.VISIBLE);
			plansHeaderLayout.setVisibility(View.VISIBLE);
			plansHeaderBar.setBackgroundColor(Color.parseColor(selectedMap.getColor()));
			plansHeaderTv.setText(getString(R.string.venues_plans_label));
			// Listeners are set again on every fill and replace the previous ones, so each closure
			// always reads the current selectedMap.
			showPlansBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showingList = false;
					viewPosition = 0;
					// Closes the panel first; hideDetailsView opens the plans screen only after
					// the slide-out animation ends.
					hideDetailsView(true, false);
					
				}
			});
			showPlansLabelTv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch on the text label is forwarded to the button, so label and button
					// react as one control.
					showPlansBtn.dispatchTouchEvent(event);
					return false;
				}
			});
			showPlansBtn.setBackground(new PressedEffectDoubleStateListDrawable
					(GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_plan_01, getResources().getColor(R.color.gray_color)),
							GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_plan_02, getResources().getColor(R.color.gray_color))));
		} else {
			showPlansBtn.setVisibility(View.GONE);
			showPlansButtonDivider.setVisibility(View.GONE);
			showPlansLabelTv.setVisibility(View.GONE);
			plansHeaderLayout.setVisibility(View.GONE);
		}
		
		if (selectedMap.getPartnersIds() != null && !selectedMap.getPartnersIds().isEmpty()) {
			showPartnersBtn.setVisibility(View.VISIBLE);
			showPartnersButtonDivider.setVisibility(View.VISIBLE);
			showPartnersLabelTv.setVisibility(View.VISIBLE);
			partnersHeaderLayout.setVisibility(View.VISIBLE);
			partnersHeaderBar.setBackgroundColor(Color.parseColor(selectedMap.getColor()));
			partnersHeaderTv.setText(getString(R.string.venues_partners_label));
			showPartnersBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showingList = false;
					viewPosition = 0;
					// Same as plans, but the second flag opens the partners list after the
					// animation.
					hideDetailsView(false, true);

				}
			});
			showPartnersLabelTv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showPartnersBtn.dispatchTouchEvent(event);
					return false;
				}
			});
			showPartnersBtn.setBackground(new PressedEffectDoubleStateListDrawable
					(GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_info_01, getResources().getColor(R.color.gray_color)),
							GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_info_02, getResources().getColor(R.color.gray_color))));
		} else {
			showPartnersBtn.setVisibility(View.GONE);
			showPartnersButtonDivider.setVisibility(View.GONE);
			showPartnersLabelTv.setVisibility(View.GONE);
			partnersHeaderLayout.setVisibility(View.GONE);
		}

		navigationHeaderTv.setText(getString(R.string.venues_navigation_label));
		
		if (selectedMap.getPhotoUrl() != null && !selectedMap.getPhotoUrl().equals("")) {
			imageIv.setVisibility(View.VISIBLE);
			imageIv.setBackgroundColor(Color.parseColor(selectedMap.getColor()));
			// The image loads asynchronously with the inherited loader; a tap opens a full preview
			// with the same URL and color.
			imageLoader.displayImage(selectedMap.getPhotoUrl(), imageIv, options, new AnimateImageDisplayListener(true));
			imageIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImagePreviewDialog dialog = new ImagePreviewDialog(getActivity(), selectedMap.getPhotoUrl(), Color.parseColor(selectedMap.getColor()));
    	        	dialog.show();
				}
			});
		} else {
			imageIv.setVisibility(View.GONE);
		}
		
		
		navigationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startNavigation(selectedMap);
			}
		});
		
		navigationLabelTv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				navigationBtn.dispatchTouchEvent(event);
				return false;
			}
		});
		
		navigationHeaderBar.setBackgroundColor(Color.parseColor(selectedMap.getColor()));
		
		navigationBtn.setBackground(new PressedEffectDoubleStateListDrawable
				(GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_navi_01, getResources().getColor(R.color.gray_color)),
						GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_navi_02, getResources().getColor(R.color.gray_color))));

		// Touches on the transparent area close the panel only while showingList is true;
		// otherwise they fall through.
		detailsView.findViewById(R.id.transparent_layout).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean response = false;
				if (showingList)
				{
					showingList = false;
					viewPosition = 0;
					hideDetailsView(false, false);
					response = true;
				}				
				return response;
			}
		});
		// Set last, after every listener is in place, so the transparent area can close the panel
		// from now on.
		showingList = true;
	}
	
	protected void hideDetailsView(final boolean showPlans, final boolean showPartners) {
		// The panel becomes invisible and showDetails false at once. Recentering the camera on the
		// venue and opening another screen wait until the animation ends. If both flags are set,
		// plans wins. selectedMap stays set after closing.
		Animation slideOutBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
		slideOutBottom.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
				if (selectedMap!=null)
					mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(selectedMap.getLatitude(), selectedMap.getLongtitude())), 300, null);
				
				if (showPlans) {
					showPlans(selectedMap);
				} else if (showPartners) {
					showPartners(selectedMap);
				}
				
			}
		});
		detailsView.setAnimation(slideOutBottom);
		detailsView.setVisibility(View.INVISIBLE);

		showDetails = false;
	}
	
	/**
	 * Rounds down by casting; for example 75 dp at density 2.0 gives 150 px.
	 */
	public int getPixels(int dpValue) {
		// Converts dp to pixels
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
		return px;
	}
	
	@Override
	public void onDetach() {
		finishing = true;
		mapShowed = false;
		super.onDetach();
	}
	@Override
	public void onAttach(Activity activity) {
		finishing = false;
		super.onAttach(activity);
	}
		
	@Override
	public void update(Observable observable, Object data) {
		// Configuration changes either report the module as deleted, when ModuleModel no longer
		// has it, or redraw all markers if the map exists.
		if (observable instanceof ConfigurationManager) {
			if (ModuleModel.get(mModuleId)==null) {
				UIUtils.showContentDeletedDialog();
			} else {
				if (mapFragment!=null && mMap!=null) {
					mMap.clear();
					refreshMarkers();
				}
			}
		} else if (observable instanceof MapObserver && !finishing && !mapShowed) {
			initMaps();
			if (MainUserModel.getInstance().showMapTutorial()) {
				TutorialDialog tutorialDialog = TutorialDialog.newInstance("maps_tutorial_type");
				tutorialDialog.show(getChildFragmentManager(), TutorialDialog.TAG);
			}
		}
	}
	
	private void refreshVisibleMarkers(VenueCategoryItem item) {
		// Saves the category visibility under the item's name first, so the rebuild in
		// refreshMarkers reads the new filter.
		VenueCategoryModel.setVisibilityForType(item.getName(), item.isChecked());
		if (mMap != null) {
			refreshMarkers();
		}
	}
	
	private void refreshMarkers() {
		// Requires mMap to be non-null. The lists and the map are cleared together because markers
		// from an earlier draw are no longer valid keys.
		places.clear();
		maps.clear();
		mMap.clear();
		if (mapId != null) {
			addMarker();
		} else {
			addMarkers();
		}
	}

	private void addMarker() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Single-venue mode: the pin is tinted with the color of the venue's category, and the
		// bounds cover just that one point.
		VenueModel place = VenueModel.getWithColor(mapId);
		places.add(place);
		final Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(place.getLatitude(), place.getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(GraphicsUtils.maskingImage(getResources(), R.drawable.droid_pin_clean, R.drawable.droid_pin_mask, Color.parseColor(VenueCategoryModel.get(place.getCategoryId()).getColor())))));
		maps.put(marker, place);
		builder.include(marker.getPosition());
		LatLngBounds bounds = builder.build();
		int padding = (int) getResources().getDimension(R.dimen.map_padding);
		cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
		mapItemAdapter.updateMaps(maps);
		// Before the map has loaded, cu is only stored and onMapLoaded applies it.
		if (mapCreated && cu != null) {
			mMap.moveCamera(cu);
		}
		// Posting to the current thread's looper opens the info window on a later message, after
		// this method and its camera move have run.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				marker.showInfoWindow();
			}
		});
	}

	private void addMarkers() {
		// Venues come grouped by visible category in the map's insertion order; each pin icon is
		// picked by category type from MAP_CATEGORIES_ICONS.
		LinkedHashMap<VenueCategoryModel, ArrayList<VenueModel>> visibleCategory = VenueModel.getAllVisible(mModuleId);
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Map.Entry<VenueCategoryModel, ArrayList<VenueModel>> categories : visibleCategory.entrySet()) {
			ArrayList<VenueModel> placesForCategory = categories.getValue();
			for (VenueModel place : placesForCategory) {
				places.add(place);
				Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(place.getLatitude(), place.getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(GraphicsUtils.maskingImage(getResources(), Constant.MAP_CATEGORIES_ICONS.get(categories.getKey().getType()), R.drawable.droid_pin_mask, Color.parseColor(categories.getKey().getColor())))));
				maps.put(marker, place);
				builder.include(marker.getPosition());
			}
		}
		// LatLngBounds.Builder.build throws when no point was included, so bounds are built only
		// when at least one venue was added.
		if (places.size() > 0) {
			LatLngBounds bounds = builder.build();
			int padding = (int) getResources().getDimension(R.dimen.map_padding);
			cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
		}
		if (maps.size() > 0) {
			mapItemAdapter.updateMaps(maps);
		}
		// Same zoom cap of 15 as onMapLoaded, so that a small spread of venues does not zoom in
		// too far.
		if (mapCreated && places.size() > 0 && cu != null) {
			mMap.moveCamera(cu);
			if (mMap.getCameraPosition().zoom > 15) {
				mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			}
		}
	}

	/**
	 * Called by the event bus, which is registered only in list mode, when a category filter
	 * changes.
	 */
	public void onEvent(VenueFilterChangeEvent event) {
		VenueCategoryItem item = event.getItem();
		refreshVisibleMarkers(item);
	}
	
}
