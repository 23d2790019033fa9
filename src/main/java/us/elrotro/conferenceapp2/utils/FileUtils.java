package us.elrotro.conferenceapp2.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Files that the app downloads (logos, venue plans, images of web pages) are kept in the folder
 * ".meetingapplication", each under a name given by its caller (the hash of its url).
 */
public class FileUtils {

	private static final String DIRECTORY = ".meetingapplication";

	public static String getDirectory(String name) {
		// The folder is on external storage. The mkdirs result is ignored.
		File directory = new File(Environment.getExternalStorageDirectory(), name);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return directory.getAbsolutePath();
	}

	/**
	 * Downloads the file in the background.
	 *
	 * @return the path that the file will have
	 */
	public static String downloadFileAsync(final String url, final String fileName) throws IOException {
		// The path is returned at once. The file may not exist yet, and download errors are only
		// printed.
		final File file = getFile(fileName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return file.getAbsolutePath();
	}

	public static void downloadFileSync(String url, String fileName) throws IOException {
		download(url, getFile(fileName));
	}

	/**
	 * Decodes a downloaded image, with the smallest sample size from minSampleSize up to
	 * maxSampleSize (doubling) for which there is memory.
	 *
	 * @return the image, or null when there is no such file
	 */
	public static Bitmap getBitmapFromFile(String fileName, int minSampleSize, int maxSampleSize) {
		File file = getFile(fileName);
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// For example, min 1 and max 8 try the sizes 1, 2, 4 and 8. Only running out of memory
		// moves on to the next size. A null from decodeFile is returned as it is.
		for (int sampleSize = minSampleSize; sampleSize <= maxSampleSize; sampleSize *= 2) {
			options.inSampleSize = sampleSize;
			try {
				return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getAbsoluteImagePathFromUri(Context context, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		// Without a cursor the uri's own path is used. An empty cursor gives null.
		if (cursor == null) {
			return uri.getPath();
		}
		String path = null;
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		}
		cursor.close();
		return path;
	}

	private static File getFile(String fileName) {
		return new File(getDirectory(DIRECTORY), fileName);
	}

	private static void download(String url, File file) throws IOException {
		// Data goes to a ".part" file that is renamed only when complete, so the final name never
		// points at a half-written file. A failed download leaves the ".part" file behind.
		File part = new File(file.getAbsolutePath() + ".part");
		InputStream in = new URL(url).openStream();
		try {
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				// The nested finally blocks close both streams even when reading or writing
				// throws.
				out.close();
			}
		} finally {
			in.close();
		}
		if (!part.renameTo(file)) {
			throw new IOException("Cannot write " + file);
		}
	}
}
