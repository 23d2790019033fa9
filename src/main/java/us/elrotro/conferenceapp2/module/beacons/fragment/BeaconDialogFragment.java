/*
 * Shows a popup with the title and description of the event tied to a beacon, with one button
 * whose label depends on the event's action type. Two static show methods build the fragment with
 * the event in its arguments. One starts from a detected UUID, shows each beacon at most once, and
 * records it in BeaconDbHelper's shown table. The other starts from an event and shows it without
 * checking or recording anything. When the button is pressed, the event goes to the host, which
 * must implement BeaconsDialogClickListener, and the dialog is then dismissed.
 */
package us.elrotro.conferenceapp2.module.beacons.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import java.util.UUID;

import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.module.beacons.db.BeaconDbHelper;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconEvent;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconModel;
import us.elrotro.conferenceappdemo.R;

public class BeaconDialogFragment extends DialogFragment {

    private static final String KEY_BEACON_EVENT = "key_beacon_event";

    private BeaconsDialogClickListener beaconsDialogClickListener;

    /**
     * Implemented by the host so it can act on the event, for example by opening its target, when
     * the dialog button is pressed.
     */
    public interface BeaconsDialogClickListener {
        void onBeaconsDialogButtonClicked(final BeaconEvent event);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // BeaconsDialogClickListener.
        beaconsDialogClickListener = (BeaconsDialogClickListener) context;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_beacon, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must come from one of the show methods. Without them, getArguments() or
        // beaconEvent is null and the calls below fail.
        final BeaconEvent beaconEvent = getArguments().getParcelable(KEY_BEACON_EVENT);

        TextView title = (CustomTextView) view.findViewById(R.id.fragment_dialog_beacon_title);
        title.setText(beaconEvent.getTitle());

        TextView description = (CustomTextView) view.findViewById(R.id.fragment_dialog_beacon_description);
        description.setText(beaconEvent.getDescription());

        TextView button = (CustomTextView) view.findViewById(R.id.fragment_dialog_beacon_button);
        button.setText(getButtonText(beaconEvent));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is set, the click does nothing and the dialog stays open.
                if (beaconsDialogClickListener != null) {
                    beaconsDialogClickListener.onBeaconsDialogButtonClicked(beaconEvent);
                    dismiss();
                }
            }
        });
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if(dialog.getWindow() != null) {
            // Removes the window title bar. This must be requested here, before the dialog's
            // content is set.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Applies a fixed width from resources while the height wraps the content. This is
            // done each time the fragment starts, when the dialog window exists.
            dialog.getWindow().setLayout(getResources()
                    .getDimensionPixelSize(R.dimen.popup_beacon_width), LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * A null action type or "standard" (case ignored) shows the OK label. Any other type shows the
     * details label, which tells the user the button leads somewhere.
     */
    private String getButtonText(final BeaconEvent event) {
        return event.getActionType() == null
                || event.getActionType().equalsIgnoreCase(BeaconEvent.Type.standard.name()) ?
                getString(R.string.ok) : getString(R.string.see_details);
    }

    /**
     * Does nothing if the UUID is unknown, the beacon was already shown, or it has no event. The
     * beacon is marked shown only when an event exists and just before the dialog is displayed, so
     * a beacon without an event can still be picked up later. The UUID string is also the fragment
     * tag.
     */
    public static void show(final FragmentManager fm, final UUID uuid) {
        final String uuidStr = uuid.toString();
        final BeaconModel beaconModel = BeaconDbHelper.getBeacon(uuidStr);
        if (beaconModel != null && !BeaconDbHelper
                .containsShown(beaconModel.getId(), beaconModel.getUuid())) {
            final BeaconEvent beaconEvent = BeaconDbHelper.getEvent(beaconModel.getId());
            if (beaconEvent != null) {
                BeaconDbHelper.updateShown(beaconModel.getId(), beaconModel.getUuid());
                final BeaconDialogFragment dialogFragment = new BeaconDialogFragment();
                final Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_BEACON_EVENT, beaconEvent);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fm, uuidStr);
            }
        }
    }

    /**
     * Skips the shown check and does not record the beacon as shown, so it can display the same
     * event any number of times. It still needs a stored beacon model for the event's beacon id,
     * and uses that model's lowercased UUID as the tag.
     */
    public static void show(FragmentManager fm, final BeaconEvent beaconEvent) {
        if (beaconEvent != null) {
            final BeaconModel beaconModel = BeaconDbHelper
                    .getBeaconById(String.valueOf(beaconEvent.getBeaconId()));
            if (beaconModel != null) {
                final BeaconDialogFragment dialogFragment = new BeaconDialogFragment();
                final Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_BEACON_EVENT, beaconEvent);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fm, beaconModel.getUuid());
            }
        }
    }
}
