/*
 * Shows two lists of appointment invitations: those other users sent to the current user and those
 * the current user sent, with any invitation whose status is "accepted" filtered out of both.
 * onCreateView builds both lists from AppointmentModel queries keyed by the current user's id,
 * wires each to an AppointmentsListAdapter, and toggles the intro and list containers. It also
 * starts GetAppointmentsAsyncTask, whose callback re-queries both lists, filters them again,
 * refreshes visibility and hands the new lists to the adapters. Tapping a row pushes a
 * PreviewInvitationFragment, and the floating button pushes a UsersListFragment, both through the
 * shared CustomFragmentManager.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnykov.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.appointments.AppointmentsListAdapter.AdapterType;
import us.elrotro.conferenceapp2.module.networking.UsersListFragment;
import us.elrotro.conferenceappdemo.R;

public class InvitationsFragment extends BaseNormalFragment {

	public static final String TAG = InvitationsFragment.class.getName();
	public static final String IDENTIFIER = "APPOINTMENTS_INVITATIONS";

	// View pane
	LinearLayout								introView;
	/**
	 * Holds both the outgoing and incoming sections and is shown only when at least one list has
	 * items; the intro view is shown in its place otherwise.
	 */
	LinearLayout								mainConteiner;
	LinearLayout								ingoingContainer;
	LinearLayout								outgoingContainer;

	// Data
	private AppointmentsListAdapter				listByMeAdapter;
	private AppointmentsListAdapter				listToMeAdapter;
	/**
	 * Invitations received and sent by the current user with accepted ones removed; these fields
	 * are reassigned when the background fetch finishes, so always read them through the field
	 * rather than keeping a reference.
	 */
	private List<AppointmentModel>				invitationsSentToMe;
	private List<AppointmentModel>				invitationsSentByMe;

	// Views
	ListView									contentToMeView;
	ListView									contentByMeView;

	// ------------------------------------------
	// Life cycle
	// ------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Starts the background fetch before the lists and adapters below are assigned; its
		// callback reads and replaces the fields and calls the adapters, so it relies on
		// onCreateView having finished by then.
		fetchAllAppointments();

		setHasOptionsMenu(true);

		// Both queries are filtered by the logged-in user's id, which comes from the MainUserModel
		// singleton and needs a user to be set.
		String myId = MainUserModel.getInstance().getUser().getId();
		invitationsSentToMe = AppointmentModel.getAllSentToMe(myId);
		invitationsSentByMe = AppointmentModel.getAllSentByMe(myId);

		excludeAcceptedInvitations();

		// UI
		View view = inflater.inflate(R.layout.appointments_invitations_fragment, container, false);

		introView = (LinearLayout) view.findViewById(R.id.appointments_invitations_intro);

		// Lists
		contentToMeView = (ListView) view.findViewById(R.id.appointments_invitations_to_me_list);
		contentByMeView = (ListView) view.findViewById(R.id.appointments_invitations_by_me_list);

		// By me list
		listByMeAdapter = new AppointmentsListAdapter(getActivity(), invitationsSentByMe, imageLoader, AdapterType.OUTGOING);
		// The two true flags make Universal Image Loader pause loading row images while the list
		// is scrolled or flung, and resume once it settles.
		PauseOnScrollListener listenerByMe = new PauseOnScrollListener(imageLoader, true, true);
		contentByMeView.setOnScrollListener(listenerByMe);
		contentByMeView.setAdapter(listByMeAdapter);
		contentByMeView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Rows the current user sent always open read-only (previewMode true); the
				// fragment is pushed under NewInvitationFragment's TAG as the tag and back-stack
				// name.
				AppointmentModel appointmentModel = listByMeAdapter.getItem(position);
				if (appointmentModel != null) {
					PreviewInvitationFragment mFrag = new PreviewInvitationFragment();
					mFrag.appointment = appointmentModel;
					mFrag.previewMode = true;
					Bundle args = new Bundle();
					args.putString("moduleId", mModuleId);
					mFrag.setArguments(args);
					CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, NewInvitationFragment.TAG, NewInvitationFragment.TAG);
				}
			}
		});



		// By Others list
		listToMeAdapter = new AppointmentsListAdapter(getActivity(), invitationsSentToMe, imageLoader, AdapterType.INGOING);
		PauseOnScrollListener listenerToMe = new PauseOnScrollListener(imageLoader, true, true);
		contentToMeView.setOnScrollListener(listenerToMe);
		contentToMeView.setAdapter(listToMeAdapter);
		contentToMeView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				AppointmentModel appointmentModel = listToMeAdapter.getItem(position);
				if (appointmentModel != null) {
					// Sent invitations open with preview mode off
					if (appointmentModel.getStatus().equalsIgnoreCase("sent")) {
						PreviewInvitationFragment mFrag = new PreviewInvitationFragment();
						mFrag.appointment = appointmentModel;
						mFrag.previewMode = false;
						Bundle args = new Bundle();
						args.putString("moduleId", mModuleId);
						mFrag.setArguments(args);
						CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, NewInvitationFragment.TAG, NewInvitationFragment.TAG);
					} else {
						// Preview only
						PreviewInvitationFragment mFrag = new PreviewInvitationFragment();
						mFrag.appointment = appointmentModel;
						mFrag.previewMode = true;
						Bundle args = new Bundle();
						args.putString("moduleId", mModuleId);
						mFrag.setArguments(args);
						CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, NewInvitationFragment.TAG, NewInvitationFragment.TAG);
					}
				}
			}
		});



		FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.appointments_invitations_fab);
		fab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a new invitation by opening the user list with is_from_appointments set
				// to true, passing this module's id along.
				UsersListFragment mFrag = new UsersListFragment();
				Bundle args = new Bundle();
				args.putString("moduleId", mModuleId);
				args.putBoolean("is_from_appointments", true);
				mFrag.setArguments(args);
				CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UsersListFragment.TAG, UsersListFragment.TAG);
			}
		});


		// These containers must be looked up before setupViewsVisibility runs, since it sets their
		// visibility.
		mainConteiner = (LinearLayout) view.findViewById(R.id.appointments_main_container);
		ingoingContainer = (LinearLayout) view.findViewById(R.id.appointments_ingoing_container);
		outgoingContainer = (LinearLayout) view.findViewById(R.id.appointments_outgoing_container);

		setupViewsVisibility();

		return view;
	}

	// ------------------------------------------
	// Helpers
	// ------------------------------------------

	void setupViewsVisibility() {
		// Example: with no invitations received and two sent, the intro is hidden, the main
		// container shown, the outgoing section shown and the incoming one hidden. When both lists
		// are empty only the intro and main container change, and the inner sections keep whatever
		// visibility they had.
		if (invitationsSentToMe.size() > 0 || invitationsSentByMe.size() > 0) {
			introView.setVisibility(View.GONE);
			mainConteiner.setVisibility(View.VISIBLE);
			if (invitationsSentByMe.size() > 0) {
				outgoingContainer.setVisibility(View.VISIBLE);
			} else {
				outgoingContainer.setVisibility(View.GONE);
			}
			if (invitationsSentToMe.size() > 0) {
				ingoingContainer.setVisibility(View.VISIBLE);
			} else {
				ingoingContainer.setVisibility(View.GONE);
			}
		} else {
			introView.setVisibility(View.VISIBLE);
			mainConteiner.setVisibility(View.GONE);
		}
	}

	void fetchAllAppointments() {
		GetAppointmentsAsyncTask getAppointmentsAsyncTask = new GetAppointmentsAsyncTask();
		getAppointmentsAsyncTask.executeTask(new AsyncTaskListener() {
			@Override
			public void onTaskFinished(Object result) {
				String myId = MainUserModel.getInstance().getUser().getId();
				List<AppointmentModel> sentToMe = AppointmentModel.getAllSentToMe(myId);
				List<AppointmentModel> sentByMe = AppointmentModel.getAllSentByMe(myId);


				for (AppointmentModel inv : sentByMe) {
					if (inv.getStatus().equalsIgnoreCase("sent")) {
						invitationsSentByMe.add(inv);
					}
				}

				for (AppointmentModel inv : sentToMe) {
					if (inv.getStatus().equalsIgnoreCase("sent")) {
						invitationsSentToMe.add(inv);
					}
				}

				// Replaces the fields with the fresh query results; the adapters were built with
				// the earlier list objects, so they only see these lists once setAppointments is
				// called below.
				invitationsSentToMe = sentToMe;
				invitationsSentByMe = sentByMe;
				// The fresh lists must be filtered again, because the queries return accepted
				// invitations too.
				excludeAcceptedInvitations();

				setupViewsVisibility();
				listByMeAdapter.setAppointments(invitationsSentByMe);
				listToMeAdapter.setAppointments(invitationsSentToMe);
			}
		});
	}

	/**
	 * Matches are gathered first and removed afterwards with removeAll, because removing from a
	 * list while a for-each loop walks it throws ConcurrentModificationException. Unlike the
	 * "sent" checks, the match on "accepted" is case-sensitive. Example: statuses [sent, accepted,
	 * declined] become [sent, declined].
	 */
	private void excludeAcceptedInvitations() {
		List<AppointmentModel> acceptedItems = new ArrayList<AppointmentModel>();
		for (AppointmentModel app : invitationsSentToMe) {
			if (app.getStatus().equals("accepted")) {
				acceptedItems.add(app);
			}
		}
		invitationsSentToMe.removeAll(acceptedItems);

		// The scratch list is cleared so the first list's accepted items are not passed to the
		// second removeAll.
		acceptedItems.clear();
		for (AppointmentModel app : invitationsSentByMe) {
			if (app.getStatus().equals("accepted")) {
				acceptedItems.add(app);
			}
		}
		invitationsSentByMe.removeAll(acceptedItems);
	}
}
