/*
 * Opens the image picker in single, camera-only mode when first created. When the picker returns,
 * a background task stretches the chosen overlay over the captured photo and overwrites the
 * photo's file. The path then goes back to the caller under RESULT_TAKEN_PHOTO_PATH. The overlay
 * id comes from the launching intent. An empty picker result ends the activity with
 * RESULT_CANCELED. A photo that cannot be decoded, or an overlay that cannot be found or loaded,
 * still returns RESULT_OK with the untouched photo.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the camera, lays the selected overlay over it and returns the file's path.
 */
public class PhotoBoothCameraActivity extends Activity {

    /**
     * Key under which the caller finds the photo path in the result intent's extras.
     */
    public static final String RESULT_TAKEN_PHOTO_PATH = "RESULT_TAKEN_PHOTO_PATH";

    /**
     * Read once in onCreate and used later by the background task.
     */
    private String overlayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayId = getIntent().getStringExtra(OverlaySelectionActivity.SELECTED_OVERLAY_ID);
        // The picker starts only on first creation, so a recreated activity does not open a second
        // camera while the first result is pending.
        if (savedInstanceState == null) {
            ImagePicker.create(this)
                    .single()
                    .showCamera(true)
                    .returnMode(ReturnMode.CAMERA_ONLY)
                    .imageDirectory("photo_booth")
                    .start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that shouldHandle rejects and pickers that return no image both give a null
        // image, which ends in a cancel.
        Image image = ImagePicker.shouldHandle(requestCode, resultCode, data) ? ImagePicker.getFirstImageOrNull(data) : null;
        if (image == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Decoding, loading and compressing run off the main thread; onPostExecute returns to the
        // main thread to set the result and finish.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... paths) {
                // A missing overlay row gives null here, and drawOverlay then returns the path
                // without touching the file.
                return drawOverlay(paths[0], PhotoOverlayModel.get(overlayId));
            }

            @Override
            protected void onPostExecute(String path) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_TAKEN_PHOTO_PATH, path);
                setResult(RESULT_OK, intent);
                finish();
            }
        }.execute(image.getPath());
    }

    /**
     * Draws the overlay over the whole photo and writes the photo back to its file.
     *
     * @return the photo's path
     */
    private static String drawOverlay(String path, PhotoOverlayModel overlayModel) {
        Bitmap photo = BitmapFactory.decodeFile(path);
        // loadImageSync blocks until the overlay is loaded, which is acceptable because this runs
        // inside doInBackground.
        Bitmap overlay = overlayModel != null ? ImageLoader.getInstance().loadImageSync(overlayModel.getUrl()) : null;
        if (photo == null || overlay == null) {
            return path;
        }
        // A decoded bitmap may not be mutable, so an ARGB_8888 mutable copy is made for the Canvas
        // to draw on.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        // The null source rect takes the whole overlay and the destination is the whole photo, so
        // the overlay is scaled without keeping its aspect; a 1000x1000 overlay on a 4000x3000
        // photo becomes 4000x3000.
        new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 rewrites the original file in place with the composed image.
            result.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A write failure is only logged; the same path is still returned.
            e.printStackTrace();
        }
        return path;
    }
}
