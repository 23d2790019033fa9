/*
 * Lets the signed-in user edit their profile (name, organization, role, bio, photo) and link
 * social accounts, then saves the changes through a background task. onCreate reads the user from
 * MainUserModel and registers for EventBus events, onCreateView binds the views, and
 * onActivityCreated fills them and wires the listeners, so those three must run in that order. A
 * new photo goes through a choice dialog, a permission check, the image chooser, then
 * onImageChosen, which saves a copy and leaves its path in the photo view's tag and its pixels in
 * bitmap. updateProfile later reads that tag and bitmap. Social connect and disconnect events
 * arrive through the onEvent handlers, refresh the checkboxes and save at once via updateProfile.
 * Activity results reach the chooser either directly or relayed through update().
 */
package us.elrotro.conferenceapp2.module.login;

import android.Manifest;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;

import de.greenrobot.event.EventBus;

import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.customviews.CustomCheckBox;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.login.facebook.FacebookLoginHelper;
import us.elrotro.conferenceapp2.module.login.gplus.GooglePlusLoginHelper;
import us.elrotro.conferenceapp2.module.login.linkedin.LinkedInLoginHelper;
import us.elrotro.conferenceapp2.module.login.twitter.TwitterLoginHelper;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.ImageChooserManagerFix;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.SaveUserBitmapAsycTask;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceapp2.utils.state_lists.CheckedEffectStateListDrawable;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Implements ImageChooserListener so the chooser can report picked images back here. Implements
 * Observer so activity results relayed by an OnActivityResultObserver reach onActivityResult.
 */
public class MainUserEditProfileFragment extends BaseNormalFragment implements ImageChooserListener, Observer {

    // Debugging
    public static final String TAG = MainUserEditProfileFragment.class.getName();

    /**
     * Bound in onCreateView and filled from user in onActivityCreated. updateProfile sends their
     * trimmed text.
     */
    private EditText userNameEt;
    private EditText userCompanyEt;
    private EditText userRoleEt;
    private EditText userBioEt;

    private CustomCircularImageView userPhotoIv;

    /**
     * A connected network shows its box checked and disabled. An unconnected one shows it
     * unchecked, with a listener that starts the connection.
     */
    private CustomCheckBox facebookCheckBox;
    private CustomCheckBox twitterCheckBox;
    private CustomCheckBox linkedInCheckBox;
    private CustomCheckBox googlePlusCheckBox;

    private Button updateProfileBtn;
    private Button cancelBtn;

    /**
     * Each icon shows either a check or an error drawable next to its field, depending on whether
     * the field has content.
     */
    private ImageView userNameCheckIconIv;
    private ImageView userCompanyCheckIconIv;
    private ImageView userRoleCheckIconIv;

    /**
     * Social login helpers
     */
    private FacebookLoginHelper facebookLogin;
    /**
     * Created in onActivityCreated. onResume calls facebookLogin, so it relies on
     * onActivityCreated having run first, which the fragment lifecycle provides.
     */
    private TwitterLoginHelper twitterLogin;
    private LinkedInLoginHelper linkedInLogin;
    private GooglePlusLoginHelper googlePlusLogin;

    /**
     * Update task
     */
    private UpdateUserProfileAsyncTask updateTask;

    /**
     * Snapshot of the stored user. It is re-read before each save and on each social event, so the
     * connection flags and fallback values reflect the latest stored state.
     */
    private UserModel user;
    /**
     * Image chooser
     */
    private ImageChooserManagerFix imageChooserManager;
    /**
     * chooserType and filePath are recorded when a chooser starts, so reinitializeImageChooser can
     * rebuild the manager with the same type and output path.
     */
    private int chooserType;
    private String filePath;
    /**
     * Holds a photo taken from a linked social profile, carrying the full URL and the thumbnail
     * URL. updateUser sets it only when the user has no photo of any kind, and updateProfile sends
     * it as the photo URLs.
     */
    private ChosenImage socialChosenImage;

    /**
     * Non-null once a locally chosen photo has been saved. updateProfile treats that as a pending
     * photo, sends its path and uploads it after a successful save.
     */
    private Bitmap bitmap;
    /**
     * These two codes tell onRequestPermissionsResult which action to resume: 2001 (storage) opens
     * the library and 2000 (camera) opens the camera.
     */
    private final int PERMISSIONS_CAMERA_REQUEST_CODE = 2000;
    private final int PERMISSIONS_MEMORY_REQUEST_CODE = 2001;

