/*
 * Writes the bitmap given through setBitmap to a new JPEG file in a background task. It then hands
 * the file's absolute path to the listener passed to execute. setBitmap must be called before
 * execute; without a bitmap, or when writing fails, the listener receives null.
 */
package us.elrotro.conferenceapp2.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;

/**
 * Saves a chosen picture as a JPEG file, to be sent; its result is the file's path (null when it
 * cannot be written).
 */
public class SaveUserBitmapAsycTask extends AsyncTaskBase<AsyncTaskListener, String, String> {
	public static final String TAG = SaveUserBitmapAsycTask.class.getName();

	private AsyncTaskListener callback = null;

	private Bitmap bitmap;

	public SaveUserBitmapAsycTask() {
		super(TAG, false);
	}

	@Override
	protected String doInBackground(AsyncTaskListener... params) {
		if (params != null) {
			// Only the first listener passed is kept.
			this.callback = params[0];
		}
		if (bitmap == null) {
			return null;
		}
		// The current time in milliseconds in the name gives each save its own file.
		File file = new File(FileUtils.getDirectory(".meetingapplication"), "photo_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// JPEG quality 90 out of 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closed in finally so the file handle is released even if compress throws.
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	@Override
	protected void onPostExecute(String path) {
		super.onPostExecute(path);
		if (callback != null) {
			// The listener receives null when there was no bitmap or the file could not be
			// written.
			callback.onTaskFinished(path);
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
