/*
 * A title-less dialog for the gamification tutorial that records in MainUserModel that the
 * tutorial has been shown whenever it closes. The close image dismisses it. Both the cancel and
 * dismiss callbacks store the flag, so closing it by cancelling stores the flag on each of the two
 * callbacks.
 */
package us.elrotro.conferenceapp2.module.gamifications.gamification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceappdemo.R;

public class TutorialGamificationDialog extends DialogFragment {

    @OnClick(R.id.close_image_view)
    public void skip() {
        dismiss();
    }

    public static TutorialGamificationDialog newInstance(String optionalParam1) {
        TutorialGamificationDialog tutorialDialog = new TutorialGamificationDialog();
        Bundle args = new Bundle();
        // The dialog gets an empty arguments Bundle.
        tutorialDialog.setArguments(args);

        return tutorialDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tutorial_gamification_dialog, container, false);
        // Binding after inflation connects the close image's click to skip.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature is requested here because the content view is set only after onCreateDialog
        // returns, and requestFeature must come before that.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // For DialogFragment, onCancel is followed by onDismiss, so a cancel reaches
        // storeGamificationTutorialShowed through both methods.
        MainUserModel.getInstance().storeGamificationTutorialShowed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MainUserModel.getInstance().storeGamificationTutorialShowed();
    }
}
