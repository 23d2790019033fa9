/*
 * Supplies the contents of Google Maps marker info windows for venues, filling one layout that is
 * inflated in the constructor and reused for every marker. getInfoContents looks up the marker's
 * VenueModel, fills name, address, thumbnail and a navigation view, and starts a thumbnail load.
 * When the image arrives later, getInfoWindow hides and re-shows the last shown marker so the map
 * asks for the contents again and draws the loaded picture.
 */
package us.elrotro.conferenceapp2.module.venues;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

import us.elrotro.conferenceappdemo.R;

public class VenueItemWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private View view;
    private TextView nameTv, addressTv, navigationTv;
    private ImageView imageIv;
    private ImageLoader imageLoader;
    private HashMap<Marker, VenueModel> maps;
    private Marker showedMarker;
    private boolean displayingImage;


    /**
     * Thumbnails are cached in memory and on disk, and fade in over 250 ms only when loaded from
     * the network.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(250, true, false, false)).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .resetViewBeforeLoading(true)
            .build();

    public VenueItemWindowAdapter(Activity activity, ImageLoader imageLoader, HashMap<Marker, VenueModel> maps) {
        this.imageLoader = imageLoader;
        this.maps = maps;
        view = activity.getLayoutInflater().inflate(R.layout.venues_marker_window_layout, null);

    }


    @Override
    public View getInfoContents(final Marker marker) {
        // Remembered so the image callback can refresh whichever marker was shown last.
        showedMarker = marker;
        final VenueModel map = maps.get(marker);
        // A marker missing from maps gets null, which makes the map fall back to its default info
        // window.
        if (map != null) {
            imageIv = (ImageView) view.findViewById(R.id.image);
            nameTv = (TextView) view.findViewById(R.id.name);
            addressTv = (TextView) view.findViewById(R.id.address);
            navigationTv = (TextView) view.findViewById(R.id.navigation);
            if (map.getPhotoThumbUrl() != null&&!map.getPhotoThumbUrl().equals("")) {
                imageIv.setVisibility(View.VISIBLE);
                // map.getColor() must be a string Color.parseColor accepts, such as #8d9697; it
                // fills the space until the image loads.
                imageIv.setBackgroundColor(Color.parseColor(map.getColor()));
                // The flag is true only while displayImage runs, so a completion that arrives
                // inside that call, as with a memory-cache hit, skips the refresh; re-showing at
                // that point would call getInfoContents again and start another load.
                displayingImage = true;
                imageLoader.displayImage(map.getPhotoThumbUrl(), imageIv, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ((ImageView) view).setBackground(null);

                        // re-show the info window so the loaded image is drawn
                        if (!displayingImage) {
                            getInfoWindow(marker);
                        }
                    }
                });
                displayingImage = false;

            } else {
                imageIv.setVisibility(View.GONE);
            }
            // navigationTv shows only when description, address and photo URL are all null or
            // empty and the venue has no plans. For example, a venue with just a name shows it,
            // and one with an address hides it.
            if(map.getDescription()==null||map.getDescription().equals("")){
                if(map.getAddress()==null||map.getAddress().equals("")){
                    if(map.getPhotoUrl()==null||map.getPhotoUrl().equals("")){
                        if(!map.isHasPlans()) {
                            navigationTv.setVisibility(View.VISIBLE);
                        }else{
                            navigationTv.setVisibility(View.GONE);
                        }
                    }else{
                        navigationTv.setVisibility(View.GONE);
                    }

                }else{
                    navigationTv.setVisibility(View.GONE);
                }
            }else{
                navigationTv.setVisibility(View.GONE);
            }
            nameTv.setText(map.getName());
            if (map.getAddress() != null && !map.getAddress().equals("")) {
                addressTv.setVisibility(View.VISIBLE);
                addressTv.setText(map.getAddress());
            } else {
                addressTv.setVisibility(View.GONE);

            }


            return view;

        }
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Refreshes the last shown marker, not the argument, and only while its window is open;
        // hide then show makes the map call getInfoContents again. Returning null keeps the map's
        // default frame around the contents.
        if (showedMarker != null && showedMarker.isInfoWindowShown()) {
            showedMarker.hideInfoWindow();
            showedMarker.showInfoWindow();
        }
        return null;
    }

    /**
     * Replaces the marker lookup; markers absent from the new map get null contents afterwards.
     */
    public void updateMaps(HashMap<Marker, VenueModel> maps) {
        this.maps = maps;
    }

}
