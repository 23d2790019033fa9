/*
 * Shows a tutorial for one of three modules, chosen by a type string that newInstance stores in
 * the fragment arguments. The content is built in code as a vertical layout with an image, a text
 * and a close button. When the dialog is dismissed, the same type string decides which flag is
 * stored on MainUserModel. Any type other than the photo booth or maps value, including a missing
 * one, falls back to networking for both the content and the stored flag.
 */
package us.elrotro.conferenceapp2.module.tutorial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceappdemo.R;

/**
 * The first-time explanation of a module (networking, photo booth or maps); once closed it is not
 * shown again.
 */
public class TutorialDialog extends DialogFragment {
    /**
     * The fully qualified class name, usable as the fragment tag when the dialog is shown.
     */
    public static final String TAG = TutorialDialog.class.getName();

    private static final String KEY_TYPE = "type";
    private static final String NETWORKING = "networking_tutorial_type";
    private static final String PHOTO_BOOTH = "photo_booth_tutorial_type";
    private static final String MAPS = "maps_tutorial_type";

    /**
     * The type travels in the arguments bundle, not a field, so it survives the system recreating
     * the fragment.
     */
    public static TutorialDialog newInstance(String type) {
        TutorialDialog tutorialDialog = new TutorialDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        tutorialDialog.setArguments(args);
        return tutorialDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String type = getArguments().getString(KEY_TYPE);
        // One padding value is applied to all four sides of the layout.
        int padding = getResources().getDimensionPixelSize(R.dimen.main_side_margin);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        ImageView image = new ImageView(getActivity());
        TextView text = new TextView(getActivity());
        // Comparing the constant against the argument keeps this null-tolerant. A null or unknown
        // type reaches the networking branch.
        if (PHOTO_BOOTH.equals(type)) {
            image.setImageResource(R.drawable.droid_menu_cam_01);
            text.setText(R.string.tutorial_photo_booth_text);
        } else if (MAPS.equals(type)) {
            image.setImageResource(R.drawable.droid_menu_map_01);
            text.setText(R.string.tutorial_maps_text);
        } else {
            image.setImageResource(R.drawable.droid_menu_group_01);
            text.setText(R.string.tutorial_networking_text);
        }
        layout.addView(image);
        layout.addView(text);

        Button close = new Button(getActivity());
        close.setText(R.string.dialog_ok);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing leads to onDismiss, which records that this tutorial was shown.
                dismiss();
            }
        });
        layout.addView(close);
        return layout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog gets its content, so it is
        // requested here while the dialog is being created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including a back press or a touch outside, so the flag is
        // stored even when the button was not used.
        super.onDismiss(dialog);
        String type = getArguments().getString(KEY_TYPE);
        // Uses the same branching as onCreateView, so the stored flag always belongs to the
        // tutorial that was displayed.
        if (PHOTO_BOOTH.equals(type)) {
            MainUserModel.getInstance().storePhotoBoothTutorialShowed();
        } else if (MAPS.equals(type)) {
            MainUserModel.getInstance().storeMapTutorialShowed();
        } else {
            MainUserModel.getInstance().storeNetworkingTutorialShowed();
        }
    }
}
