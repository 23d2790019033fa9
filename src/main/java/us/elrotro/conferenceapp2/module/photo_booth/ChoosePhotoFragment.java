package us.elrotro.conferenceapp2.module.photo_booth;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutionException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.CustomClickableSpan;
import us.elrotro.conferenceapp2.utils.FileUtils;
import us.elrotro.conferenceapp2.utils.ImageChooserManagerFix;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.SaveUserBitmapAsycTask;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceapp2.utils.state_lists.CheckedEffectStateListDrawable;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectViewStateListDrawable;
import us.elrotro.conferenceappdemo.BuildConfig;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Implements Observer to receive both activity results relayed by OnActivityResultObserver and
 * configuration changes, and ImageChooserListener to get the outcome of the image chooser manager.
 */
public class ChoosePhotoFragment extends BaseNormalFragment implements Observer, ImageChooserListener {
    public static final String TAG = ChoosePhotoFragment.class.getName();
    /**
     * Request code for the share chooser; onActivityResult ends the flow when it comes back,
     * whatever the result code.
     */
    public static final int SHARE = 11;
    /**
     * Passed to requestPermissions when storage or camera permission is missing.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private final int PERMISSIONS_CAMERA_REQUEST_CODE = 2000;
    private final int PERMISSIONS_MEMORY_REQUEST_CODE = 2001;
    private Button publishBtn;
    private ImageView photoIv;
    private TextView tapInfoTv;
    private CheckBox termsCheckBox;
    private EditText descriptionEt;
    private TextView termsAndPrivacyTv;
    private TextView infoTv;
    /**
     * Mirrors the checkbox through its change listener, and is reset in onCreateView so a rebuilt
     * view starts with the terms not accepted.
     */
    private boolean isTermsChecked = false;
    /**
     * Filled by the send task's callback with the server's photo model; share reads its URL and
     * id, so it must be set before share runs.
     */
    private PhotoBoothPhotoModel takenAndUploadedPhoto = null;
    /**
     * Starts as the path passed in by the camera activity, is overwritten by the chooser's
     * choose() result, and is handed to reinitialize when the chooser is rebuilt.
     */
    private String filePath;
    private ImageChooserManagerFix imageChooserManager;
    /**
     * Remembers the request code (291 or 294) the current chooser manager was built with, so
     * reinitializeImageChooser can build the same kind again.
     */
    private int chooserType;
    /**
     * Both task references are kept so onEvent and onDestroy can cancel whichever one is still
     * running.
     */
    private UploadUserPhotoAsyncTask uploadTask;
    private SendUserPhotoDataAsyncTask sendTask;
    /**
     * Hex color string passed to Color.parseColor for the button, the checkbox and the share
     * dialog.
     */
    private String color;
    private ConfigModel appConfig;
    /**
     * Number of likes sent by sendLike through setLikes.
     */
    private static final int SHARE_LIKES_BONUS = 5;
    static final int TAKE_PHOTO_CUSTOM_CAMERA = 666;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two Observable registrations and one EventBus registration are made here; the Observable
        // ones are undone in onDestroy and the EventBus one in onDestroyView.
        OnActivityResultObserver.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
        ConfigurationManager.getInstance().addObserver(this);
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        actionBarHelper.setTitle(R.string.photo_booth_publishing_title);
        setHasOptionsMenu(true);
        // The config is looked up by the app id as a string. When none is found, the fixed
        // fallback color is used and the tinted checkbox drawable is skipped later.
        appConfig = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        if (appConfig != null) {
            color = appConfig.getSecondaryColor();
        } else {
            color = "#119dda";
        }
        // uploadPhoto calls ShareDialog.getInstance().show() with no null check, so this
        // initialization runs during creation, before any upload can start.
        ShareDialog.initialize(getActivity(), Color.parseColor(color));
    }

    @Override
    public void onDestroyView() {
        // Unregistering with the view means ShareResultEvent is not handled while the fragment has
        // no view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(getActivity(), "Photo Booth - Share Photo");
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view is looked up here and stored in a field; onActivityCreated and the listeners
        // assume these fields are set.
        View view = inflater.inflate(R.layout.photo_booth_choose_photo_layout, container, false);

        publishBtn = (Button) view.findViewById(R.id.publish_button);
        photoIv = (ImageView) view.findViewById(R.id.photo);
        tapInfoTv = (TextView) view.findViewById(R.id.tap_info);
        termsCheckBox = (CheckBox) view.findViewById(R.id.accept_terms_checkbox);
        descriptionEt = (EditText) view.findViewById(R.id.description);
        termsAndPrivacyTv = (TextView) view.findViewById(R.id.terms_and_privacy_text);
        infoTv = (TextView) view.findViewById(R.id.info);
        isTermsChecked = false;

        // Requires non-null arguments. When the camera activity passed a path, the photo is shown
        // at once and the tap hint is hidden.
        filePath = getArguments().getString(PhotoBoothCameraActivity.RESULT_TAKEN_PHOTO_PATH);
        if (filePath != null) {
            tapInfoTv.setVisibility(View.GONE);
            photoIv.setTag("file://" + filePath);
            imageLoader.displayImage("file://" + filePath, photoIv, optionsTransparent,
                    new AnimateImageDisplayListener(false));
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        photoIv.setClickable(true);
        // Tapping the photo starts ImagePicker for a single image with the camera shown; its
        // result comes back to onActivityResult, where ImagePicker.shouldHandle claims it.
        photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePicker.create(ChoosePhotoFragment.this.getActivity()) // Activity or Fragment
                        .single()
                        .showCamera(true)
                        .returnMode(ReturnMode.CAMERA_ONLY)
                        .imageDirectory("photo_booth")
                        .enableLog(true)
                        .start();
            }
        });

        infoTv.setText(getString(R.string.photo_booth_description));

        // Each link is placed by finding its label inside the full message, so each label must
        // appear there word for word; setSpan rejects the -1 start that indexOf returns otherwise.
        // For example, "Privacy" inside "Accept Terms and Privacy" gives the range 17 to 24.
        String termsAndPolicyString = getString(R.string.photo_booth_contest_terms_and_privacy_msg);
        SpannableString termsAndPolicySpanString = new SpannableString(termsAndPolicyString);
        String privacyPolicy = getString(R.string.auth_privacy_policy);
        String termsOfUse = getString(R.string.auth_terms_of_service);

        // including privacy policy url
        termsAndPolicySpanString.setSpan(new CustomClickableSpan(Color.BLACK) {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The app id is appended to the privacy policy URL, while the terms URL is used as
                // it is.
                i.setData(Uri.parse(getString(R.string.common_privacy_policy_url) + Constant.APP_ID));
                startActivity(i);
            }
        }, termsAndPolicyString.indexOf(privacyPolicy),
                termsAndPolicyString.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsAndPolicySpanString.setSpan(new CustomClickableSpan(Color.BLACK) {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.common_terms_of_use_url)));
                startActivity(i);
            }
        }, termsAndPolicyString.indexOf(termsOfUse),
                termsAndPolicyString.indexOf(termsOfUse) + termsOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both labels are drawn 1.2 times the size of the surrounding text, over the same ranges
        // as their click spans.
        termsAndPolicySpanString.setSpan(new RelativeSizeSpan(1.2f),
                termsAndPolicyString.indexOf(privacyPolicy),
                termsAndPolicyString.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsAndPolicySpanString.setSpan(new RelativeSizeSpan(1.2f),
                termsAndPolicyString.indexOf(termsOfUse),
                termsAndPolicyString.indexOf(termsOfUse) + termsOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsAndPrivacyTv.setText(termsAndPolicySpanString);
        // Without LinkMovementMethod, taps on the clickable spans would not reach their onClick.
        termsAndPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());

        // create a programmatically the Drawable for normal state of rounded button
        GradientDrawable publishNormalState = new GradientDrawable();
        // The normal state is a white fill with a stroke in the config color; the pressed state
        // below swaps the two colors.
        publishNormalState.setShape(GradientDrawable.RECTANGLE);
        publishNormalState.setColor(Color.WHITE);
        publishNormalState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.parseColor(color));
        publishNormalState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable publishPressedState = new GradientDrawable();
        publishPressedState.setShape(GradientDrawable.RECTANGLE);
        publishPressedState.setColor(Color.parseColor(color));
        publishPressedState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        publishPressedState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        // States are matched in order and the first match wins: pressed, focused or selected give
        // white text, and the empty last set matches every other state with the config color.
        ColorStateList colorSelector = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE,
                        Color.parseColor(color)
                }
        );

        publishBtn.setTextColor(colorSelector);
        publishBtn.setBackground(new PressedEffectViewStateListDrawable(publishNormalState, publishPressedState));
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (photo, terms, description, network), and only the first
                // failing one is reported. The button and description field are disabled before
                // the upload, so another tap cannot start a second upload.
                if (!isFragmentVisible()) return;
                descriptionEt.setError(null);
                GoogleAnalyticsManager.logEvent(getActivity(), "Photo Booth - Share Photo - Share", null);
                if (photoIv.getTag() == null) {
                    Toast.makeText(getActivity(), getString(R.string.photo_booth_please_add_photo), Toast.LENGTH_SHORT).show();
                } else if (!isTermsChecked) {
                    Toast.makeText(getActivity(), getString(R.string.photo_booth_please_accept_terms_of_service), Toast.LENGTH_SHORT).show();
                } else if (descriptionEt.getText().toString().isEmpty()) {
                    descriptionEt.setError(getString(R.string.common_empty_field_error));
                } else if (NetworkUtils.isNetworkAvailable()) {
                    publishBtn.setEnabled(false);
                    descriptionEt.setEnabled(false);

                    uploadPhoto();
                } else {
                    UIUtils.showOkDialogWithText(StringUtils.getInternetError());
                }
            }
        });

        // Padding is the side margin on the left, top and bottom, and zero on the right.
        termsCheckBox.setPadding((int) getResources().getDimension(R.dimen.main_side_margin), (int) getResources().getDimension(R.dimen.main_side_margin),
                0, (int) getResources().getDimension(R.dimen.main_side_margin));
        // The tinted checked and unchecked images are used only when a config was found; otherwise
        // the checkbox keeps its default look.
        if (appConfig != null) {
            termsCheckBox.setButtonDrawable(new CheckedEffectStateListDrawable(
                    GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_checkbox_big, R.drawable.checkbox_mask_big, Color.parseColor(color)),
                    GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_unselected_big, R.drawable.checkbox_mask_big, Color.parseColor(color))
            ));
        }
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isTermsChecked = isChecked;
            }
        });
    }

    /**
     * Dismisses the dialog, loads the uploaded photo from its URL, and writes it as a JPEG at
     * quality 100. It then opens a share chooser for that file with the hashtag text, and waits
     * for the chooser under the SHARE request code.
     */
    private void share() {
        if (ShareDialog.getInstance() != null) {
            ShareDialog.getInstance().dismiss();
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(takenAndUploadedPhoto.getPhotoUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The file is named after the uploaded photo's id, so id 42 becomes "42.jpg" in
                // the ".meetingapplication" directory.
                String pathToFile = FileUtils.getDirectory(".meetingapplication") + File.separator + takenAndUploadedPhoto.getId() + ".jpg";
                File pictureFile = new File(pathToFile);
                try {
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                } catch (Exception e) {
                    // A failed write is only printed; the share intent is still built with the
                    // same file path.
                    e.printStackTrace();
                }
                ConfigModel config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                if (!BuildConfig.IS_WHITE_LABEL) {
                    // A null hashtag is replaced with an empty string, so the formatted text never
                    // contains the word "null". BuildConfig.IS_WHITE_LABEL decides which label
                    // resource is used.
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            String.format(getString(R.string.photo_booth_share_dialog_after_share_label),
                                    (config.getHashtag() != null ? config.getHashtag() : "")));
                } else {
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            String.format(getString(R.string.photo_booth_share_dialog_after_share_label_white_label),
                                    (config.getHashtag() != null ? config.getHashtag() : "")));
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pictureFile.getAbsolutePath()));
                startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.photo_booth_share_dialog_title)), SHARE);
            }
        });
    }

    /**
     * EventBus delivers ShareResultEvent here by this method's name. Code 2 closes the dialog and
     * removes the fragment, 3 shares, 1 cancels tasks still in RUNNING status, 4 uploads again,
     * and any other code is ignored.
     */
    public void onEvent(ShareResultEvent event) {
        if (event.getResult() == 2) {
            if (ShareDialog.getInstance() != null) ShareDialog.getInstance().dismiss();
            EventBus.getDefault().unregister(this);
            CustomFragmentManager.getInstance().remove(this);
        } else if (event.getResult() == 3) {
            share();
        } else if (event.getResult() == 1) {
            if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
                uploadTask.cancelTask();
                uploadTask = null;
            }
            if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING) {
                sendTask.cancelTask();
                sendTask = null;
            }
        } else if (event.getResult() == 4) {
            uploadPhoto();
        }
    }

    /**
     * Starts the upload and then shows the share dialog straight away, without waiting for the
     * task. On success the callback chains into sendPhotoData; a null result posts a failed
     * UploadPhotoCompleteEvent.
     */
    private void uploadPhoto() {
        if (!isFragmentVisible()) return;
        uploadTask = new UploadUserPhotoAsyncTask();
        uploadTask.setFileUrl(((String) photoIv.getTag()).substring(7));
        uploadTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                // Visibility is checked again when the upload ends, so a hidden fragment does not
                // continue the chain.
                if (!isFragmentVisible()) return;
                PhotoBoothObject res = (PhotoBoothObject) result;
                if (res != null) {
                    if (!isFragmentVisible()) return;
                    takenAndUploadedPhoto = sendPhotoData(res);
                } else {
                    EventBus.getDefault().postSticky(new UploadPhotoCompleteEvent(false));
                }
            }
        });
        ShareDialog.getInstance().show();
    }

    /**
     * Sends the module id, the uploaded photo's id and the current description. The method returns
     * null on every path, and the server's model reaches takenAndUploadedPhoto only through the
     * callback. When the fragment is hidden or no config exists, nothing is sent and no event is
     * posted.
     */
    private PhotoBoothPhotoModel sendPhotoData(PhotoBoothObject photoObject) {
        if (!isFragmentVisible()) return null;
        if (appConfig == null) return null;
        sendTask = new SendUserPhotoDataAsyncTask();
        sendTask.setComponentId(mModuleId);
        sendTask.setUploadPhotoId(photoObject.getId());
        sendTask.setDescription(descriptionEt.getText().toString());
        sendTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                takenAndUploadedPhoto = (PhotoBoothPhotoModel) result;
                if (isFragmentVisible()) {
                    // Success means the task returned a non-null model. The event is sticky so a
                    // subscriber that registers later still receives it, but it is posted only
                    // while the fragment is visible.
                    Boolean response = result != null;
                    EventBus.getDefault().postSticky(new UploadPhotoCompleteEvent(response));
                }
            }
        });
        return null;
    }

    @Override
    public void onDestroy() {
        ConfigurationManager.getInstance().deleteObserver(this);
        OnActivityResultObserver.getInstance().deleteObserver(this);
        // A task is cancelled only while its status is RUNNING; a pending or finished task keeps
        // its reference.
        if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
            uploadTask.cancelTask();
            uploadTask = null;
        }
        if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING) {
            sendTask.cancelTask();
            sendTask = null;
        }
        super.onDestroy();
    }

    private void chooseImage() {
        // chooseImage and takePicture differ only in the code 291 or 294, which serves as both
        // chooser type and request code and is checked again in onActivityResult.
        chooserType = 291;
        imageChooserManager = new ImageChooserManagerFix(this, 291, ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            // The progress dialog is shown before choose(); onActivityResult, onError or
            // onImageChosen closes it.
            UIUtils.showProgressDialog(getActivity(), getResources().getString(R.string.common_loading_images_msg));
            // The path returned by choose() is kept so reinitializeImageChooser can restore the
            // manager later.
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        chooserType = 294;
        imageChooserManager = new ImageChooserManagerFix(this, 294, ".meetingapplication", true);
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
     * Gathers whichever of storage write and camera permission is missing and asks for them in one
     * request. It returns true only when both were already granted; for example, with storage
     * granted but not camera, it requests just CAMERA and returns false.
     */
    private boolean arePermissionsGranted() {
        boolean allPermissionsGranted = true;
        List<String> permissions = new ArrayList<>();
        int writePermissionStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermissionStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (writePermissionStatus != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermissionStatus != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.CAMERA);
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            requestPermissions(params, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            allPermissionsGranted = false;
        }
        return allPermissionsGranted;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog is closed for every result before the branches run.
        UIUtils.closeProgressDialog();

        // Branches are tried in order: ImagePicker's own result, then the chooser codes 291 or 294
        // with RESULT_OK, then the share chooser with any result code.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            Image image = ImagePicker.getFirstImageOrNull(data);

            tapInfoTv.setVisibility(View.GONE);
            photoIv.setTag("file://" + image.getPath());
            imageLoader.displayImage("file://" + image.getPath(), photoIv, optionsTransparent,
                    new AnimateImageDisplayListener(false));
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 291 ||
                requestCode == 294)) {
            // The dialog is reopened because the chooser keeps processing until onImageChosen or
            // onError closes it again.
            UIUtils.showProgressDialog(getActivity(), getResources().getString(R.string.common_loading_images_msg));

            if (imageChooserManager == null) {
                // When the manager field is null, it is rebuilt from chooserType and the saved
                // filePath before the result is submitted.
                reinitializeImageChooser();
            }
            imageChooserManager.submit(requestCode, data);
        } else if (requestCode == SHARE) {
            if (ShareDialog.getInstance() != null) {
                ShareDialog.getInstance().dismiss();
            }

            // Returning from the share chooser always leaves the screen with a back press.
            getActivity().onBackPressed();
        }
    }

    /**
     * Sends a like worth SHARE_LIKES_BONUS for this module and shows a toast with the outcome. It
     * then dismisses the dialog and removes the fragment only when no photo path was set.
     */
    private void sendLike() {
        LikeUserPhotoAsyncTask likeTask = new LikeUserPhotoAsyncTask();
        likeTask.setComponentId(mModuleId);
        likeTask.setLike(true);
        likeTask.setLikes(SHARE_LIKES_BONUS);
        likeTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                boolean res = (Boolean) result;
                if (res) {
                    Toast.makeText(getActivity(), getString(R.string.photo_booth_after_succes_share_label), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                if (ShareDialog.getInstance() != null) {
                    ShareDialog.getInstance().dismiss();
                }

                if (filePath == null) {
                    CustomFragmentManager.getInstance().remove(ChoosePhotoFragment.this);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Relayed activity results are handed to onActivityResult. A configuration change shows
        // the content-deleted dialog only when this fragment's module no longer exists.
        if (observable instanceof OnActivityResultObserver) {
            if (data instanceof ActivityResult) {
                ActivityResult activityResult = (ActivityResult) data;
                onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.intent);
            }
        } else if (observable instanceof ConfigurationManager && ModuleModel.get(mModuleId) == null) {
            UIUtils.showContentDeletedDialog();
        }
    }

    /**
     * Shows an OK dialog with the given text; when exit is true, closing it also removes this
     * fragment.
     */
    public void showCustomDialog(int textResources, final boolean exit) {
        UIUtils.showOkDialogWithText(getActivity().getString(textResources), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (exit) {
                    CustomFragmentManager.getInstance().remove(ChoosePhotoFragment.this);
                }
            }
        });
    }

    /**
     * Try again sends the data for the already uploaded photo once more behind a progress dialog,
     * while cancel removes the fragment.
     */
    public void showServerCustomDialog(int textResources, final PhotoBoothObject photoObject) {
        UIUtils.showCustomDialog(getActivity(), null, getActivity().getString(textResources), R.string.photo_booth_try_again_button, R.string.photo_booth_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIUtils.showProgressDialog(getActivity());
                takenAndUploadedPhoto = sendPhotoData(photoObject);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CustomFragmentManager.getInstance().remove(ChoosePhotoFragment.this);
            }
        }, true);
    }

    private void reinitializeImageChooser() {
        // On a fresh instance chooserType is still 0, so the manager is then built with 0 as its
        // type.
        imageChooserManager = new ImageChooserManagerFix(this, chooserType, ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    /**
     * Closing the dialog and showing the toast are posted with runOnUiThread, and nothing happens
     * once the fragment has no activity.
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
    public void onImagesChosen(ChosenImages chosenImages) {
        // UNNECESSARY
    }

    /**
     * Loads the chosen image's thumbnail on the UI thread, saves it with SaveUserBitmapAsycTask,
     * and shows the saved copy. A null image closes the dialog and shows an error.
     */
    @Override
    public void onImageChosen(final ChosenImage image) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (image != null) {
                        tapInfoTv.setVisibility(View.GONE);

                        Bitmap bm = imageLoader.loadImageSync("file://" + image.getFileThumbnail());
                        SaveUserBitmapAsycTask task = new SaveUserBitmapAsycTask();
                        task.setBitmap(bm);
                        task.executeTask(new AsyncTaskListener() {
                            @Override
                            public void onTaskFinished(Object result) {
                                UIUtils.closeProgressDialog();

                                String path = (String) result;
                                // The saved copy's path, not the thumbnail path, becomes the tag,
                                // so the upload uses the saved file; a null path leaves the
                                // previous tag in place.
                                if (path != null) {
                                    photoIv.setTag("file://" + path);
                                    imageLoader.displayImage("file://" + path, photoIv, optionsTransparent,
                                            new AnimateImageDisplayListener(false));
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.common_something_went_wrong), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        UIUtils.closeProgressDialog();
                        Toast.makeText(getActivity(), getString(R.string.common_something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
