/*
 * Shows the photos of one media category full-screen in a swipeable pager, opened on the page
 * index passed in the intent. The photo list is read once from PhotoModel.getAllForCategory in
 * onCreate and handed to the pager adapter. Pages change either by swiping or through
 * MediaGalleryChangePageEvent posts on the default EventBus. While the activity lives it also
 * observes ConfigurationManager so it can warn when its module disappears. The options menu offers
 * going up and sharing a link to the photo on screen, and the registrations made in onCreate are
 * undone in onDestroy.
 */
package us.elrotro.conferenceapp2.module.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomViewPager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.ui.BaseActivity;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.ZoomOutPageTransformer;
import us.elrotro.conferenceappdemo.R;

public class PhotoMediaGalleryPagerActivity extends BaseActivity implements
		Observer {

	public static final String TAG = PhotoMediaGalleryPagerActivity.class
			.getName();
	public static final String EXTRA_PAGER_CURRENT_PAGE = "pager_current_page";
	private CustomViewPager viewPager;
	private PhotoMediaGalleryPagerAdapter adapter;
	private int currentPage;
	private String categoryId;
	private List<PhotoModel> photos;
	/**
	 * Module the gallery belongs to, read from the "moduleId" extra; the configuration observer
	 * checks that it still exists.
	 */
	private String mModuleId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_photo_gallery_fragment_activity);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Each registration is matched by an unregistration in onDestroy; without it the singleton
		// and the bus would keep a reference to a destroyed activity and keep delivering to it.
		ConfigurationManager.getInstance().addObserver(this);
		EventBus.getDefault().register(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			categoryId = bundle.getString("category_id");
			// Without extras, currentPage keeps its default of 0, so the pager opens on the first
			// item.
			currentPage = bundle.getInt(EXTRA_PAGER_CURRENT_PAGE);
			mModuleId = bundle.getString("moduleId");
		}

		photos = new ArrayList<PhotoModel>();
		photos = PhotoModel.getAllForCategory(categoryId);
		setUpViews();
	}

	private void setUpViews() {
		viewPager = (CustomViewPager) findViewById(R.id.pager);
		viewPager.setPageTransformer(false, new ZoomOutPageTransformer());
		// Keeps one page on each side of the current one alive, so a neighbour is ready when
		// paging by swipe or by event.
		viewPager.setOffscreenPageLimit(1);
		adapter = new PhotoMediaGalleryPagerAdapter(getSupportFragmentManager(),
				photos);
		viewPager.setAdapter(adapter);
		// Set after the adapter so the index refers to the loaded photos. The index is the grid
		// position, and both screens read the same category list, so the pager lands on the tapped
		// photo.
		viewPager.setCurrentItem(currentPage);
	}

	public void nextPage() {
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
	}

	public void prevoiusPage() {
		viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof ConfigurationManager) {
			if (ModuleModel.get(mModuleId) == null) {
				UIUtils.showContentDeletedDialog();
			}
		}
	}

	/**
	 * A value of 1 moves forward and -1 moves back, each with smooth scrolling; any other value is
	 * ignored.
	 */
	public void onEvent(MediaGalleryChangePageEvent event) {
		switch (event.getChangePage()) {
		case 1:
			nextPage();
			break;
		case -1:
			prevoiusPage();
			break;
		default:
			break;
		}

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.media_photo_menu, menu);
		return true;
	}

	/**
	 * Unregisters before super.onDestroy so no event or configuration update reaches the activity
	 * while it is torn down.
	 */
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		ConfigurationManager.getInstance().deleteObserver(this);
		super.onDestroy();
	};

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_share:
			share();
			break;

		default:
			// Items not handled here fall through to BaseActivity, and its result is returned.
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	private void share() {
		GoogleAnalyticsManager.logEvent(this,
				"Media - Photos List - Share Click", null);
		// Sharing needs the app's configuration for the hashtag; when there is no ConfigModel for
		// this app id, nothing is shared.
		ConfigModel config = ConfigModel.getByAppId(String
				.valueOf(Constant.APP_ID));
		if (config != null) {
			// Set the share intent
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The text is the share template filled with the hashtag and a link built from the
			// unique URL of the photo at the pager's current index.
			shareIntent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					String.format(
							getString(R.string.media_photo_share_text),
							config.getHashtag(),
							String.format(
									"https://share.conference-host.example/audiovisual/%s",
									photos.get(viewPager.getCurrentItem())
											.getPhotoUniqueUrl())));
			// start the share intent
			startActivity(Intent.createChooser(shareIntent,
					getString(R.string.media_photo_share_dialog_title)));
		}
	}
}
