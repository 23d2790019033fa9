package us.elrotro.conferenceapp2.module.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.linkedin.platform.LISessionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.customviews.CustomCheckBox;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.login.facebook.FacebookLoginHelper;
import us.elrotro.conferenceapp2.module.login.gplus.GooglePlusLoginHelper;
import us.elrotro.conferenceapp2.module.login.linkedin.LinkedInLoginHelper;
import us.elrotro.conferenceapp2.module.login.twitter.TwitterLoginHelper;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.ui.BaseActivity;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.ImageChooserManagerFix;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.SaveUserBitmapAsycTask;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceapp2.utils.state_lists.CheckedEffectStateListDrawable;
import us.elrotro.conferenceappdemo.R;

/**
 * Implements ImageChooserListener so the chooser manager reports a picked image to onImageChosen
 * and a failure to onError. Both callbacks move onto the UI thread with runOnUiThread before they
 * touch any view or dialog.
 */
public class MainUserEditProfileActivity extends BaseActivity implements ImageChooserListener {
	public static final String TAG = MainUserEditProfileActivity.class.getName();

	/**
	 * Request codes for the single-permission requests made in chooseProfileImage.
	 * onRequestPermissionsResult matches them to resume takePicture or chooseImage once access is
	 * granted.
	 */
	private final int PERMISSIONS_CAMERA_REQUEST_CODE = 2000;
	private final int PERMISSIONS_MEMORY_REQUEST_CODE = 2001;

	/**
	 * Kept with filePath so reinitializeImageChooser can rebuild a manager of the same kind when
	 * none exists at result time.
	 */
	private int chooserType;
	/**
	 * Value returned by imageChooserManager.choose(), passed back to reinitialize when the manager
	 * has to be rebuilt.
	 */
	private String filePath;
	/**
	 * Set only after a chosen image has been saved locally. Non-null means a new photo was picked:
	 * updateProfile then sends the tag path and uploads the file after a successful update, and
	 * updateUser will not apply a social photo.
	 */
	private Bitmap bitmap;
	/**
	 * Read from the "notify" intent extra and forwarded unchanged in the LoginStatusEvent posted
	 * on exit.
	 */
	private boolean notify = false;

	private Button cancelBtn;
	private Button updateProfileBtn;
	private ImageView userNameCheckIconIv;
	private ImageView userCompanyCheckIconIv;
	private ImageView userRoleCheckIconIv;
	private CustomTextView socialMediaTv;
	private CustomCircularImageView userPhotoIv;
	private EditText userNameEt;
	private EditText userRoleEt;
	private EditText userBioEt;
	private EditText userCompanyEt;
	private CustomCheckBox facebookCheckBox;
	private CustomCheckBox twitterCheckBox;
	private CustomCheckBox linkedInCheckBox;
	private CustomCheckBox googlePlusCheckBox;

	/**
	 * Snapshot of the signed-in user. It is re-read in updateProfile, updateUser and the
	 * disconnect handler so connection flags and stored social ids are current.
	 */
	private UserModel user;

