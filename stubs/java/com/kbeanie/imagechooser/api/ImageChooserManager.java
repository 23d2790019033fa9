// Stand-in for the kbeanie image chooser's ImageChooserManager: starts the gallery (pick) or the camera app (capture) for
// a result, then, off the main thread, puts the chosen image in the app's folder, makes its thumbnails and hands them to
// the listener.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    /** Longest side of the thumbnail and of the small thumbnail, in pixels. */
    private static final int THUMBNAIL_SIZE = 1280;
    private static final int SMALL_THUMBNAIL_SIZE = 320;

    private final Fragment fragment;
    private final Activity activity;
    private final int type;
    private final String folderName;
    private final boolean shouldCreateThumbnails;
    private ImageChooserListener listener;
    private String filePath;

    public ImageChooserManager(Fragment fragment, int type, String folderName, boolean shouldCreateThumbnails) {
        this(fragment, null, type, folderName, shouldCreateThumbnails);
    }

    public ImageChooserManager(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
        this(null, activity, type, folderName, shouldCreateThumbnails);
    }

    private ImageChooserManager(Fragment fragment, Activity activity, int type, String folderName,
                                boolean shouldCreateThumbnails) {
        this.fragment = fragment;
        this.activity = activity;
        this.type = type;
        this.folderName = folderName;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Starts the chooser; returns the file that a capture writes (null for a pick), for reinitialize. */
    public String choose() {
        // The library throws IllegalArgumentException when no listener has been set, but this stub
        // starts the chooser without that check.
        Intent intent;
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            File file = new File(folder(), "capture_" + System.currentTimeMillis() + ".jpg");
            filePath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else if (type == ChooserType.REQUEST_PICK_PICTURE) {
            filePath = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        } else {
            throw new IllegalArgumentException("Cannot choose an image with type " + type);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, type);
        } else {
            activity.startActivityForResult(intent, type);
        }
        return filePath;
    }

    /** Takes back the file of a capture that this chooser's earlier instance started. */
    public void reinitialize(String path) {
        filePath = path;
    }

    /** Takes the result of the started activity. */
    public void submit(final int requestCode, final Intent data) {
        final Context context = context().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File original = requestCode == ChooserType.REQUEST_CAPTURE_PICTURE ? captured() : picked(context, data);
                    ChosenImage image = new ChosenImage();
                    image.setFileThumbnail(thumbnail(original, THUMBNAIL_SIZE, "_thumb"));
                    image.setFileThumbnailSmall(thumbnail(original, SMALL_THUMBNAIL_SIZE, "_thumb_small"));
                    listener.onImageChosen(image);
                } catch (IOException e) {
                    listener.onError(e.getMessage());
                }
            }
        }, "image-chooser").start();
    }

    private File captured() throws IOException {
        if (filePath == null || !new File(filePath).exists()) {
            throw new IOException("The camera wrote no picture");
        }
        return new File(filePath);
    }

    private File picked(Context context, Intent data) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            throw new IOException("No image was chosen");
        }
        File file = new File(folder(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /** A copy no larger than size on its longest side; the original itself when no thumbnails are made or it is small. */
    private String thumbnail(File original, int size, String suffix) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + original);
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (!shouldCreateThumbnails || longest <= size) {
            return original.getAbsolutePath();
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / longest,
                bitmap.getHeight() * size / longest, true);
        String name = original.getName();
        File file = new File(original.getParentFile(), name.substring(0, name.lastIndexOf('.')) + suffix + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private File folder() {
        File folder = new File(context().getExternalFilesDir(null), folderName);
        folder.mkdirs();
        return folder;
    }

    private Context context() {
        return fragment != null ? fragment.getActivity() : activity;
    }
}
