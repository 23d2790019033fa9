/*
 * Shows a given drawable full screen in a zoomable PhotoView, inside a dialog with no title and a
 * transparent window background, and dismisses itself when the clicked view has the
 * image_container id.
 */
package us.elrotro.conferenceapp2.module.feedwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.github.chrisbanes.photoview.PhotoView;

import us.elrotro.conferenceappdemo.R;

public class ZoomableImageViewDialog extends Dialog implements View.OnClickListener {

    Drawable imageRes;

    /**
     * Both constructors only store the drawable; it is shown once onCreate runs, when the dialog
     * is first displayed.
     */
    public ZoomableImageViewDialog(Activity context, Drawable imageRes) {
        super(context);
        this.imageRes = imageRes;

    }

    public ZoomableImageViewDialog(Context context, Drawable imageRes) {
        super(context);
        this.imageRes = imageRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zoomable_iamgeview_full_screen_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        PhotoView image = findViewById(R.id.image_view);

        image.setImageDrawable(imageRes);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked id is ignored.
        switch (v.getId()) {
            case R.id.image_container:
                dismiss();
                break;

            default:
                break;
        }
    }
}
