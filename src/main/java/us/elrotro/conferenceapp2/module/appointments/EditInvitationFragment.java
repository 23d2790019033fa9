/*
 * Shows one appointment from the signed-in user's side: the other participant's name, role,
 * organization, photo and online state, and the invitation message with the proposed date and
 * place. The caller must set the appointment field before the view is created, because
 * onCreateView reads it directly. Profile and chat open fragments for the other participant.
 * Reschedule hands the same user and appointment to RescheduleInvitationFragment. Cancel asks for
 * confirmation, then posts the status "rejected" through ChangeInvitationStatusAsyncTask; when
 * that task finishes, the back stack is cleared and a fresh AppointmentsFragment is shown.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.customviews.CustomButton;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment;
import us.elrotro.conferenceapp2.module.networking.private_messages.UserDirectChatFragment;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class EditInvitationFragment extends BaseNormalFragment {

    /**
     * Bundle key for the other participant's id, also used when rescheduling.
     */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_INVITATION_ID = "invitation_id";

    /**
     * The other participant, chosen in onCreateView; the click handlers read it, so they depend on
     * onCreateView having run.
     */
    private UserModel user;
    public AppointmentModel appointment;
    TextView userName, userRole, userOrganization;
    CustomTextView userMessage, proposedDate;
    CustomCircularImageView userPhoto;
    CustomButton profileButton, chatButton, rescheduleButton, cancelButton;

    public static final String TAG = EditInvitationFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appointments_invitation_edit, container, false);
        // Lets the fragment add entries to the options menu.
        setHasOptionsMenu(true);

        userName = (TextView)view.findViewById(R.id.user_name);
        userRole = (TextView)view.findViewById(R.id.user_role);
        userOrganization = (TextView)view.findViewById(R.id.user_organization);

        userPhoto = (CustomCircularImageView)view.findViewById(R.id.user_photo);

        chatButton = (CustomButton)view.findViewById(R.id.chat_button);
        profileButton = (CustomButton)view.findViewById(R.id.profile_button);
        rescheduleButton = (CustomButton) view.findViewById(R.id.invitation_reschedule_button);
        cancelButton = (CustomButton)view.findViewById(R.id.invitation_cancel_button);

        userMessage = (CustomTextView)view.findViewById(R.id.invitation_user_message);
        proposedDate = (CustomTextView)view.findViewById(R.id.invitation_user_proposed_date);

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserProfile();
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToChat();
            }
        });
        rescheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rescheduleInvitation();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelInvitation();
            }
        });

        // The source user is shown unless it is the signed-in user, in which case the target user
        // is shown, so an invitation the user sent shows its recipient.
        user = appointment.getSourceUser();
        if (user.getId().equals(MainUserModel.getInstance().getId())){
            user = appointment.getTargerUser();
        }
        userName.setText(user.getName());
        // Empty strings decide the layout: with both values, both lines are filled and shown. With
        // only organization, its line is shown and the role line is hidden. With only role, the
        // organization line is hidden. With neither, both lines are hidden.
        if (!user.getOrganization().equals("") && !user.getRole().equals("")){
            userRole.setVisibility(View.VISIBLE);
            userOrganization.setVisibility(View.VISIBLE);
            userRole.setText(user.getRole());
            userOrganization.setText(user.getOrganization());
        } else if(!user.getOrganization().equals("") && user.getRole().equals("")){
            userOrganization.setVisibility(View.VISIBLE);
            userOrganization.setText(user.getOrganization());
            userRole.setVisibility(View.GONE);
        } else if(user.getOrganization().equals("") && !user.getRole().equals("")){
            userRole.setText(user.getRole());
            userOrganization.setVisibility(View.GONE);
        } else{
            userRole.setVisibility(View.GONE);
            userOrganization.setVisibility(View.GONE);
        }

        // The accent fill marks an online user.
        if (user.isOnline()){
            userPhoto.setFillAccent(true);
        }
        else
            userPhoto.setFillAccent(false);

        // The default border colour applies unless the user has a non-empty colour string, which
        // is passed to Color.parseColor.
        int userColor = getContext().getResources().getColor(R.color.user_border_default_color);
        if (user.getColor() != null && !user.getColor().isEmpty()){
            userColor = Color.parseColor(user.getColor());
        }
        userPhoto.setBorderColor(userColor);
        userPhoto.setGray(user.isBlocked());
        // A tinted default avatar is shown first and is replaced only when a thumbnail URL is
        // present.
        userPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(getContext().getResources(), R.drawable.networking_awatar_domyslny_d, userColor));
        if (!user.getPhotoThumbUrl().equals("")){
            imageLoader.displayImage(user.getPhotoThumbUrl(), userPhoto, options, new AnimateImageDisplayListener(false));
        } // else stays the default one

        userMessage.setText(appointment.getMessage());
        // Date and place are joined with a comma, date first, for example "10:00, Room A".
        proposedDate.setText(appointment.getAppointmentVenue().getDateTime()+", "+appointment.getAppointmentVenue().getPlaceName());

        return view;
    }

    /**
     * Opens the other participant's profile, passing the module id and the user id as arguments.
     */
    void showUserProfile(){
        Bundle bundle = new Bundle();
        bundle.putString("moduleId", this.mModuleId);
        bundle.putString("user_id", user.getId());
        UserProfileFragment mFrag = new UserProfileFragment();
        mFrag.setArguments(bundle);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UserProfileFragment.TAG, UserProfileFragment.TAG);

    }

    /**
     * Opens a direct chat with the other participant, using the same two arguments as the profile
     * screen.
     */
    void goToChat(){
        UserDirectChatFragment fragment = new UserDirectChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moduleId", this.mModuleId);
        bundle.putString("user_id", user.getId());
        fragment.setArguments(bundle);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(fragment, UserDirectChatFragment.TAG, UserDirectChatFragment.TAG);
    }

    /**
     * Nothing is sent unless the positive button is pressed; the negative button or dismissing the
     * dialog leaves the appointment unchanged.
     */
    void cancelInvitation(){

        new MaterialDialog.Builder(getContext())
                .title(R.string.appointment_edit_cancel_dialog_title)
                .content(R.string.appointment_edit_cancel_dialog_message)
                .positiveText(R.string.appointment_edit_cancel_dialog_acction_possitive)
                .negativeText(R.string.appointment_edit_cancel_dialog_action_negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        changeInvitationStatus("rejected");
                    }
                })
                .show();

    }

    /**
     * Hands the user and appointment to the new fragment through its fields, together with the
     * user id in the bundle, and adds it under NewInvitationFragment's tag.
     */
    void rescheduleInvitation(){
        Bundle bundle = new Bundle();
        bundle.putString("moduleId", this.mModuleId);
        bundle.putString(EXTRA_USER_ID, user.getId());
        RescheduleInvitationFragment mFrag = new RescheduleInvitationFragment();
        mFrag.selectedUser = user;
        mFrag.appointment = appointment;
        mFrag.setArguments(bundle);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, NewInvitationFragment.TAG, NewInvitationFragment.TAG);
    }

    /**
     * The listener does not look at the result, so success and failure both clear the back stack
     * and show a new appointments list under the appointments module tag.
     */
    void changeInvitationStatus(String newStatus){
        ChangeInvitationStatusAsyncTask changeStatusTask = new ChangeInvitationStatusAsyncTask();
        changeStatusTask.appointment = appointment;
        changeStatusTask.newStatus = newStatus;
        changeStatusTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                CustomFragmentManager.getInstance().clearStack();
                AppointmentsFragment fragment = new AppointmentsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("moduleId", mModuleId);
                fragment.setArguments(bundle);
                fragment.mModuleId = mModuleId;
                CustomFragmentManager.getInstance().replaceAndAddToBackStack(fragment, AppointmentsModule.TAG, AppointmentsModule.TAG);
            }
        });
    }

}
