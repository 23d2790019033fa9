/*
 * Shows an invitation's sender, message and proposed time and place, and lets the user accept or
 * reject it. The caller must set `appointment`, and optionally `previewMode`, before the view is
 * created. Profile and chat buttons open screens for the invitation's source user. Accept and
 * decline both go through `changeInvitationStatus`, which runs `ChangeInvitationStatusAsyncTask`
 * and then resets navigation to a fresh `AppointmentsFragment`.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.customviews.CustomButton;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment;
import us.elrotro.conferenceapp2.module.networking.private_messages.UserDirectChatFragment;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class PreviewInvitationFragment extends BaseNormalFragment {

    public static final String TAG = PreviewInvitationFragment.class.getName();
    /**
     * Key for the user id in the Bundle given to `UserProfileFragment`.
     */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_INVITATION_ID = "invitation_id";
    /**
     * Must be assigned before `onCreateView`; its source user, message and venue are read there
     * without null checks.
     */
    public AppointmentModel appointment;
    /**
     * When true, the accept and decline buttons are hidden, while profile and chat stay usable.
     */
    public boolean previewMode;

    TextView userName;
    TextView userRole;
    TextView userOrganization;

    CustomCircularImageView userPhoto;

    CustomButton chatButton;
    CustomButton profileButton;

    CustomButton acceptButton;
    CustomButton discardButton;

    CustomTextView userMessage;
    CustomTextView proposedDate;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.appointments_invitation_preview, container, false);

        setHasOptionsMenu(true);

        userName = (TextView) view.findViewById(com.meetingapplication.parisbreast.R.id.user_name);
        userRole = (TextView) view.findViewById(R.id.user_role);
        userOrganization = (TextView) view.findViewById(R.id.user_organization);
        userPhoto = (CustomCircularImageView) view.findViewById(R.id.user_photo);
        chatButton = (CustomButton) view.findViewById(R.id.chat_button);
        profileButton = (CustomButton) view.findViewById(R.id.profile_button);
        acceptButton = (CustomButton) view.findViewById(R.id.invitation_accept_button);
        discardButton = (CustomButton) view.findViewById(R.id.invitation_decline_button);
        userMessage = (CustomTextView) view.findViewById(R.id.invitation_user_message);
        proposedDate = (CustomTextView) view.findViewById(R.id.invitation_user_proposed_date);


        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserProfile();
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChat();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptInvitation();
            }
        });

        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardInvitation();
            }
        });


        // Every header value and both navigation targets come from the invitation's source user,
        // not from the invitation's target.
        UserModel user = appointment.getSourceUser();
        userName.setText(user.getName());

        // The same four cases as in the new-invitation form choose between role and organization,
        // both, or neither; both getters must be non-null.
        if (!user.getOrganization().equals("") && !user.getRole().equals("")) {
            userRole.setVisibility(View.VISIBLE);
            userOrganization.setVisibility(View.VISIBLE);
            userRole.setText(user.getRole());
            userOrganization.setText(user.getOrganization());
        } else if (!user.getOrganization().equals("") && user.getRole().equals("")) {
            userOrganization.setVisibility(View.VISIBLE);
            userOrganization.setText(user.getOrganization());
            userRole.setVisibility(View.GONE);
        } else if (user.getOrganization().equals("") && !user.getRole().equals("")) {
            userRole.setText(user.getRole());
            userOrganization.setVisibility(View.GONE);
        } else {
            userRole.setVisibility(View.GONE);
            userOrganization.setVisibility(View.GONE);
        }

        if (user.isOnline()) {
            userPhoto.setFillAccent(true);
        } else {
            userPhoto.setFillAccent(false);
        }

        // Default border colour, overridden by the user's colour string when present;
        // `Color.parseColor` throws on an unparseable value.
        int userColor = getContext().getResources().getColor(R.color.user_border_default_color);

        if (user.getColor() != null && !user.getColor().isEmpty()) {
            userColor = Color.parseColor(user.getColor());
        }

        userPhoto.setBorderColor(userColor);

        if (user.isBlocked()) {
            userPhoto.setGray(true);
        } else {
            userPhoto.setGray(false);
        }

        // A tinted placeholder avatar shows until the thumbnail, if there is one, finishes
        // loading.
        userPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(getContext().getResources(), R.drawable.networking_awatar_domyslny_d, userColor));

        if (!user.getPhotoThumbUrl().equals("")) {
            imageLoader.displayImage(user.getPhotoThumbUrl(), userPhoto, options, new AnimateImageDisplayListener(false));
        }

        userMessage.setText(appointment.getMessage());
        // The venue's date-time value is shown as returned, then a comma, then the place name,
        // with no extra formatting.
        proposedDate.setText(appointment.getAppointmentVenue().getDateTime() + ", " + appointment.getAppointmentVenue().getPlaceName());

        // Visibility is changed only in preview mode; otherwise the buttons keep whatever the
        // layout declares.
        if (previewMode) {
            acceptButton.setVisibility(View.GONE);
            discardButton.setVisibility(View.GONE);
        }

        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);


        return view;
    }

    void showUserProfile() {
        Bundle args = new Bundle();
        args.putString("moduleId", mModuleId);
        args.putString(EXTRA_USER_ID, appointment.getSourceUser().getId());
        UserProfileFragment mFrag = new UserProfileFragment();
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(
                mFrag, UserProfileFragment.TAG,
                UserProfileFragment.TAG);
    }

    void goToChat() {
        UserDirectChatFragment fragment = new UserDirectChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moduleId", mModuleId);
        bundle.putString("user_id", appointment.getSourceUser().getId());
        fragment.setArguments(bundle);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(
                fragment,
                UserDirectChatFragment.TAG,
                UserDirectChatFragment.TAG);
    }

    void discardInvitation() {
        // "rejected" and "accepted" are the only status strings this screen sends.
        changeInvitationStatus("rejected");

    }

    void acceptInvitation() {
        changeInvitationStatus("accepted");
    }

    /**
     * The task receives the appointment and new status through its fields before execution. The
     * result is not checked: once the listener fires, the stack is cleared and
     * `AppointmentsFragment` is added under the tag "appointments".
     */
    void changeInvitationStatus(String status) {
        ChangeInvitationStatusAsyncTask changeStatusTask = new ChangeInvitationStatusAsyncTask();
        changeStatusTask.appointment = appointment;
        changeStatusTask.newStatus = status;
        changeStatusTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {

                CustomFragmentManager.getInstance().clearStack();
                AppointmentsFragment fragment = new AppointmentsFragment();
                Bundle args = new Bundle();
                args.putString("moduleId", mModuleId);
                fragment.setArguments(args);
                fragment.mModuleId = mModuleId;
                CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, "appointments", "appointments");

            }
        });
    }

}
