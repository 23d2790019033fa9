package us.elrotro.conferenceapp2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture from the gallery (ChooserType.REQUEST_PICK_PICTURE) or take one with
 * the camera (ChooserType.REQUEST_CAPTURE_PICTURE); the picture is kept as a file in the given
 * folder and handed to the listener, from a background thread.
 */
public class ImageChooserManagerFix {

	private final Activity activity;

	private final Fragment fragment;

	private final int type;

	private final String folderName;

	private ImageChooserListener listener;

	private String filePathOriginal;

	public ImageChooserManagerFix(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
		this(activity, null, type, folderName);
	}

	public ImageChooserManagerFix(Fragment fragment, int type, String folderName, boolean shouldCreateThumbnails) {
		this(fragment.getActivity(), fragment, type, folderName);
	}

	private ImageChooserManagerFix(Activity activity, Fragment fragment, int type, String folderName) {
		this.activity = activity;
		this.fragment = fragment;
		this.type = type;
		this.folderName = folderName;
	}

	public void setImageChooserListener(ImageChooserListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the gallery or the camera.
	 *
	 * @return the path of the file that the camera writes, to be handed to reinitialize() if the
	 * activity is created again; null for the gallery
	 */
	public String choose() {
		Intent intent;
		if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
			filePathOriginal = newFile().getAbsolutePath();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePathOriginal)));
		} else if (type == ChooserType.REQUEST_PICK_PICTURE) {
			filePathOriginal = null;
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			throw new IllegalArgumentException("Cannot choose a picture for the request " + type);
		}
		if (fragment != null) {
			fragment.startActivityForResult(intent, type);
		} else {
			activity.startActivityForResult(intent, type);
		}
		return filePathOriginal;
	}

	public void reinitialize(String filePathOriginal) {
		this.filePathOriginal = filePathOriginal;
	}

	/**
	 * Takes the result of the gallery or the camera.
	 */
	public void submit(int requestCode, final Intent data) {
		if (requestCode != type) {
			return;
		}
		final Context context = activity.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String path = type == ChooserType.REQUEST_CAPTURE_PICTURE ? filePathOriginal : copy(context, data.getData());
					if (path == null || !new File(path).exists()) {
						listener.onError("No picture was chosen");
						return;
					}
					ChosenImage image = new ChosenImage();
					image.setFileThumbnail(path);
					image.setFileThumbnailSmall(path);
					listener.onImageChosen(image);
				} catch (IOException e) {
					listener.onError(e.getMessage());
				}
			}
		}).start();
	}

	private String copy(Context context, Uri uri) throws IOException {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = newFile();
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return file.getAbsolutePath();
	}

	private File newFile() {
		return new File(FileUtils.getDirectory(folderName), "chosen_" + System.currentTimeMillis() + ".jpg");
	}
}
