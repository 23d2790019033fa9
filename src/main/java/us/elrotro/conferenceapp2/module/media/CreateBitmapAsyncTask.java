/*
 * Decodes an image named by a URL string into a Bitmap on a background thread and hands it to a
 * listener. The caller sets the activity and the URL before running. doInBackground resolves the
 * URL with GraphicsUtils.getRealPath, then either streams a content URI through the activity's
 * ContentResolver or reads a file through decodeFile. decodeFile measures the image first and
 * picks a power-of-two sample size. onPostExecute passes the Bitmap, or null when decoding failed,
 * to the listener stored from the first execute argument.
 */
package us.elrotro.conferenceapp2.module.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;

public class CreateBitmapAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Bitmap> {
    public static final String TAG = CreateBitmapAsyncTask.class.getName();
    /**
     * Listener taken from the first execute argument in doInBackground and notified with the
     * result in onPostExecute.
     */
    private AsyncTaskListener callback = null;
    private Activity activity;

    private String fileUrl;

    public CreateBitmapAsyncTask() {
        super(TAG);
    }

    public CreateBitmapAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public CreateBitmapAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(AsyncTaskListener... params) {
        if (params != null) {
            callback = params[0];
        }
        Bitmap bitmap = null;
        //photo
        String attachmentURL = fileUrl;
        // The activity must be set beforehand, because it is used here and again to open the
        // stream for content URIs.
        String filePathOriginal = GraphicsUtils.getRealPath(getActivity(), attachmentURL);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.outHeight = 640;
        options.outWidth = 640;
        InputStream stream = null;
        try {
            // If getRealPath returns exactly "content", the URI has no file path and is read
            // through the ContentResolver; any other value is treated as a file path.
            if (filePathOriginal.equals("content")) {
                stream = getActivity().getContentResolver().openInputStream(Uri.parse(attachmentURL));
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                stream.close();
            } else {
                bitmap = decodeFile(filePathOriginal, 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * photo_scale divides the 640 target edge, and it doubles on each retry after running out of
     * memory. Bounds are read first with inJustDecodeBounds, which returns sizes but no pixels,
     * and then the file is reopened for the real decode. Example with a 2000x1500 image at
     * photo_scale 1: 640/2000 = 0.32, and log(0.32)/log(0.5) ≈ 1.64 rounds to 2, so inSampleSize
     * is 4 and the result is about 500x375. A retry at photo_scale 2 gives 320/2000, ≈ 2.64, which
     * rounds to 3, giving inSampleSize 8.
     */
    private Bitmap decodeFile(String path, int photo_scale) throws IOException {

        File f = new File(path);
        Bitmap b = null;
        int scale = 1;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        FileInputStream fis = new FileInputStream(f);
        BitmapFactory.decodeStream(fis, null, o);
        fis.close();
        //resampling
        Integer REQUIRED_SIZE = 640;
        // If neither edge exceeds the target, scale stays 1 and the image decodes at full size.
        if ((o.outHeight > (REQUIRED_SIZE / photo_scale))
                || (o.outWidth > (REQUIRED_SIZE / photo_scale))) {
            scale = (int) Math.pow(
                    2,
                    (int) Math
                            .round(Math
                                    .log((REQUIRED_SIZE / photo_scale)
                                            / (double) Math.max(o.outHeight,
                                            o.outWidth))
                                    / Math.log(0.5)));
        }
        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        fis = new FileInputStream(f);

        try {
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (OutOfMemoryError err) {
            fis.close();
            b = decodeFile(path, 2 * photo_scale);
        }

        return b;
    }


    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onTaskFinished(result);
        }
    }
}
