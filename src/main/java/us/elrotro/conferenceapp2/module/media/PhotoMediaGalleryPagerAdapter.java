/*
 * Supplies a ViewPager with one photo fragment per entry of the list it was given. Each page is
 * built through MediaPhotoFragment.newInstance from the photo's id, the list size and the page
 * position.
 */
package us.elrotro.conferenceapp2.module.media;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Photos Gallery Pager Adapter: one MediaPhotoFragment per photo.
 */
public class PhotoMediaGalleryPagerAdapter extends FragmentStatePagerAdapter {

	private List<PhotoModel> photos;

	public PhotoMediaGalleryPagerAdapter(FragmentManager fm, List<PhotoModel> photos) {
		super(fm);
		this.photos = photos;
	}

	@Override
	public Fragment getItem(int position) {
		return MediaPhotoFragment.newInstance(photos.get(position).getId(), photos.size(), position);
	}

	@Override
	public int getCount() {
		return photos.size();
	}
}