	private FacebookLoginHelper facebookLogin;
	private TwitterLoginHelper twitterLogin;
	private LinkedInLoginHelper linkedInLogin;
	private GooglePlusLoginHelper googlePlusLogin;
	private ImageChooserManagerFix imageChooserManager;
	private UpdateUserProfileAsyncTask updateTask;
	/**
	 * Built by updateUser from a social profile's photo URLs when the user has no photo yet.
	 * updateProfile sends its two URLs as the full photo and thumbnail.
	 */
	private ChosenImage socialChosenImage;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Caches in memory and on disk, fades in over 250 ms only for images fetched from the network,
	 * and decodes as RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.displayer(new FadeInBitmapDisplayer(250, true, false, false)).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	/**
	 * The user is read before setUp because setUp uses it to fill the form, and notify is read
	 * before setUp so it is set for any later exit. The bus registration is undone in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.authorization_main_user_edit_profile_fragment_layout);
		user = MainUserModel.getInstance().getUser();

		getActionBar().setTitle(getString(R.string.auth_profile_title));
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		EventBus.getDefault().register(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getBoolean returns false when the key is absent, so notify stays false without the
			// extra.
			notify = extras.getBoolean("notify");
		}
		setUp();
	}

	@Override
	public void onStart() {
		// Runs on every start, including the return from the gallery or camera, so the screen view
		// may be logged more than once per visit.
		GoogleAnalyticsManager.logScreen(this, "Auth - Edit Profile");
		super.onStart();
	}

	/**
	 * Binds every view and creates the four social login helpers. Population of the form and the
	 * click handlers for photo and update happen only when user is non-null; with a null user the
	 * fields stay empty and those two controls do nothing.
	 */
	private void setUp() {
		userNameEt = (EditText) findViewById(com.meetingapplication.parisbreast.R.id.user_name);
		userRoleEt = (EditText) findViewById(R.id.user_role);
		userBioEt = (EditText) findViewById(R.id.user_bio);
		userCompanyEt = (EditText) findViewById(R.id.user_organization);
		userPhotoIv = (CustomCircularImageView) findViewById(R.id.user_photo);
		facebookCheckBox = (CustomCheckBox) findViewById(R.id.facebook_checkbox);
		twitterCheckBox = (CustomCheckBox) findViewById(R.id.twitter_checkbox);
		linkedInCheckBox = (CustomCheckBox) findViewById(R.id.linkedin_checkbox);
		googlePlusCheckBox = (CustomCheckBox) findViewById(R.id.google_plus_checkbox);
		userNameCheckIconIv = (ImageView) findViewById(R.id.user_name_check_icon);
		userCompanyCheckIconIv = (ImageView) findViewById(R.id.user_organization_check_icon);
		userRoleCheckIconIv = (ImageView) findViewById(R.id.user_role_check_icon);
		updateProfileBtn = (Button) findViewById(R.id.update_profile_button);
		cancelBtn = (Button) findViewById(R.id.cancel_profile_button);
		socialMediaTv = (CustomTextView) findViewById(R.id.social_header_text);
		socialMediaTv.setFont(2);

		// Cancel is hidden, so the screen is left through back or the home arrow, both of which
		// post LoginStatusEvent.
		cancelBtn.setVisibility(View.GONE);

		// Helpers are created here, before onResume, which calls facebookLogin.onResume and needs
		// the helper to exist.
		facebookLogin = new FacebookLoginHelper(this);
		twitterLogin = new TwitterLoginHelper(this);
		linkedInLogin = new LinkedInLoginHelper(this);
		googlePlusLogin = new GooglePlusLoginHelper(this);

		if (user != null) {
			userNameEt.setText(user.getName());
			// The name icon starts as a check without testing the stored name. Only a later edit
			// re-evaluates it through the watcher below.
			userNameCheckIconIv.setImageResource(R.drawable.droid_profile_check);
			// getOrganization and getRole must be non-null because equals is called on them. An
			// empty value leaves the field blank and shows the error icon.
			if (!user.getOrganization().equals("")) {
				userCompanyEt.setText(user.getOrganization());
				userCompanyCheckIconIv.setImageResource(R.drawable.droid_profile_check);
			} else {
				userCompanyCheckIconIv.setImageResource(R.drawable.droid_profile_error);
			}

			if (!user.getRole().equals("")) {
				userRoleEt.setText(user.getRole());
				userRoleCheckIconIv.setImageResource(R.drawable.droid_profile_check);
			} else {
				userRoleCheckIconIv.setImageResource(R.drawable.droid_profile_error);
			}

			userBioEt.setText(user.getBio());

			// Each watcher sets its icon from raw length: zero characters gives the error icon,
			// anything else the check. For example, a name of two spaces has length 2 and shows a
			// check, yet updateProfile trims it to "" and rejects it.
			userNameEt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() == 0) {
						userNameCheckIconIv.setImageResource(R.drawable.droid_profile_error);
					} else {
						userNameCheckIconIv.setImageResource(R.drawable.droid_profile_check);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			userCompanyEt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() == 0) {
						userCompanyCheckIconIv.setImageResource(R.drawable.droid_profile_error);
					} else {
						userCompanyCheckIconIv.setImageResource(R.drawable.droid_profile_check);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			userRoleEt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() == 0) {
						userRoleCheckIconIv.setImageResource(R.drawable.droid_profile_error);
					} else {
						userRoleCheckIconIv.setImageResource(R.drawable.droid_profile_check);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// Initial checkbox states come from the stored connection flags.
			updateSocialButtons(user.isConnectedToFacebook(), user.isConnectedToTwitter(), user.isConnectedToLinkedIn(), user.isConnectedToGooglePlus());

			GradientDrawable orderNormalState = new GradientDrawable();
			orderNormalState.setShape(GradientDrawable.RECTANGLE);
			orderNormalState.setColor(Color.WHITE);
			orderNormalState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.parseColor(user.getColor()));
			orderNormalState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));
			GradientDrawable orderPressedState = new GradientDrawable();
			orderPressedState.setShape(GradientDrawable.RECTANGLE);
			orderPressedState.setColor(Color.parseColor(user.getColor()));
			orderPressedState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
			orderPressedState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

			userPhotoIv.setFillAccent(true);
			userPhotoIv.setBorderColor(getResources().getColor(R.color.azure));
			// Color.parseColor throws IllegalArgumentException unless user.getColor() is a color
			// string it accepts, such as "#RRGGBB". The tinted placeholder stays unless a stored
			// thumbnail URL exists.
			userPhotoIv.setImageBitmap(GraphicsUtils.backgroundColorImage(getResources(), R.drawable.add_photo_placeholder, Color.parseColor(user.getColor())));

			if (!user.getPhotoThumbUrl().equals("")) {
				// Loads asynchronously and replaces the placeholder when done; an empty URL skips
				// the load.
				imageLoader.displayImage(user.getPhotoThumbUrl(), userPhotoIv, options, new AnimateImageDisplayListener(false));
			}

			userPhotoIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chooseProfileImage();
				}
			});

			updateProfileBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null socialUser makes updateProfile send every network's stored ids, URLs
					// and counters unchanged.
					updateProfile(null);
				}
			});
		}

		ScrollView mainView = (ScrollView) findViewById(R.id.scroll_view);
		mainView.requestFocus();
	}

	/**
	 * Shows a two-button dialog. The first button picks from the library and needs storage
	 * permission; the second takes a photo and needs camera permission. If the permission is
	 * missing, it is requested and the flow resumes in onRequestPermissionsResult; otherwise the
	 * chooser starts at once.
	 */
	private void chooseProfileImage() {
		UIUtils.showCustomDialog(this, null, getString(R.string.dialog_choose_photo), R.string.dialog_choose_from_library, R.string.dialog_take_photo, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							PERMISSIONS_MEMORY_REQUEST_CODE);
				} else {
					chooseImage();
				}
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CAMERA},
							PERMISSIONS_CAMERA_REQUEST_CODE);
				} else {
					takePicture();
				}
			}
		}, true);
	}

	/**
	 * chooserType is set before the manager is created so reinitializeImageChooser can rebuild the
	 * same kind later. The progress dialog opened here is closed by onImageChosen's save task,
	 * onError or a non-OK onActivityResult. Exceptions from choose() are only printed.
	 */
	private void chooseImage() {
		chooserType = ChooserType.REQUEST_PICK_PICTURE;
		imageChooserManager = new ImageChooserManagerFix(this, ChooserType.REQUEST_PICK_PICTURE, ".meetingapplication", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			UIUtils.showProgressDialog(this, getResources().getString(R.string.common_loading_images_msg));
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same sequence as chooseImage but for camera capture; the two differ only in the chooser
	 * type.
	 */
	private void takePicture() {
		chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
		imageChooserManager = new ImageChooserManagerFix(this, ChooserType.REQUEST_CAPTURE_PICTURE, ".meetingapplication", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			UIUtils.showProgressDialog(this, getResources().getString(R.string.common_loading_images_msg));
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the Facebook, Twitter and LinkedIn checkboxes from the given flags. The Google+
	 * checkbox is hidden on each call.
	 */
	private void updateSocialButtons(boolean isConnectedToFacebook, boolean isConnectedToTwitter, boolean isConnectedToLinkedIn, boolean isConnectedToGooglePlus) {
		setUpFacebookButton(isConnectedToFacebook);
		setUpTwitterButton(isConnectedToTwitter);
		setUpLinkedInButton(isConnectedToLinkedIn);
		googlePlusCheckBox.setVisibility(View.GONE);
	}

	/**
	 * When connected, the box is shown checked and disabled so it cannot be toggled. When not
	 * connected, it is unchecked before the listener is attached, so this call does not start a
	 * login. After that, any change in checked state logs an analytics event and starts the login.
	 */
	private void setUpFacebookButton(boolean isConnectedToFacebook) {
		if (isConnectedToFacebook) {
			facebookCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_fb_01), getResources().getDrawable(R.drawable.news_checkbox_fb_02)));
			facebookCheckBox.setChecked(true);
			facebookCheckBox.setEnabled(false);
		} else {
			facebookCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_fb_01), getResources().getDrawable(R.drawable.news_checkbox_fb_02)));
			facebookCheckBox.setChecked(false);
			facebookCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					GoogleAnalyticsManager.logEvent(MainUserEditProfileActivity.this, "Auth - Edit Profile - Connect Social Media", "Facebook");
					facebookLogin.login();
				}
			});
		}
	}

	/**
	 * Same pattern as setUpFacebookButton, using the Twitter drawables and login helper.
	 */
	private void setUpTwitterButton(boolean isConnectedToTwitter) {
		if (isConnectedToTwitter) {
			twitterCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_twitt_01), getResources().getDrawable(R.drawable.news_checkbox_twitt_02)));
			twitterCheckBox.setChecked(true);
			twitterCheckBox.setEnabled(false);
		} else {
			twitterCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_twitt_01), getResources().getDrawable(R.drawable.news_checkbox_twitt_02)));
			twitterCheckBox.setChecked(false);
			twitterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					GoogleAnalyticsManager.logEvent(MainUserEditProfileActivity.this, "Auth - Edit Profile - Connect Social Media", "Twitter");
					twitterLogin.login();
				}
			});
		}
	}

	/**
	 * Same pattern as setUpFacebookButton, using the LinkedIn drawables; its login is started with
	 * login(false).
	 */
	private void setUpLinkedInButton(boolean isConnectedToLinkedIn) {
		if (isConnectedToLinkedIn) {
			linkedInCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_linked_01), getResources().getDrawable(R.drawable.news_checkbox_linked_02)));
			linkedInCheckBox.setChecked(true);
			linkedInCheckBox.setEnabled(false);
		} else {
			linkedInCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_linked_01), getResources().getDrawable(R.drawable.news_checkbox_linked_02)));
			linkedInCheckBox.setChecked(false);
			linkedInCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					GoogleAnalyticsManager.logEvent(MainUserEditProfileActivity.this, "Auth - Edit Profile - Connect Social Media", "LinkedIn");
					linkedInLogin.login(false);
				}
			});
		}
	}

	/**
	 * Same pattern as the other networks, except that its listener logs no analytics event before
	 * starting the login.
	 */
	private void setUpGooglePlusButton(boolean isConnectedToGooglePlus) {
		if (isConnectedToGooglePlus) {
			googlePlusCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_gplus_01), getResources().getDrawable(R.drawable.news_checkbox_gplus_02)));
			googlePlusCheckBox.setChecked(true);
			googlePlusCheckBox.setEnabled(false);
		} else {
			googlePlusCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_gplus_01), getResources().getDrawable(R.drawable.news_checkbox_gplus_02)));
			googlePlusCheckBox.setChecked(false);
			googlePlusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					googlePlusLogin.login();
				}
			});
		}
	}

	/**
	 * Without a network it only shows the offline dialog. Otherwise it validates the name, opens a
	 * cancelable progress dialog and fills a new UpdateUserProfileAsyncTask. Text fields are
	 * trimmed, and each network's ids come from socialUser when its type matches and from the
	 * stored user otherwise. For example, type 2 fills the Twitter fields from socialUser and
	 * Facebook, LinkedIn and Google+ from user. On success it shows a toast, uploads a picked
	 * photo, posts ProfileChangedEvent and finishes; on failure it shows a toast and stays open.
	 */
	private void updateProfile(final SocialMediaUser socialUser) {
		if (NetworkUtils.isNetworkAvailable()) {
			userNameEt.setError(null);
			// The name is the only required field: a blank or whitespace-only name sets an error
			// on the field and nothing is sent.
			if (userNameEt.getText().toString().trim().equals("")) {
				userNameEt.setError(getString(R.string.common_empty_field_error));
			} else {
				GoogleAnalyticsManager.logEvent(this, "Auth - Edit Profile - Update", null);
				// Cancelling the dialog stops the update only if it is still running; a finished
				// task is left alone.
				UIUtils.showProgressCancelableDialog(this, getString(R.string.auth_updating_account),
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								if (updateTask != null && updateTask.getStatus() == AsyncTask.Status.RUNNING) {
									updateTask.cancelTask();
									updateTask = null;
								}
							}
						});
				// Re-read so the fallback social fields below reflect any connection made since
				// onCreate.
				user = MainUserModel.getInstance().getUser();
				updateTask = new UpdateUserProfileAsyncTask();
				if (bitmap != null) {
					String path = (String) userPhotoIv.getTag();
					updateTask.setStaticPhotoUrl(path);
				}
				if (socialChosenImage != null) {
					updateTask.setPhotoUrl(socialChosenImage.getFileThumbnail());
					updateTask.setPhotoThumbUrl(socialChosenImage.getFileThumbnailSmall());
				}
				// All four text values are trimmed; bio and role may be sent empty.
				updateTask.setName(userNameEt.getText().toString().trim());
				updateTask.setOrganization(userCompanyEt.getText().toString().trim());
				updateTask.setRole(userRoleEt.getText().toString().trim());
				updateTask.setBio(userBioEt.getText().toString().trim());

				// social user types: 1 Facebook, 2 Twitter, 3 LinkedIn, 4 Google+
				if (socialUser != null && socialUser.getType() == 1) {
					updateTask.setFacebookUserId(socialUser.getProfileId());
					updateTask.setFacebookProfileUrl(socialUser.getProfileUrl());
					updateTask.setFacebookFriendsCounter(socialUser.getConnectionsCounter());
				} else {
					updateTask.setFacebookUserId(user.getFacebookId());
					updateTask.setFacebookProfileUrl(user.getFacebookProfileUrl());
					updateTask.setFacebookFriendsCounter(user.getFacebookFriendsCounter());
				}

				if (socialUser != null && socialUser.getType() == 2) {
					updateTask.setTwitterUserId(socialUser.getProfileId());
					updateTask.setTwitterProfileUrl(socialUser.getProfileUrl());
					updateTask.setTwitterFollowersCounter(socialUser.getConnectionsCounter());
				} else {
					updateTask.setTwitterUserId(user.getTwitterId());
					updateTask.setTwitterProfileUrl(user.getTwitterProfileUrl());
					updateTask.setTwitterFollowersCounter(user.getTwitterFollowersCounter());
				}

				if (socialUser != null && socialUser.getType() == 3) {
					updateTask.setLinkedinUserId(socialUser.getProfileId());
					updateTask.setLinkedinProfileUrl(socialUser.getProfileUrl());
					updateTask.setLinkedInConnectionsCounter(socialUser.getConnectionsCounter());
				} else {
					updateTask.setLinkedinUserId(user.getLinkedInId());
					updateTask.setLinkedinProfileUrl(user.getLinkedInProfileUrl());
					updateTask.setLinkedInConnectionsCounter(user.getLinkedInConnectionsCounter());
				}

				if (socialUser != null && socialUser.getType() == 4) {
					updateTask.setGooglePlusUserId(socialUser.getProfileId());
					updateTask.setGooglePlusProfileUrl(socialUser.getProfileUrl());
					updateTask.setGooglePlusFriendsCounter(socialUser.getConnectionsCounter());
				} else {
					updateTask.setGooglePlusUserId(user.getGooglePlusId());
					updateTask.setGooglePlusProfileUrl(user.getGooglePlusProfileUrl());
					updateTask.setGooglePlusFriendsCounter(user.getGooglePlusFriendsCounter());
				}

				// The listener runs when the update finishes and closes the progress dialog before
				// checking the result.
				updateTask.executeTask(new AsyncTaskListener() {

					@Override
					public void onTaskFinished(Object data) {
						UIUtils.closeProgressDialog();
						// The result must be a Boolean; a null result would throw
						// NullPointerException on unboxing.
						boolean res = (Boolean) data;
						if (res) {
							Toast.makeText(MainUserEditProfileActivity.this, getString(R.string.auth_profile_account_updated_msg), Toast.LENGTH_SHORT).show();
							if (bitmap != null) {
								UploadPhotoAsyncTask task = new UploadPhotoAsyncTask();
								task.setUserId(user.getId());
								// strip the "file://" prefix
								task.setFileUrl(((String) userPhotoIv.getTag()).substring(7));
								task.executeTask(new AsyncTaskListener() {
									@Override
									public void onTaskFinished(Object data) {
										EventBus.getDefault().postSticky(new ProfileChangedEvent());
										finish();
									}
								});
							}
							// Posted sticky so the event bus keeps it for subscribers that
							// register after this activity finishes.
							EventBus.getDefault().postSticky(new ProfileChangedEvent());
							finish();
						} else {
							Toast.makeText(MainUserEditProfileActivity.this, getString(R.string.auth_profile_account_update_failed_msg), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		} else {
			UIUtils.showOkDialogWithText(getString(R.string.dialog_internet_fail));
		}
		// Runs after either branch, so the keyboard is hidden whether the update started, failed
		// validation or hit the offline dialog.
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Stops an update that is still running and unregisters from the bus, pairing with the
	 * registration in onCreate.
	 */
	@Override
	public void onDestroy() {
		if (updateTask != null && updateTask.getStatus() == AsyncTask.Status.RUNNING) {
			updateTask.cancelTask();
			updateTask = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Called by the event bus for this event type after the registration in onCreate. A null
	 * social user means the connection failed and only a toast is shown; otherwise the profile is
	 * merged and resubmitted.
	 */
	public void onEvent(SocialMediaConnectedEvent event) {
		if (event.getSocialUser() != null) {
			updateUser(event.getSocialUser());
		} else {
			Toast.makeText(this, getString(R.string.auth_social_media_account_connection_problem),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The social user must be non-null because getType is called on it. The disconnected network's
	 * checkbox is set to not connected and the others keep their stored flags. The profile is then
	 * resubmitted with that social user, so that network's fields are taken from the event.
	 */
	public void onEvent(SocialMediaDisconnectEvent event) {
		user = MainUserModel.getInstance().getUser();
		SocialMediaUser u = event.getSocialUser();
		// Types follow the mapping in updateProfile (1 Facebook, 2 Twitter, 3 LinkedIn, 4
		// Google+). Any other type changes no checkbox but still reaches updateProfile.
		if (u.getType() == 1) {
			updateSocialButtons(false, user.isConnectedToTwitter(), user.isConnectedToLinkedIn(), user.isConnectedToGooglePlus());
		} else if (u.getType() == 3) {
			updateSocialButtons(user.isConnectedToFacebook(), user.isConnectedToTwitter(), false, user.isConnectedToGooglePlus());
		} else if (u.getType() == 2) {
			updateSocialButtons(user.isConnectedToFacebook(), false, user.isConnectedToLinkedIn(), user.isConnectedToGooglePlus());
		} else if (u.getType() == 4) {
			updateSocialButtons(user.isConnectedToFacebook(), user.isConnectedToTwitter(), user.isConnectedToLinkedIn(), false);
		}
		updateProfile(u);
	}

	/**
	 * Marks the newly connected network as connected and fills blank form fields from the social
	 * profile. A field is filled only when the form field is empty, the stored value is empty and
	 * the social value is non-empty, so typed or saved data always wins. The merged form is then
	 * sent through updateProfile.
	 */
	private void updateUser(SocialMediaUser u) {
		user = MainUserModel.getInstance().getUser();
		if (u.getType() == 1) {
			updateSocialButtons(true, user.isConnectedToTwitter(), user.isConnectedToLinkedIn(), user.isConnectedToGooglePlus());
		} else if (u.getType() == 3) {
			updateSocialButtons(user.isConnectedToFacebook(), user.isConnectedToTwitter(), true, user.isConnectedToGooglePlus());
		} else if (u.getType() == 2) {
			updateSocialButtons(user.isConnectedToFacebook(), true, user.isConnectedToLinkedIn(), user.isConnectedToGooglePlus());
		} else if (u.getType() == 4) {
			updateSocialButtons(user.isConnectedToFacebook(), user.isConnectedToTwitter(), user.isConnectedToLinkedIn(), true);
		}

		// The stored and social strings must be non-null since equals is called on them. The form
		// check is untrimmed, so a field holding only spaces is not overwritten.
		if (userNameEt.getText().toString().equals("") && user.getName().equals("") && !u.getName().equals("")) {
			userNameEt.setText(u.getName());
		}

		if (userCompanyEt.getText().toString().equals("") && user.getOrganization().equals("") && !u.getCompany().equals("")) {
			userCompanyEt.setText(u.getCompany());
		}

		if (userRoleEt.getText().toString().equals("") && user.getRole().equals("") && !u.getPosition().equals("")) {
			userRoleEt.setText(u.getPosition());
		}

		// The social photo applies only when no photo was picked, no tag is set, no stored
		// thumbnail exists, the social thumbnail is non-empty and no social photo was taken
		// earlier. The first connected network with a photo therefore wins.
		if (bitmap == null && userPhotoIv.getTag() == null && user.getPhotoThumbUrl().equals("") && !u.getPhotoThumbUrl().equals("") && socialChosenImage == null) {
			socialChosenImage = new ChosenImage();
			socialChosenImage.setFileThumbnail(u.getPhotoUrl());
			socialChosenImage.setFileThumbnailSmall(u.getPhotoThumbUrl());
			imageLoader.displayImage(u.getPhotoThumbUrl(), userPhotoIv, options,
					new AnimateImageDisplayListener(false));
		}
		updateProfile(u);
	}

	@Override
	public void onResume() {
		// Forwarded after super.onResume so the Facebook helper sees every resume.
		super.onResume();
		facebookLogin.onResume();
	}

	/**
	 * Used by onActivityResult when the manager is null at result time. It rebuilds the manager
	 * from the chooserType and filePath left by the last chooseImage or takePicture call.
	 */
	private void reinitializeImageChooser() {
		imageChooserManager = new ImageChooserManagerFix(this, chooserType, ".meetingapplication", true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}

	/**
	 * Closes the loading dialog opened by chooseImage or takePicture and shows the reason in a
	 * long toast.
	 */
	@Override
	public void onError(final String reason) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UIUtils.closeProgressDialog();
				Toast.makeText(MainUserEditProfileActivity.this, reason, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Multi-image results produce no action; only onImageChosen handles a pick.
	 */
	@Override
	public void onImagesChosen(ChosenImages chosenImages) {

	}

	/**
	 * Loads the chosen thumbnail synchronously from its file URI and saves it with
	 * SaveUserBitmapAsycTask. When the saved path comes back, it is stored as the photo view's
	 * tag, displayed, and decoded into bitmap, which marks the photo as changed. A null path shows
	 * an error toast and leaves the previous photo state.
	 */
	@Override
	public void onImageChosen(final ChosenImage image) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (image != null) {
					final Bitmap bm = imageLoader.loadImageSync("file://" + image.getFileThumbnail());

					SaveUserBitmapAsycTask task = new SaveUserBitmapAsycTask();
					task.setBitmap(bm);
					task.executeTask(new AsyncTaskListener() {
						@Override
						public void onTaskFinished(Object result) {
							UIUtils.closeProgressDialog();
							String path = (String) result;
							if (path != null) {
								userPhotoIv.setTag("file://" + path);
								imageLoader.displayImage("file://" + path, userPhotoIv, options,
										new AnimateImageDisplayListener(false));
								MainUserEditProfileActivity.this.bitmap = imageLoader.loadImageSync("file://" + path);
							} else {
								Toast.makeText(MainUserEditProfileActivity.this, getString(R.string.common_something_went_wrong), Toast.LENGTH_LONG).show();
							}
						}
					});

				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked because each request asks for one permission. A denial,
		// or an empty array from a cancelled request, does nothing.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == PERMISSIONS_MEMORY_REQUEST_CODE) {
				chooseImage();
			} else if (requestCode == PERMISSIONS_CAMERA_REQUEST_CODE) {
				takePicture();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is first published to OnActivityResultObserver and forwarded to the
		// LinkedIn session manager, whatever its request code.
		ActivityResult activityResult = new ActivityResult(requestCode, resultCode, data);
		OnActivityResultObserver.setActivityResult(activityResult);
		LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
		// Only successful pick or capture results reach the chooser. Any other result closes the
		// progress dialog, such as backing out of the camera with RESULT_CANCELED or an unrelated
		// request code.
		if (resultCode == RESULT_OK && (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
			// A null manager is rebuilt before submit, which would otherwise throw
			// NullPointerException.
			if (imageChooserManager == null) {
				reinitializeImageChooser();
			}
			imageChooserManager.submit(requestCode, data);
		} else {
			UIUtils.closeProgressDialog();
		}
	}

	/**
	 * The home arrow hides the keyboard, finishes and posts a sticky LoginStatusEvent with notify,
	 * and returns true. Other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				finish();
				EventBus.getDefault().postSticky(new LoginStatusEvent(true, notify));
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Mirrors the home-arrow path. super.onBackPressed is not called because finish already closes
	 * the screen.
	 */
	@Override
	public void onBackPressed() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		finish();
		EventBus.getDefault().postSticky(new LoginStatusEvent(true, notify));
	}
}