    /**
     * Reads the user before any view exists, so the action bar title can use the name. Registering
     * with EventBus here pairs with the unregister in onDestroy, which covers the whole time the
     * onEvent handlers may be called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = MainUserModel.getInstance().getUser();
        actionBarHelper.setTitle(user.getName());
        EventBus.getDefault().register(this);
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //init social login helpers
        facebookLogin = new FacebookLoginHelper(getActivity());
        twitterLogin = new TwitterLoginHelper(getActivity());
        linkedInLogin = new LinkedInLoginHelper(getActivity());
        googlePlusLogin = new GooglePlusLoginHelper(getActivity());

        // All population and listener wiring is skipped when there is no user. In that case the
        // form stays blank and its buttons do nothing.
        if (user != null) {
            userNameEt.setText(user.getName());
            userNameCheckIconIv.setImageResource(R.drawable.droid_profile_check);

            // An empty organization leaves the field blank and shows the error icon. The same
            // pattern follows for role. Both checks call equals on the returned value, so these
            // getters are expected to return "" rather than null.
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

            // Each of the three watchers swaps its field's status icon in onTextChanged as the
            // user edits. The before and after callbacks do nothing.
            userNameEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (count == 0) {
                        userNameCheckIconIv.setImageResource(R.drawable.droid_profile_error);
                    } else {
                        userNameCheckIconIv.setImageResource(R.drawable.droid_profile_check);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            userCompanyEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (count == 0) {
                        userCompanyCheckIconIv.setImageResource(R.drawable.droid_profile_error);
                    } else {
                        userCompanyCheckIconIv.setImageResource(R.drawable.droid_profile_check);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            userRoleEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (count == 0) {
                        userRoleCheckIconIv.setImageResource(R.drawable.droid_profile_error);
                    } else {
                        userRoleCheckIconIv.setImageResource(R.drawable.droid_profile_check);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The stored connection flags decide the starting state of each social checkbox.
            updateSocialButtons(user.isConnectedToFacebook(), user.isConnectedToTwitter(), user.isConnectedToLinkedIn(), user.isConnectedToGooglePlus());

            GradientDrawable normalColorState = new GradientDrawable();
            normalColorState.setShape(GradientDrawable.RECTANGLE);
            normalColorState.setColor(Color.WHITE);
            normalColorState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.parseColor(user.getColor()));
            normalColorState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

            GradientDrawable pressedColorState = new GradientDrawable();
            pressedColorState.setShape(GradientDrawable.RECTANGLE);
            pressedColorState.setColor(Color.parseColor(user.getColor()));
            pressedColorState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
            pressedColorState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

            // A placeholder tinted with the user's color is shown first. If a thumbnail URL
            // exists, the image loader replaces the placeholder asynchronously.
            userPhotoIv.setFillAccent(true);
            userPhotoIv.setBorderColor(getContext().getResources().getColor(R.color.azure));
            userPhotoIv.setImageBitmap(GraphicsUtils.backgroundColorImage(getResources(), R.drawable.add_photo_placeholder, Color.parseColor(user.getColor())));
            if (!user.getPhotoThumbUrl().equals("")) {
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
                    // Passing null means no social account was just linked, so every social field
                    // sent comes from the stored user.
                    updateProfile(null);
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Leaves the screen without saving anything typed.
                    getFragmentManager().popBackStack();
                }
            });
        }
        // Registered outside the user check, so the fragment contributes to the options menu even
        // when no user is loaded.
        setHasOptionsMenu(true);
    }

    /**
     * Offers library or camera. The library path needs WRITE_EXTERNAL_STORAGE and the camera path
     * needs CAMERA. When a permission is missing it is requested, and onRequestPermissionsResult
     * starts the same action once it is granted.
     */
    private void chooseProfileImage(){
        UIUtils.showCustomDialog(getActivity(), null, getString(R.string.dialog_choose_photo),
                R.string.dialog_choose_from_library, R.string.dialog_take_photo,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_MEMORY_REQUEST_CODE);
                        } else {
                            chooseImage();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_CAMERA_REQUEST_CODE);
                        } else {
                            takePicture();
                        }
                    }
                }, true);
    }


    /**
     * Method that chose image from library
     */
    private void chooseImage() {
        // The type is stored before launching, so a rebuilt manager in onActivityResult uses the
        // same mode.
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        imageChooserManager = new ImageChooserManagerFix(this, ChooserType.REQUEST_PICK_PICTURE,
                ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            // The progress dialog stays up across the chooser activity. It is closed by the save
            // callback in onImageChosen, by onError, or in onActivityResult when the result is not
            // OK.
            UIUtils.showProgressDialog(getActivity(), getResources().getString(R.string.common_loading_images_msg));
            // The path returned by choose is kept so reinitializeImageChooser can hand it back to
            // a new manager.
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that opens camera
     */
    private void takePicture() {
        // Same flow as chooseImage, but it captures a new photo with the camera.
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        imageChooserManager = new ImageChooserManagerFix(this, ChooserType.REQUEST_CAPTURE_PICTURE,
                ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            UIUtils.showProgressDialog(getActivity(), getResources().getString(R.string.common_loading_images_msg));
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the connection flags to the Facebook, Twitter and LinkedIn boxes. The Google Plus
     * box is hidden rather than set up.
     */
    private void updateSocialButtons(boolean facebook, boolean twitter, boolean linkedIn, boolean googlePlus) {
        setUpFacebookButton(facebook);
        setUpTwitterButton(twitter);
        setUpLinkedInButton(linkedIn);
        googlePlusCheckBox.setVisibility(View.GONE);
    }

    /**
     * Both branches install the same two-image drawable. When connected, the box is checked and
     * disabled so it cannot be toggled. When not connected, the listener logs an analytics event
     * and starts the Facebook connection on each change of the checked state.
     */
    private void setUpFacebookButton(boolean facebook) {
        if (facebook) {
            facebookCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_fb_01), getResources()
                    .getDrawable(R.drawable.news_checkbox_fb_02)));
            facebookCheckBox.setChecked(true);
            facebookCheckBox.setEnabled(false);
        } else {
            facebookCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_fb_01), getResources()
                    .getDrawable(R.drawable.news_checkbox_fb_02)));
            facebookCheckBox.setChecked(false);
            facebookCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "Auth - Edit Profile - Connect Social Media",
                            "Facebook");
                    facebookLogin.connectToChannel();

                }
            });
        }
    }

    /**
     * Method that sets up the twitter button
     *
     * @param twitter boolean shows if user is connected to twitter or not
     */
    private void setUpTwitterButton(boolean twitter) {
        // Same pattern as Facebook, using the Twitter drawables and starting twitterLogin.login()
        // on each change of the checked state.
        if (twitter) {

            twitterCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_twitt_01), getResources()
                    .getDrawable(R.drawable.news_checkbox_twitt_02)));
            twitterCheckBox.setChecked(true);
            twitterCheckBox.setEnabled(false);
        } else {
            twitterCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_twitt_01), getResources()
                    .getDrawable(R.drawable.news_checkbox_twitt_02)));
            twitterCheckBox.setChecked(false);

            twitterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "Auth - Edit Profile - Connect Social Media",
                            "Twitter");
                    twitterLogin.login();

                }
            });
        }
    }

    /**
     * Method that sets up the linkedIn button
     *
     * @param linkedIn boolean shows if user is connected to linked In or not
     */
    private void setUpLinkedInButton(boolean linkedIn) {
        // Same pattern again, using the LinkedIn drawables. Each change of the checked state calls
        // linkedInLogin.login(false).
        if (linkedIn) {

            linkedInCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_linked_01), getResources()
                    .getDrawable(R.drawable.news_checkbox_linked_02)));
            linkedInCheckBox.setChecked(true);
            linkedInCheckBox.setEnabled(false);
        } else {
            linkedInCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_linked_01), getResources()
                    .getDrawable(R.drawable.news_checkbox_linked_02)));
            linkedInCheckBox.setChecked(false);

            linkedInCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "Auth - Edit Profile - Connect Social Media",
                            "LinkedIn");
                    linkedInLogin.login(false);

                }
            });

        }
    }

    /**
     * Method that sets up the GooglePlus button
     *
     * @param googlePlus boolean shows if user is connected to Google Plus or not
     */
    private void setUpGooglePlusButton(boolean googlePlus) {
        // Same checked-and-disabled or unchecked-with-listener pattern, here starting
        // googlePlusLogin.login().
        if (googlePlus) {

            googlePlusCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_gplus_01), getResources()
                    .getDrawable(R.drawable.news_checkbox_gplus_02)));
            googlePlusCheckBox.setChecked(true);
            googlePlusCheckBox.setEnabled(false);
        } else {
            googlePlusCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(getResources().getDrawable(R.drawable.news_checkbox_gplus_01), getResources()
                    .getDrawable(R.drawable.news_checkbox_gplus_02)));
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
     * Logs the screen view before the superclass onStart runs.
     */
    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "Auth - Edit Profile");
        super.onStart();
    }


    /**
     * Method that updated the profile of the user (name, organization, role, social networks)
     */
    private void updateProfile(SocialMediaUser socialUser) {

        // Both the update button and the social event handlers come through here. When the
        // fragment is not visible, nothing happens at all, including hiding the keyboard.
        if (isFragmentVisible()) {
            if (NetworkUtils.isNetworkAvailable()) {
                // Clears any earlier error first, so a corrected name no longer shows the old
                // message.
                userNameEt.setError(null);
                // Only the name is required. A name that is blank after trimming shows the error
                // and starts no task, while organization, role and bio may be empty.
                if (userNameEt.getText().toString().trim().equals("")) {
                    userNameEt.setError(getString(R.string.common_empty_field_error));
                } else {

                    GoogleAnalyticsManager.logEvent(getActivity(), "Auth - Edit Profile - Update",
                            null);
                    // Create and execute update task
                    UIUtils.showProgressCancelableDialog(getActivity(), getString(R.string.auth_updating_account),
                            new DialogInterface.OnCancelListener() {

                                // Cancelling the dialog cancels the task only while it is RUNNING,
                                // then drops the reference so a later save creates a fresh task.
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (updateTask != null
                                            && updateTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        updateTask.cancelTask();
                                        updateTask = null;
                                    }
                                }
                            });
                    // Re-read so the fallback social values below come from the latest stored
                    // user.
                    user = MainUserModel.getInstance().getUser();

                    updateTask = new UpdateUserProfileAsyncTask();
                    if (bitmap != null) {
                        String fileUrl = (String) userPhotoIv.getTag();
                        updateTask.setStaticPhotoUrl(fileUrl);
                    }
                    // A social profile photo supplies both the full URL and the thumbnail URL.
                    // This happens only when updateUser picked one.
                    if (socialChosenImage != null) {
                        updateTask.setPhotoUrl(socialChosenImage.getFileThumbnail());
                        updateTask.setPhotoThumbUrl(socialChosenImage.getFileThumbnailSmall());
                    }
                    updateTask.setName(userNameEt.getText().toString().trim());
                    updateTask.setOrganization(userCompanyEt.getText().toString().trim());
                    updateTask.setRole(userRoleEt.getText().toString().trim());
                    updateTask.setBio(userBioEt.getText().toString().trim());
                    // Each network takes its id, URL and counter from socialUser only when the
                    // type matches (1 Facebook, 2 Twitter, 3 LinkedIn, 4 Google Plus), and from
                    // the stored user otherwise. For example, a socialUser of type 2 fills only
                    // the Twitter fields, and the other three networks keep their stored values.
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
                    // The listener receives the task result as an Object, and a true value means
                    // the server accepted the update.
                    updateTask.executeTask(new AsyncTaskListener[]{new AsyncTaskListener() {

                        @Override
                        public void onTaskFinished(Object result) {
                            // The dialog is closed and the result is handled only if the fragment
                            // is still visible. Otherwise the result is ignored.
                            if (isFragmentVisible()) {
                                // Close progress dialog
                                UIUtils.closeProgressDialog();
                                if (isFragmentVisible()) {
                                    // The result is cast straight to Boolean, so the task is
                                    // expected to deliver a non-null Boolean.
                                    boolean res = (Boolean) result;
                                    if (res) {
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), getString(R.string.auth_profile_account_updated_msg), Toast.LENGTH_SHORT).show();
                                        }

                                        if (bitmap != null) {
                                            UploadPhotoAsyncTask task = new UploadPhotoAsyncTask();
                                            task.setUserId(user.getId());
                                            task.setFileUrl(((String) userPhotoIv.getTag()).substring(7));
                                            task.executeTask(new AsyncTaskListener[]{new AsyncTaskListener() {
                                                @Override
                                                public void onTaskFinished(Object result) {
                                                    EventBus.getDefault().postSticky(new ProfileChangedEvent());
                                                    if (getActivity() != null) {
                                                        getActivity().onBackPressed();
                                                    }
                                                }
                                            }});
                                        }

                                        // Posted as sticky, so a subscriber that registers after
                                        // this point still receives the latest profile-changed
                                        // event.
                                        EventBus.getDefault().postSticky(new ProfileChangedEvent());
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), getString(R.string.auth_profile_account_update_failed_msg), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                    }});
                }

            } else {
                // Without a network only a dialog is shown, and no task is created.
                UIUtils.showOkDialogWithText(getString(R.string.dialog_internet_fail));
            }
            // The keyboard is hidden after every visible attempt, whether the save started, the
            // name was rejected or the network was missing.
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                mgr.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }

    }

    /**
     * Cancels a running update so its listener does not act on a destroyed fragment. The EventBus
     * unregister pairs with the register in onCreate.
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
     * Method that updates the related social media button and updates the user's profile on the server
     *
     * @param event SocialMediaConnectedEvent
     */
    public void onEvent(SocialMediaConnectedEvent event) {

        // A connected event without a social user only shows a connection-problem toast. Otherwise
        // updateUser refreshes the boxes and saves.
        if (event.getSocialUser() != null) {
            updateUser(event.getSocialUser());
        } else {
            Toast.makeText(getActivity(), getString(R.string.auth_social_media_account_connection_problem), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method that updates the related social media button and updates the user's profile on the server
     *
     * @param event SocialMediaDisconnectEvent
     */
    public void onEvent(SocialMediaDisconnectEvent event) {
        // The user is re-read so the other networks' boxes keep their stored flags while the
        // disconnected one is forced to false.
        user = MainUserModel.getInstance().getUser();

        SocialMediaUser u = event.getSocialUser();
        // facebook was disconnected
        if (u.getType() == 1) {
            updateSocialButtons(false, user.isConnectedToTwitter(), user.isConnectedToLinkedIn(), user.isConnectedToGooglePlus());
        }// linkeIn was disconnected
        else if (u.getType() == 3) {
            updateSocialButtons(user.isConnectedToFacebook(), user.isConnectedToTwitter(), false, user.isConnectedToGooglePlus());
        }// twitter was disconnected
        else if (u.getType() == 2) {
            updateSocialButtons(user.isConnectedToFacebook(), false, user.isConnectedToLinkedIn(), user.isConnectedToGooglePlus());
        }// google plus was disconnected
        else if (u.getType() == 4) {
            updateSocialButtons(user.isConnectedToFacebook(), user.isConnectedToTwitter(), user.isConnectedToLinkedIn(), false);
        }
        // The disconnected account's data is passed as socialUser. updateProfile then takes that
        // network's id, URL and counter from it rather than from the stored user.
        updateProfile(u);
    }

    /**
     * Forces the box for the newly connected type to checked. It then copies name, company and
     * position from the social profile only where both the field and the stored value are empty.
     * For example, an empty field, an empty stored organization and a social company of "Acme"
     * fill the field, but any text the user typed is kept.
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
        if (userNameEt.getText().toString().equals("") && user.getName().equals("") && !u.getName().equals("")) {
            userNameEt.setText(u.getName());
        }
        if (userCompanyEt.getText().toString().equals("") && user.getOrganization().equals("") && !u.getCompany().equals("")) {
            userCompanyEt.setText(u.getCompany());
        }
        if (userRoleEt.getText().toString().equals("") && user.getRole().equals("") && !u.getPosition().equals("")) {
            userRoleEt.setText(u.getPosition());
        }


        // A social photo is adopted only when there is no local bitmap, no tagged path, no stored
        // thumbnail and no earlier social photo, and the social profile has a thumbnail. So the
        // first social photo wins, and a user's own photo is never replaced.
        if (bitmap == null && userPhotoIv.getTag() == null && user.getPhotoThumbUrl().equals("") && !u.getPhotoThumbUrl().equals("") && socialChosenImage == null) {
            socialChosenImage = new ChosenImage();
            socialChosenImage.setFileThumbnail(u.getPhotoUrl());
            socialChosenImage.setFileThumbnailSmall(u.getPhotoThumbUrl());
            imageLoader.displayImage(u.getPhotoThumbUrl(), userPhotoIv, options, new AnimateImageDisplayListener(false));
        }

        // The profile is saved right away, so the new link and any copied fields reach the server
        // without pressing the update button.
        updateProfile(u);
    }

    /**
     * facebookLogin is created in onActivityCreated, which runs before onResume, so it is non-null
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        facebookLogin.onResume();
    }

    /**
     * Binds every view field used by onActivityCreated and the other handlers. The social header
     * text gets font setting 2.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.authorization_main_user_edit_profile_fragment_layout, container, false);

        userNameEt = (EditText) view.findViewById(R.id.user_name);
        userRoleEt = (EditText) view.findViewById(R.id.user_role);
        userBioEt = (EditText) view.findViewById(R.id.user_bio);
        userCompanyEt = (EditText) view.findViewById(R.id.user_organization);
        userPhotoIv = (CustomCircularImageView) view.findViewById(R.id.user_photo);
        facebookCheckBox = (CustomCheckBox) view.findViewById(R.id.facebook_checkbox);
        twitterCheckBox = (CustomCheckBox) view.findViewById(R.id.twitter_checkbox);
        linkedInCheckBox = (CustomCheckBox) view.findViewById(R.id.linkedin_checkbox);
        googlePlusCheckBox = (CustomCheckBox) view.findViewById(R.id.google_plus_checkbox);

        userNameCheckIconIv = (ImageView) view.findViewById(R.id.user_name_check_icon);
        userCompanyCheckIconIv = (ImageView) view.findViewById(R.id.user_organization_check_icon);
        userRoleCheckIconIv = (ImageView) view.findViewById(R.id.user_role_check_icon);

        updateProfileBtn = (Button) view.findViewById(R.id.update_profile_button);
        cancelBtn = (Button) view.findViewById(R.id.cancel_profile_button);

        CustomTextView tv = (CustomTextView) view.findViewById(R.id.social_header_text);
        tv.setFont(2);
        return view;
    }


    /**
     * Method that reinitializes the image chooser
     */
    private void reinitializeImageChooser() {
        // Builds a new manager from the recorded chooserType and filePath, so submit() can process
        // a result for a chooser that is no longer held in imageChooserManager.
        imageChooserManager = new ImageChooserManagerFix(this, chooserType,
                ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    /**
     * The chooser may call back off the main thread, so dialog and toast work is posted with
     * runOnUiThread. The activity check skips all of it once the fragment is detached.
     */
    @Override
    public void onError(final String reason) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    UIUtils.closeProgressDialog();
                    Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onImagesChosen(final ChosenImages chosenImages) {
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (image != null) {
                        Bitmap bm = imageLoader.loadImageSync("file://" + image.getFileThumbnail());
                        SaveUserBitmapAsycTask task = new SaveUserBitmapAsycTask();
                        task.setBitmap(bm);
                        task.executeTask(new AsyncTaskListener[]{new AsyncTaskListener() {

                            @Override
                            public void onTaskFinished(Object result) {
                                UIUtils.closeProgressDialog();
                                // The task returns the saved file's path. A null path means the
                                // save failed, so a toast is shown and the photo view, its tag and
                                // bitmap are left unchanged.
                                String path = (String) result;

                                if (path != null) {
                                    // The tag and bitmap set here are exactly what updateProfile
                                    // checks to decide whether to send and upload a local photo.
                                    userPhotoIv.setTag("file://" + path);
                                    imageLoader.displayImage("file://" + path, userPhotoIv, options, new AnimateImageDisplayListener(false));
                                    bitmap = imageLoader.loadImageSync("file://" + path);
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.common_something_went_wrong), Toast.LENGTH_LONG).show();
                                }
                            }
                        }});
                    }
                }
            });
        }
    }


    /**
     * Only one permission is requested at a time, so only grantResults[0] is checked. An empty
     * array or a denial does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSIONS_MEMORY_REQUEST_CODE) {
                chooseImage();
            } else if (requestCode == PERMISSIONS_CAMERA_REQUEST_CODE) {
                takePicture();
            }
        }
    }

    /**
     * Only OK results for the pick or capture codes go to the chooser, rebuilding it first if the
     * field is null. Any other outcome, including a cancelled pick, just closes the progress
     * dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK
                && (requestCode == ChooserType.REQUEST_PICK_PICTURE
                || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            imageChooserManager.submit(requestCode, data);
        } else {
            // Dismiss the progress dialog
            UIUtils.closeProgressDialog();
        }

    }

    /**
     * Passes on activity results relayed by an OnActivityResultObserver carrying an
     * ActivityResult. Any other observable or data type is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if ((observable instanceof OnActivityResultObserver) && (data instanceof ActivityResult)) {
            ActivityResult activityResult = (ActivityResult) data;
            onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.intent);
        }
    }

}
