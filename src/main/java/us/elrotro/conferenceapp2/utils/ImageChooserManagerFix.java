package us.elrotro.conferenceapp2.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.kbeanie.imagechooser.api.ImageChooserManager;

/**
 * The image chooser of the app's screens: lets the user pick a picture from the gallery or take
 * one with the camera, and hands it to the listener.
 */
public class ImageChooserManagerFix extends ImageChooserManager {

	public ImageChooserManagerFix(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
		super(activity, type, folderName, shouldCreateThumbnails);
	}

	public ImageChooserManagerFix(Fragment fragment, int type, String folderName, boolean shouldCreateThumbnails) {
		super(fragment, type, folderName, shouldCreateThumbnails);
	}
}
