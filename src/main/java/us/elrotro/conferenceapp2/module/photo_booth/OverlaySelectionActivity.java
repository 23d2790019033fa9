/*
 * Shows all stored photo overlays in a grid and, once storage and camera permissions are granted,
 * opens the camera screen for the tapped overlay. The chosen overlay's id travels in the intent
 * extra SELECTED_OVERLAY_ID. When the camera activity returns, the photo path is copied into this
 * activity's own result and it finishes. The lvBusy flag, set from scroll-state callbacks, is read
 * by the grid's adapter to defer image loading while scrolling and to rebind when scrolling
 * settles.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import java.util.List;

import us.elrotro.conferenceapp2.ui.BaseActivity;
import us.elrotro.conferenceappdemo.R;

public class OverlaySelectionActivity extends BaseActivity implements OnScrollListener {

    GridView gvOverlays=null ;
    List overlays;
    public static String SELECTED_OVERLAY_ID="SELECTED_OVERLAY_ID";
    OverlayListAdapterWithCache adapterOverlays;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_booth_overlays_grid);

        // The same list is given to the adapter, so a click position indexes both alike.
        overlays=PhotoOverlayModel.getAll();
        gvOverlays=(GridView)findViewById(R.id.grid_overlays);
        adapterOverlays= new OverlayListAdapterWithCache(this,overlays);
        gvOverlays.setAdapter(adapterOverlays);
        gvOverlays.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int permissionCheck ;

                // Each tap requests at most one missing permission and never opens the camera in
                // that same tap; with neither permission granted, the camera opens on the third
                // tap once both are allowed.
                permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions( new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1000);
                } else {
                    permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions( new String[]{Manifest.permission.CAMERA},
                                1000);
                    }
                    else {
                        Intent intent = new Intent(getApplicationContext(), PhotoBoothCameraActivity.class);
                        intent.putExtra(SELECTED_OVERLAY_ID, ((PhotoOverlayModel) overlays.get(position)).getId());
                        // Request code 666 is not checked in onActivityResult, which handles every
                        // result alike.
                        startActivityForResult(intent, 666);
                    }
                }

            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    /**
     * Starts false, so the first bind loads images immediately.
     */
    private boolean lvBusy = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {

            // Idle clears the flag and rebinds visible cells, so images skipped during scrolling
            // load now.
            case OnScrollListener.SCROLL_STATE_IDLE:
                lvBusy = false;

                adapterOverlays.notifyDataSetChanged();
                break;

            // Touch scrolling and flinging both count as busy.
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                lvBusy = true;
                break;

            case OnScrollListener.SCROLL_STATE_FLING:
                lvBusy=true;
                break;

            default:

                break;
        }

    }

    public boolean isLvBusy(){
        return this.lvBusy;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        Intent intent = new Intent();
        // Any returned intent counts as success regardless of resultCode, and the path extra is
        // forwarded as it is.
        if (data!=null) {
            intent.putExtra(PhotoBoothCameraActivity.RESULT_TAKEN_PHOTO_PATH, data.getStringExtra(PhotoBoothCameraActivity.RESULT_TAKEN_PHOTO_PATH));
            setResult(RESULT_OK, intent);
        }
        else
            setResult(RESULT_CANCELED);
        // Finishing here means a cancelled camera also closes the overlay picker.
        finish();
    }
}
