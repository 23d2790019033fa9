/*
 * Shows the photos of one photo booth module in a swipeable pager, starting at the page index
 * passed in the intent. It gets two kinds of EventBus events: page steps that move the pager, and
 * share requests. A share loads the photo, writes it as a JPEG in a local directory, and opens a
 * chooser with the hashtag text. It also observes ConfigurationManager and warns when the module
 * no longer exists after a configuration change. The bus and observer registrations made in
 * onCreate are removed in onDestroy.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MenuItem;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomViewPager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.ui.BaseActivity;
import us.elrotro.conferenceapp2.utils.FileUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.ZoomOutPageTransformer;
import us.elrotro.conferenceappdemo.BuildConfig;
import us.elrotro.conferenceappdemo.R;

/**
 * Pages through the photo booth's photos, one {@link PhotoBoothPhotoFragment} a page
 */
public class PhotoBoothGalleryPagerActivity extends BaseActivity implements Observer {

	/**
	 * Intent extra holding the index into the module's photo list to show first.
	 */
	public static final String EXTRA_PAGER_CURRENT_PAGE = "pager_current_page";
	private CustomViewPager viewPager;
	private int currentPage;
	/**
	 * Loaded once in onCreate; the adapter's page count follows this list's size.
	 */
	private List<PhotoBoothPhotoModel> photos;
	private String mModuleId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_photo_gallery_fragment_activity);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Both registrations are paired with removals in onDestroy, so the activity is not
		// notified after it is destroyed.
		ConfigurationManager.getInstance().addObserver(this);
		EventBus.getDefault().register(this);

		Bundle bundle = getIntent().getExtras();
		// Without extras, currentPage stays 0 and mModuleId stays null.
		if (bundle != null) {
			currentPage = bundle.getInt(EXTRA_PAGER_CURRENT_PAGE);
			mModuleId = bundle.getString("moduleId");
		}

		photos = PhotoBoothPhotoModel.getByModuleId(mModuleId);

		viewPager = (CustomViewPager) findViewById(R.id.pager);
		viewPager.setPageTransformer(false, new ZoomOutPageTransformer());
		// Keeps one page on each side built, so a neighbouring swipe shows a ready page.
		viewPager.setOffscreenPageLimit(1);
		// The state adapter drops fragments that leave the offscreen range and keeps only their
		// saved state, which bounds memory for long photo lists.
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Each fragment receives the photo id, the total count and its own index.
				return PhotoBoothPhotoFragment.newInstance(photos.get(position).getId(), photos.size(), position);
			}

			@Override
			public int getCount() {
				return photos.size();
			}
		});
		// Set after the adapter is attached; ViewPager clamps an index outside 0..count-1 to the
		// nearest end.
		viewPager.setCurrentItem(currentPage);
	}

	public void onEvent(PhotoBoothGalleryChangePageEvent event) {
		// The step is added to the current index with smooth scrolling; on page 3,
		// NEXT_PAGE_CHANGE moves to 4 and PREVIOUS_PAGE_CHANGE to 2, and ViewPager clamps steps
		// past either end.
		viewPager.setCurrentItem(viewPager.getCurrentItem() + event.getChangePage(), true);
	}

	/**
	 * Shares the photo's image with the app's label
	 */
	public void onEvent(final SharePhotoEvent event) {
		ImageLoader.getInstance().loadImage(event.getUserPhoto().getPhotoUrl(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The file is named after the photo id, so sharing the same photo again overwrites
				// the same file.
				File pictureFile = new File(FileUtils.getDirectory(".meetingapplication") + File.separator + event.getUserPhoto().getId() + ".jpg");
				// A failed write is only logged; the chooser still opens with the file URI.
				try {
					FileOutputStream fos = new FileOutputStream(pictureFile);
					loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Without a config row or hashtag, an empty string is put into the share text.
				ConfigModel config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
				String hashtag = config != null && config.getHashtag() != null ? config.getHashtag() : "";
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				// White-label builds use a different text resource; both are format strings that
				// receive the hashtag.
				shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(BuildConfig.IS_WHITE_LABEL ?
						R.string.photo_booth_share_dialog_after_share_label_white_label : R.string.photo_booth_share_dialog_after_share_label), hashtag));
				// The stream extra is a file URI built from the absolute path of the file written
				// above.
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pictureFile.getAbsolutePath()));
				startActivity(Intent.createChooser(shareIntent, getString(R.string.photo_booth_share_dialog_title)));
			}
		});
	}

	@Override
	public void update(Observable observable, Object data) {
		// Reacts only to ConfigurationManager notifications, and shows the deleted-content dialog
		// when the module can no longer be found.
		if (observable instanceof ConfigurationManager) {
			if (ModuleModel.get(mModuleId) == null) {
				UIUtils.showContentDeletedDialog();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) button finishes this activity and returns to whatever screen opened it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
		ConfigurationManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}
}
