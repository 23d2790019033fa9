/*
 * Shows indoor floor maps, lets the user move between floors and select map objects, and starts a
 * route from the user's current location to the selected object. Floor models are read from the
 * database in onCreate. onViewCreated builds the map view, wires its listeners and calls loadMap,
 * which loads the floor at index currentFloor. Selecting an object stores its id in
 * desiredLocationId, lists any partners tagged on it in a bottom panel, and calls startNavigation,
 * which needs both a location with coordinates and a target id. Scan results reach
 * onActivityResult either directly or relayed through update, and the hosting context must
 * implement GalriVoCurrentLocationListener because onAttach casts it.
 */
package us.elrotro.conferenceapp2.module.galrivo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrivo.android.common.sdk.listeners.generic.Action0;
import com.galrivo.android.common.sdk.listeners.generic.Action1;
import com.galrivo.android.common.sdk.model.GalrivoMap;
import com.galrivo.android.common.sdk.model.GalrivoObjectParameters;
import com.galrivo.android.map.sdk.listeners.OnObjectSelectedListener;
import com.galrivo.android.map.sdk.view.GalrivoMapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;
import jim.h.common.android.lib.zxing.integrator.IntentResult;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.galrivo.GalriVoCurrentLocationListener;
import us.elrotro.conferenceapp2.module.galrivo.MyMapViewConfig;
import us.elrotro.conferenceapp2.module.galrivo.db.GalriVoDbHelper;
import us.elrotro.conferenceapp2.module.galrivo.model.CurrentLocation;
import us.elrotro.conferenceapp2.module.galrivo.model.GalrivoMapModel;
import us.elrotro.conferenceapp2.module.partners.PartnerDetailsFragment;
import us.elrotro.conferenceapp2.module.partners.PartnerModel;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.GalriVoUtils;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class GalriVoFragment extends BaseProgressFragment implements Observer, GalriVoPartnersAdapter.OnExhibitorLocationClickListener {

    /**
     * Floor index used when a saved state has no stored floor.
     */
    private static final int DEFAULT_FLOOR = 0;
    /**
     * Bundle keys under which onSaveInstanceState stores the target id and floor index, read back
     * in onViewCreated.
     */
    private static final String KEY_DESIRED_LOCATION_ID = "KEY_DESIRED_LOCATION_ID";
    private static final String KEY_CURRENT_FLOOR = "key_current_floor";
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult to
     * start the scan once permission is granted.
     */
    public static final int PERMISSIONS_CAMERA_REQUEST_CODE = 123;

    private ImageView back, forward;
    private View myLocation, partnerListContainer, partnerQrCheck;
    private ViewStub emptyView;
    private View view;
    private TextView floorName;
    private RecyclerView partnersList;
    /**
     * Location adjusted to the current map, set from a scan result or by updateCurrentLocation;
     * startNavigation needs its coordinates.
     */
    private CurrentLocation currentLocation;
    /**
     * Floors in list order; the element at currentFloor is the one shown.
     */
    private List<GalrivoMapModel> galrivoMapModels;
    /**
     * Id of the map object to route to; set by a selection, by resolving the host's tag when a map
     * loads, or from saved state.
     */
    private String desiredLocationId;
    /**
     * Index into galrivoMapModels, changed by one per arrow tap; loadMap hides the arrow that
     * would step past either end.
     */
    private int currentFloor;
    /**
     * Set when request 19 returns result 167 and consumed once by onResume to open the partner
     * list.
     */
    private boolean shouldShowPartners;
    /**
     * Created the first time partners are shown and reused afterwards.
     */
    private GalriVoPartnersAdapter galriVoPartnersAdapter;
    /**
     * The host context, cast in onAttach; it supplies the desired tag and stored locations and
     * receives location updates.
     */
    private GalriVoCurrentLocationListener galriVoCurrentLocationListener;

    /**
     * Null until onViewCreated creates it, which is why loadMap, onActivityResult and
     * hidePartnerInfo check it.
     */
    GalrivoMapView galrivoMapView;

    public static GalriVoFragment create() {
        return new GalriVoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement the interface, so the fragment
        // can only be attached to such a host.
        galriVoCurrentLocationListener = (GalriVoCurrentLocationListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarHelper.setRightFlag(ActionBarHelper.RIGHT_MODE_SEARCH_ICON);
        // The search icon opens the partner list with isCurrentLocation false.
        actionBarHelper.setOnSearchIconClickedListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showPartners(false);
                return true;
            }
        });
        // Both observer registrations are removed in onDestroy, so update can arrive at any point
        // between these two calls.
        ConfigurationManager.getInstance().addObserver(this);
        setHasOptionsMenu(true);
        // Floors are read once per fragment creation; a configuration update does not reload them.
        galrivoMapModels = GalriVoDbHelper.getAllMaps();
        OnActivityResultObserver.getInstance().addObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept in the field while the base class returns its own wrapper
        // view; onActivityCreated then places this layout into that wrapper with setContentView.
        view = inflater.inflate(R.layout.fragment_indoor_way, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(view);
        setContentShown(true);
        emptyView = (ViewStub) view.findViewById(R.id.empty_view);
        setupEmptyView(emptyView, getString(R.string.events_agenda_empty), R.drawable.empty_standard);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lookups use the field this.view, the layout inflated in onCreateView, not the parameter,
        // which is the view the base class returned.
        back = (ImageView) this.view.findViewById(R.id.fragment_indoor_way_arrow_left);
        forward = (ImageView) this.view.findViewById(R.id.fragment_indoor_way_arrow_right);
        floorName = (TextView) this.view.findViewById(R.id.fragment_indoor_way_floor);
        partnersList = (RecyclerView) this.view.findViewById(R.id.fragment_indoor_way_partner_container_list);
        partnerListContainer = this.view.findViewById(R.id.fragment_indoor_way_partner_container);
        myLocation = this.view.findViewById(R.id.fragment_indoor_way_my_location);
        partnerQrCheck = this.view.findViewById(R.id.fragment_indoor_way_qr_check);

        FrameLayout mapContainer = (FrameLayout) this.view.findViewById(R.id.map_container);
        galrivoMapView = new GalrivoMapView(getActivity(), new MyMapViewConfig(getContext()));

        mapContainer.addView(galrivoMapView);

        // When a map finishes loading, a non-null tag from the host replaces desiredLocationId
        // with the id it resolves to on that map; otherwise the restored or earlier selected id is
        // selected again.
        galrivoMapView.setOnMapLoadCompletedListener(new Action1<GalrivoMap>() {
            @Override
            public void onAction(GalrivoMap galrivoMap) {
                String desiredLocationTag = galriVoCurrentLocationListener.getDesiredLocationTag();
                if (desiredLocationTag != null) {
                    desiredLocationId = GalriVoUtils.getIdFromTag(galrivoMap, desiredLocationTag);
                }
                if (desiredLocationId != null) {
                    galrivoMapView.getSelection().selectObject(desiredLocationId);
                }
            }
        });

        galrivoMapView.setOnMapLoadFailedListener(new Action0() {
            @Override
            public void onAction() {
                Toast.makeText(getContext(), getString(R.string.loading_map_error), Toast.LENGTH_SHORT).show();
            }
        });

        galrivoMapView.getSelection().setOnObjectSelectedListener(new OnObjectSelectedListener() {

            @Override
            public void onObjectSelected(GalrivoObjectParameters iObjectParameters) {
                // The id is stored before startNavigation runs so the route targets this object.
                desiredLocationId = iObjectParameters.getId();
                Set<String> tags = iObjectParameters.getTags();
                List<String> places = new ArrayList<>();
                // Only tags containing "partner:" are kept; showPartnerInfo takes the text after
                // the first colon as a partner id, so "partner:42" looks up partner "42".
                for (String t : tags) {
                    if (t.contains("partner:")) {
                        places.add(t);
                    }
                }

                showPartnerInfo(places);
                startNavigation();
            }

            @Override
            public boolean canObjectBeSelected(GalrivoObjectParameters iObjectParameters) {
                // Objects of type "inaccessible" cannot be selected; every other type can.
                if ("inaccessible".equals(iObjectParameters.getType())) {
                    return false;
                }
                return true;
            }

            @Override
            public void onSelectionCleared() {
                hidePartnerInfo();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running route is stopped before the floor changes; loadMap then deselects
                // and loads the new floor. loadMap hides this arrow on floor 0, which keeps the
                // index from going negative.
                galrivoMapView.getNavigation().stop();
                currentFloor--;
                loadMap();
            }
        });

        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadMap hides this arrow on the last floor, so the index stays below the list
                // size.
                galrivoMapView.getNavigation().stop();
                currentFloor++;
                loadMap();
            }
        });

        partnerQrCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With QR enabled, a tap starts a scan, asking for camera permission first if
                // needed. Otherwise the fragment is detached and reattached and onActivityResult
                // is called directly with 19 and 167, which sets shouldShowPartners. The
                // transaction is committed asynchronously, so the flag is already set when the
                // reattach reaches onResume, which then opens the partner list with
                // isCurrentLocation true.
                if (GalriVoDbHelper.getGalriVoComponent().getQrVisibility()) {
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, PERMISSIONS_CAMERA_REQUEST_CODE);

                    }else {
                        IntentIntegrator.initiateScan(getActivity(), null, null, null, getString(R.string.background_text), true);
                    }
                } else {
                    getActivity().getSupportFragmentManager().beginTransaction().detach(GalriVoFragment.this).attach(GalriVoFragment.this).commit();
                    onActivityResult(19, 167, null);
                }
            }
        });

        // The my-location button exists only when QR is enabled and follows the same
        // permission-then-scan path.
        if (GalriVoDbHelper.getGalriVoComponent().getQrVisibility()) {
            myLocation.setVisibility(View.VISIBLE);
            myLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, PERMISSIONS_CAMERA_REQUEST_CODE);
                    } else {
                        IntentIntegrator.initiateScan(getActivity(), null, null, null, getString(R.string.background_text), true);
                    }
                }
            });
        } else {
            myLocation.setVisibility(View.GONE);
        }

        // Restored values override the field defaults; without saved state, currentFloor keeps its
        // current value.
        if (savedInstanceState != null) {
            currentFloor = savedInstanceState.getInt(KEY_CURRENT_FLOOR, DEFAULT_FLOOR);
            desiredLocationId = savedInstanceState.getString(KEY_DESIRED_LOCATION_ID);
        }

        // The map loads only after all listeners are attached, so the load-completed callback is
        // already in place.
        loadMap();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One permission was requested, so only the first grant result is checked. Granting it
        // starts the scan; a denial does nothing.
        if (requestCode == PERMISSIONS_CAMERA_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            IntentIntegrator.initiateScan(getActivity(), null, null, null, getString(R.string.background_text), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 19 is handled. A cancel does nothing, result code 167 flags the
        // partner list, and any other result code is parsed as a scan result.
        switch (requestCode) {
            case 19:
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        break;
                    case 167:
                        shouldShowPartners = true;
                        break;
                    default:
                        IntentResult scanResult =
                                IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                        if (scanResult != null) {
                            String result = scanResult.getContents();
                            if (result != null) {
                                CurrentLocation currentLocation = new CurrentLocation();
                                currentLocation.setComponentId(mModuleId);
                                // The scanned text is turned into an id by getIdFromUrl, looked up
                                // as a QR code record, and that record's id is stored as the
                                // location's qr.
                                currentLocation.setQr(String.valueOf(GalriVoDbHelper.getQrCode(GalriVoUtils.getIdFromUrl(result)).getId()));
                                if (galrivoMapView != null) {
                                    // The scanned location is adjusted to the current map, kept,
                                    // and passed to the host, where updateCurrentLocation can find
                                    // it again.
                                    this.currentLocation = GalriVoUtils.adjustLocationData(galrivoMapView.getCurrentMap(), currentLocation);
                                    galriVoCurrentLocationListener.updateCurrentLocation(this.currentLocation);
                                }
                                // Called even without a map view; startNavigation then returns
                                // early.
                                startNavigation();
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // On a configuration change, a module that no longer exists shows the deleted-content
        // dialog; otherwise onResume runs again, which also consumes shouldShowPartners.
        if (o instanceof ConfigurationManager) {
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                onResume();
            }
        } else if (o instanceof OnActivityResultObserver && arg instanceof ActivityResult) {
            ActivityResult object = (ActivityResult) arg;
            onActivityResult(object.requestCode, object.resultCode, object.intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldShowPartners) {
            // The flag is cleared before showing, so one flag opens the list only once.
            shouldShowPartners = false;
            showPartners(true);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops updates from arriving during teardown.
        ConfigurationManager.getInstance().deleteObserver(this);
        OnActivityResultObserver.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_FLOOR, currentFloor);
        // Stored with putSerializable but read back with getString, which works because the value
        // is a String.
        outState.putSerializable(KEY_DESIRED_LOCATION_ID, desiredLocationId);
    }

    /**
     * Each place tag is turned into a partner id by taking the text after its first colon. Unknown
     * ids are skipped, and if nothing resolves the panel is hidden.
     */
    private void showPartnerInfo(List<String> places) {
        if (places != null && !places.isEmpty()) {
            List<PartnerModel> models = new ArrayList<>();
            for (String place : places) {
                String tag = place.substring(place.indexOf(':') + 1);
                PartnerModel partnerModelTmp = PartnerModel.getById(tag);
                if (partnerModelTmp != null) {
                    models.add(partnerModelTmp);
                }
            }
            if (!models.isEmpty()) {
                partnerListContainer.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) partnerListContainer.getLayoutParams();
                // Two or more partners use the big item height; a single partner uses the normal
                // height.
                params.height = getResources().getDimensionPixelSize(models.size() > 1 ? R.dimen.exhibitors_list_item_height_big : R.dimen.exhibitors_list_item_height);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                partnerListContainer.setLayoutParams(params);
                partnersList.setLayoutManager(new LinearLayoutManager(getContext()));
                partnersList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));
                // The adapter is created once; later calls only replace its list through
                // setExhibitors.
                if(galriVoPartnersAdapter == null) {
                    galriVoPartnersAdapter = new GalriVoPartnersAdapter(getContext(), new ArrayList<>(), this);
                }
                partnersList.setAdapter(galriVoPartnersAdapter);
                galriVoPartnersAdapter.setExhibitors(models);

                // The my-location button is moved above the partner panel; hidePartnerInfo puts it
                // back at the bottom-right.
                RelativeLayout.LayoutParams paramsLocation = (RelativeLayout.LayoutParams) myLocation.getLayoutParams();
                paramsLocation.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                paramsLocation.addRule(RelativeLayout.ABOVE, R.id.fragment_indoor_way_partner_container);
                myLocation.setLayoutParams(paramsLocation);
            } else {
                hidePartnerInfo();
            }
        } else {
            hidePartnerInfo();
        }
    }

    @Override
    public void onExhibitorDetailsClicked(PartnerModel partnerModel) {
        showExhibitorPartnerDetails(partnerModel);
    }

    private void hidePartnerInfo() {
        // Acts only while the panel is visible. It restores the my-location button to wrap size at
        // the bottom-right, hides the panel and stops navigation, so clearing a selection ends the
        // route.
        if(partnerListContainer.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myLocation.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            params.removeRule(RelativeLayout.ABOVE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            myLocation.setLayoutParams(params);
            myLocation.invalidate();

            partnerListContainer.setVisibility(View.GONE);

            if (galrivoMapView != null) {
                galrivoMapView.getNavigation().stop();
            }
        }
    }

    private void loadMap() {
        // Does nothing before onCreate has read the floors or before onViewCreated has created the
        // map view.
        if (galrivoMapModels == null || galrivoMapView == null) {
            return;
        }

        // Arrow visibility for three floors: index 0 shows forward only, index 2 shows back only,
        // index 1 shows both; with one floor both are hidden.
        if (galrivoMapModels.size() == 1) {
            back.setVisibility(View.INVISIBLE);
            forward.setVisibility(View.INVISIBLE);
        } else if (currentFloor == 0) {
            back.setVisibility(View.INVISIBLE);
            forward.setVisibility(View.VISIBLE);
        } else if (currentFloor == galrivoMapModels.size() - 1) {
            back.setVisibility(View.VISIBLE);
            forward.setVisibility(View.INVISIBLE);
        } else {
            back.setVisibility(View.VISIBLE);
            forward.setVisibility(View.VISIBLE);
        }

        // An empty floor list stops here after the arrows are set, so get is never called on it.
        if (galrivoMapModels.isEmpty()) {
            return;
        }

        GalrivoMapModel galrivoMapModel = galrivoMapModels.get(currentFloor);
        floorName.setText(galrivoMapModel.getName());

        // The selection is cleared before a new floor loads, so an object from the previous floor
        // is not left selected.
        galrivoMapView.getSelection().deselect();
        galrivoMapView.loadMap(galrivoMapModel.getGalrivoBuildingId(), galrivoMapModel.getGalrivoMapId());
    }

    private void showExhibitorPartnerDetails(PartnerModel partnerModel) {
        // Only a partner with a non-null id opens the details screen, which receives the module id
        // and the partner id.
        if(partnerModel != null && partnerModel.getId() != null) {
            PartnerDetailsFragment mFrag = new PartnerDetailsFragment();
            Bundle args = new Bundle();
            args.putString("moduleId", mModuleId);
            args.putString("partner_id", partnerModel.getId());
            mFrag.setArguments(args);
            CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, PartnerDetailsFragment.TAG, PartnerDetailsFragment.TAG);
        }
    }

    /**
     * isCurrentLocation is true on the result-167 path and false from the search icon.
     */
    private void showPartners(boolean isCurrentLocation) {
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(
                GalriVoPartnersListFragment.create(
                        mModuleId,
                        GalriVoDbHelper.getGalriVoComponent().getPartnersComponentId(), isCurrentLocation
                ),
                GalriVoPartnersListFragment.TAG, GalriVoPartnersListFragment.TAG
        );
    }

    private void startNavigation() {
        // Stored locations are read from the host first, so the route starts from the latest
        // location for this module.
        updateCurrentLocation();

        // If any input is missing, navigation is skipped and nothing is shown to the user.
        if (currentLocation == null || currentLocation.getCoordinates() == null || desiredLocationId == null
                || galrivoMapView == null) {
            return;
        }

        galrivoMapView.getNavigation().start(currentLocation.getCoordinates(), desiredLocationId);
    }

    /**
     * Goes through the host's locations, keeping the last one whose component id equals mModuleId,
     * adjusted to the current map. With no match, or no list, currentLocation keeps its earlier
     * value.
     */
    private void updateCurrentLocation() {
        if (galriVoCurrentLocationListener != null ) {
            List<CurrentLocation> currentLocations = galriVoCurrentLocationListener.getLocations();

            if (currentLocations != null) {
                for (CurrentLocation currentLocation : currentLocations) {
                    if (currentLocation.getComponentId().equals(mModuleId)) {
                        this.currentLocation = GalriVoUtils.adjustLocationData(galrivoMapView.getCurrentMap(), currentLocation);
                    }
                }
            }
        }
    }

}
