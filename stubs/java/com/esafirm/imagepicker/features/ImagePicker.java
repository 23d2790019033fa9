// Stand-in for the esafirm image picker (com.esafirm.imagepicker): lets the user pick one image from the gallery or, with
// the camera shown, take one with the camera app into the image folder, and returns that image's file.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {

    private static final int REQUEST_CODE = 2350;
    private static final String TAG = "ImagePicker";

    private static Context context;
    private static File directory;
    private static File cameraFile;
    private static boolean log;

    private final Activity activity;
    private boolean showCamera;
    private String imageDirectory = "Camera";

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** One image is picked (the only way this picker picks). */
    public ImagePicker single() {
        return this;
    }

    public ImagePicker showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /** A camera picture is returned at once (the only way this picker returns). */
    public ImagePicker returnMode(ReturnMode mode) {
        return this;
    }

    /** The folder, in the app's pictures, that images are put in. */
    public ImagePicker imageDirectory(String name) {
        imageDirectory = name;
        return this;
    }

    public ImagePicker enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /** Starts the gallery, with the camera app beside it when the camera is shown. */
    public void start() {
        synchronized (ImagePicker.class) {
            context = activity.getApplicationContext();
            directory = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageDirectory);
            directory.mkdirs();
            cameraFile = null;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent intent = pick;
        if (showCamera) {
            File file = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
            synchronized (ImagePicker.class) {
                cameraFile = file;
            }
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent = Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK;
    }

    /** The picked image, copied into the image folder; else the camera's picture; null if there is neither. */
    public static synchronized Image getFirstImageOrNull(Intent data) {
        Uri picked = data == null ? null : data.getData();
        File file = null;
        if (picked != null && context != null) {
            file = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(picked);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("No content");
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.e(TAG, "Cannot copy " + picked, e);
                file = null;
            }
        } else if (cameraFile != null && cameraFile.exists()) {
            file = cameraFile;
        }
        if (log) {
            Log.d(TAG, "Picked " + file);
        }
        return file == null ? null : new Image(file.getAbsolutePath());
    }
}
