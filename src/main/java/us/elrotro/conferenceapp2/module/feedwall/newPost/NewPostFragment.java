/*
 * Lets the user write a feed wall post, attach one picked photo, and send it. The user's name and
 * avatar are shown at the top. The send button goes nowhere if there is no text and no photo. With
 * a photo, the file goes to the presenter's attachment upload. Without one, sendPost builds the
 * NewPost at once. photoPath is the shared state that ties the image chooser callbacks, the cancel
 * button and the send button together. The presenter answers through showAfterAddingNewPost, which
 * closes the screen, or through showMessage, which lets the user retry.
 */
package us.elrotro.conferenceapp2.module.feedwall.newPost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.feedwall.FeedWallModel;
import us.elrotro.conferenceapp2.module.feedwall.FeedWallModule;
import us.elrotro.conferenceapp2.module.feedwall.model.NewPost;
import us.elrotro.conferenceapp2.utils.ImageChooserManagerFix;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Fragment where the user writes a new feed wall post, optionally with a photo.
 */
public class NewPostFragment extends BaseNormalFragment implements NewPostContract.View, ImageChooserListener {

    public static final String TAG = NewPostFragment.class.getName();

    @BindView(R.id.new_post_text)
    EditText newPostText;
    @BindView(R.id.new_post_send)
    ImageView sendNewPostImg;
    @BindView(R.id.new_post_camera)
    ImageView addNewPhotoImg;
    @BindView(R.id.new_post_thumbnail_photo)
    ImageView photoThumbnail;
    @BindView(R.id.new_post_thumbnail_layout)
    ConstraintLayout thumbnailLayout;
    @BindView(R.id.new_post_logo)
    CustomCircularImageView logo;
    @BindView(R.id.new_post_account_name_txt)
    TextView name;

    private Unbinder unbinder;
    /**
     * A new presenter is made on each onCreateView and detached only in onDestroy.
     */
    private NewPostContract.Presenter presenter;
    /**
     * Stays null until the camera button is first tapped; onActivityResult checks for null before
     * forwarding.
     */
    private ImageChooserManagerFix imageChooserManager;
    /**
     * The chosen image's thumbnail file path, or null when no photo is attached. onImageChosen
     * sets it, deleteThumbnailPhoto clears it, and addNewPost reads it to choose between an upload
     * first and a text-only post.
     */
    private String photoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        // Tells the framework this fragment takes part in the options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.feed_wall_new_post, container, false);
        unbinder = ButterKnife.bind(this, view);
        presenter = new NewPostPresenter(FeedWallModule.getApiService());
        // The presenter needs this view before any send, since addNewPost and postAttachmentToPost
        // report back through it.
        presenter.attachView(this);
        setUser();
        return view;
    }

    private void setUser() {
        MainUserModel user = MainUserModel.getInstance();
        name.setText(user.getName());
        logo.setAccent(false);
        logo.setFillAccent(false);
        logo.setBorderColor(Color.parseColor("#119dda"));
        // A default avatar drawn on the same blue as the border is the placeholder. It stays when
        // the user has no thumbnail URL or until the loader replaces it.
        logo.setImageBitmap(GraphicsUtils.backgroundColorImage(getResources(), R.drawable.networking_awatar_domyslny_d, Color.parseColor("#119dda")));
        // A null or empty URL skips loading, so the placeholder remains.
        if (user.getPhotoThumbUrl() != null && !user.getPhotoThumbUrl().equals("")) {
            imageLoader.displayImage(user.getPhotoThumbUrl(), logo, options, new AnimateImageDisplayListener(false));
        }
    }

    @OnClick(R.id.new_post_send)
    public void addNewPost() {
        // Trimming makes text of only spaces count as empty, so "   " with no photo sends nothing.
        // With a photo the same text is still sent, untrimmed, by sendPost.
        if (newPostText.getText().toString().trim().length() == 0 && photoPath == null) {
            return;
        }
        // The button is disabled to stop a second send while one is running. Only showMessage
        // enables it again; on success the screen is left instead.
        sendNewPostImg.setEnabled(false);
        if (photoPath != null) {
            // the photo is uploaded first; sendPost follows with its id
            presenter.postAttachmentToPost(new File(photoPath));
        } else {
            // A text-only post goes straight out with no attachment id.
            sendPost(null);
        }
    }

    @OnClick(R.id.new_post_camera)
    public void addNewPhoto() {
        // A fresh chooser is built on every tap, for the REQUEST_PICK_PICTURE request code, which
        // is the only code onActivityResult forwards.
        imageChooserManager = new ImageChooserManagerFix(this, ChooserType.REQUEST_PICK_PICTURE, ".meetingapplication", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.choose();
    }

    @OnClick(R.id.new_post_thumbnail_photo_cancel)
    public void deleteThumbnailPhoto() {
        // Clearing the path makes the next send text-only, and hiding the layout removes the
        // preview and its cancel button.
        photoPath = null;
        photoThumbnail.setImageDrawable(null);
        thumbnailLayout.setVisibility(View.GONE);
    }

    @Override
    public void sendPost(Integer attachmentId) {
        // The attachment list is empty for null and holds one id otherwise. For example,
        // sendPost(42) sends [42].
        List<Integer> attachments = new ArrayList<>();
        if (attachmentId != null) {
            attachments.add(attachmentId);
        }
        // The feed wall id is looked up from mModuleId. The text is sent exactly as typed, not
        // trimmed.
        presenter.addNewPost(new NewPost(FeedWallModel.getFeedWallByComponentID(mModuleId).getId(),
                newPostText.getText().toString(), attachments));
    }

    @Override
    public void showMessage() {
        // Enabling the button again lets the user retry. The toast always shows the generic
        // internet error, whatever the failure was.
        sendNewPostImg.setEnabled(true);
        Toast.makeText(getContext(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAfterAddingNewPost() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before leaving, so it does not stay open over the previous
        // screen.
        imm.hideSoftInputFromWindow(newPostText.getWindowToken(), 0);
        getActivity().onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. The manager reports a chosen image
        // through onImageChosen or onError.
        if (resultCode == Activity.RESULT_OK && requestCode == ChooserType.REQUEST_PICK_PICTURE && imageChooserManager != null) {
            imageChooserManager.submit(requestCode, data);
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // The chooser may call back off the main thread, hence runOnUiThread. If the fragment is
        // no longer attached, getActivity is null and the result is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The thumbnail file, not the full image, is what is kept and later uploaded.
                    photoPath = image.getFileThumbnail();
                    thumbnailLayout.setVisibility(View.VISIBLE);
                    imageLoader.displayImage("file://" + photoPath, photoThumbnail);
                }
            });
        }
    }

    @Override
    public void onError(final String reason) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The chooser's reason text is shown as it is.
                    Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }

    @Override
    public void onDestroyView() {
        // Views are unbound before the base class tears down the view.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detaching stops the presenter from calling back into a destroyed fragment.
        presenter.detachView();
        super.onDestroy();
    }
}
