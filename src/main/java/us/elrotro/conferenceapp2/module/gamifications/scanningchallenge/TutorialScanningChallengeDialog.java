/*
 * Shows the scanning challenge tutorial as a dialog with an optional logo, a title and
 * instructions, all read from fragment arguments set in newInstance(). onCreateView inflates the
 * layout, binds the views with ButterKnife and fills them. The skip button dismisses the dialog.
 * Cancelling or dismissing it calls MainUserModel.storeScanningChallengeTutorialShow(), so closing
 * the tutorial in any of these ways is recorded.
 */
package us.elrotro.conferenceapp2.module.gamifications.scanningchallenge;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceappdemo.R;

public class TutorialScanningChallengeDialog extends DialogFragment {

    /**
     * Bundle keys shared by newInstance() and onCreateView().
     */
    public static final String LOGO_URL = "logo_url";
    public static final String TITLE = "title";
    public static final String INSTRUCTION = "instruction";

    @BindView(R.id.logo)
    public ImageView logoImage;

    @BindView(R.id.title)
    public TextView titleView;

    @BindView(R.id.instructions)
    public TextView instructionsView;

    @OnClick(R.id.skip_button)
    public void skip() {
        dismiss();
    }

    /**
     * Android needs a public no-argument constructor to recreate the fragment; create instances
     * through newInstance() so the arguments are set.
     */
    public TutorialScanningChallengeDialog() {

    }

    public static TutorialScanningChallengeDialog newInstance(String logoUrl, String title, String instruction) {
        TutorialScanningChallengeDialog frag = new TutorialScanningChallengeDialog();
        Bundle args = new Bundle();
        args.putString(LOGO_URL, logoUrl);
        args.putString(TITLE, title);
        args.putString(INSTRUCTION, instruction);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_scanningchallenge_dialog, container, false);
        ButterKnife.bind(this, view);

        // A null or empty URL leaves the image view as it is in the layout. With NO_CACHE and
        // NO_STORE, Picasso neither reads the image from its memory cache nor keeps it there.
        String logoUrl = getArguments().getString(LOGO_URL);
        if (logoUrl != null && !logoUrl.isEmpty()) {
            Picasso.with(getActivity())
                    .load(logoUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE) // IMPORTANT
                    .into(logoImage);
        }
        // A missing title or instruction argument shows the literal text "DEFAULT".
        titleView.setText(getArguments().getString(TITLE, "DEFAULT"));
        instructionsView.setText(getArguments().getString(INSTRUCTION, "DEFAULT"));

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature() has to run before the dialog's content is set, which is why it happens
        // here and not in onCreateView().
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        MainUserModel.getInstance().storeScanningChallengeTutorialShow();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MainUserModel.getInstance().storeScanningChallengeTutorialShow();
    }
}
