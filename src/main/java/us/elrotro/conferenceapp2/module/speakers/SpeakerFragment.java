/*
 * Shows one speaker's details: a list header holds the name, role, organization, country, photo,
 * description and extra attributes, and the list rows are that speaker's events. onCreate reads
 * the speaker id from the arguments and looks up the model, onCreateView inflates the header and
 * binds its views, and onActivityCreated attaches the header and calls generate to fill everything
 * in. A single accent color, taken from the first event's path or a gray fallback, tints the
 * header bars, the photo placeholder and the preview dialog. The fragment observes
 * ConfigurationManager and rebuilds itself, or reports deleted content, when the configuration
 * changes.
 */
package us.elrotro.conferenceapp2.module.speakers;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.AttributeModel;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.events.EventDetailsFragment;
import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.module.events.EventSwipeDetector;
import us.elrotro.conferenceapp2.module.events.EventsListAdapter;
import us.elrotro.conferenceapp2.utils.ImagePreviewDialog;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class SpeakerFragment extends BaseNormalFragment implements Observer {
	/**
	 * Argument key under which callers pass the speaker id.
	 */
	public static final String EXTRA_SPEAKER_ID = "speaker_id";

	public static final String TAG = SpeakerFragment.class.getName();
	private String speakerId;
	private ListView listView;
	private EventsListAdapter listAdapter;
	private LinearLayout attributesLayout;
	private CustomTextView speakerNameTv;
	private CustomTextView speakerPositionTv;
	private CustomTextView speakerCountryTv;
	private CustomTextView speakerCompanyTv;

	private CustomCircularImageView speakerPhotoIv;

	private CustomTextView descriptionTv;

	private View descriptionHeaderLayout;
	private View eventsHeaderLayout;
	private View descriptionHeaderBar;
	private View eventsHeaderBar;

	private CustomTextView descriptionHeaderTv;
	private CustomTextView eventsHeaderTv;

	private View listViewHeader;
	/**
	 * Stays null when no arguments were given; generate then leaves every view untouched.
	 */
	private SpeakerModel speaker;

	/**
	 * A "#RRGGBB" string set by getSpeakerColor; it must be set before any Color.parseColor call
	 * in this class reads it.
	 */
	private String color;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);

		Bundle bundle = getArguments();

		if (bundle != null) {
			speakerId = bundle.getString(EXTRA_SPEAKER_ID);
			speaker = SpeakerModel.get(speakerId);
		}

		// Registered here and removed in onDestroy, so update can replace this fragment while it
		// exists.
		ConfigurationManager.getInstance().addObserver(this);

		setHasOptionsMenu(true);
		
	}

	public void generate() {

		if (speaker != null) {

			List<EventModel> events = EventModel.getForSpeaker(speaker.getId());

			// Must run first, because every step below that tints a view parses color.
			getSpeakerColor(events);

			speakerNameTv.setText(speaker.getName());
			// An empty organization or role leaves the layout's default text in place, whereas an
			// empty country is hidden.
			if (!speaker.getOrganization().equals(""))
				speakerCompanyTv.setText(speaker.getOrganization());
			if (!speaker.getRole().equals(""))
				speakerPositionTv.setText(speaker.getRole());

			if (!speaker.getNote().equals("")) {
				descriptionHeaderBar.setBackgroundColor(Color.parseColor(color));
				descriptionHeaderTv.setText(getString(
						R.string.speakers_description_label).toUpperCase());
				descriptionTv.setText(speaker.getNote());
				Linkify.addLinks(descriptionTv, Linkify.ALL);
			} else {
				descriptionHeaderLayout.setVisibility(View.GONE);
				descriptionTv.setVisibility(View.GONE);
			}

			if (speaker.getCountry().length() > 0)
				speakerCountryTv.setText(speaker.getCountry());
			else
				speakerCountryTv.setVisibility(View.GONE);
			// Without events, the events section header is hidden instead of tinted.
			if (events.size() > 0) {
				eventsHeaderBar.setBackgroundColor(Color.parseColor(color));

				eventsHeaderTv.setText(getString(
						R.string.speakers_events_label).toUpperCase());
			} else {
				eventsHeaderLayout.setVisibility(View.GONE);
			}

			speakerPhotoIv.setAccent(false);
			speakerPhotoIv.setFillAccent(false);
			// A tinted default avatar is set first, so the circle is not blank while the thumbnail
			// loads or when there is no thumbnail URL.
			speakerPhotoIv.setImageBitmap(GraphicsUtils.backgroundColorImage(
					getResources(), R.drawable.networking_awatar_domyslny_d,
					Color.parseColor(color)));

			if (!speaker.getPhotoThumbUrl().equals(""))
				imageLoader
						.displayImage(speaker.getPhotoThumbUrl(),
								speakerPhotoIv, options,
								new AnimateImageDisplayListener(false));

			if (!speaker.getPhotoUrl().equals("")) {
				speakerPhotoIv.setClickable(true);
				speakerPhotoIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImagePreviewDialog dialog = new ImagePreviewDialog(
								getActivity(), speaker.getPhotoUrl(),
								Color.parseColor(color));
						dialog.show();
					}
				});
			} else {
				speakerPhotoIv.setClickable(false);
			}

			setUpAttributes();

			// The detector records whether a touch was a swipe, so that item clicks ending a swipe
			// can be ignored.
			final EventSwipeDetector swipeDetector = new EventSwipeDetector(
					listView, getActivity(), this);
			listView.setOnTouchListener(swipeDetector);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position 0 is the list header
					EventModel e = listAdapter.getItem(position - 1);
					// The header takes list position 0, so position 1 maps to adapter item 0. A
					// click that was part of a swipe opens nothing.
					if (!swipeDetector.swipeDetected()) {
						showEventDetailsFragment(e);
					}
				}
			});

			// The adapter is set only after onActivityCreated has added the header, since ListView
			// expects headers before setAdapter on older platforms.
			listAdapter = new EventsListAdapter(getActivity(), events);
			listView.setAdapter(listAdapter);

		}
	}

	private void getSpeakerColor(List<EventModel> events) {

		// Only the first event decides the color. For example, a path color of "#FF0000" becomes
		// the accent; otherwise gray_color is masked to its low 24 bits, so 0xFF808080 becomes
		// "#808080".
		if (events.size() > 0
				&& events.get(0).getPath() != null
				&& events.get(0).getPath().getColor() != null
				&& !events.get(0).getPath().getColor().equals(""))
			color = events.get(0).getPath().getColor();
		else
			color = String
					.format("#%06X", 0xFFFFFF
							& getResources().getColor(R.color.gray_color));

	}

	private void setUpAttributes() {
		// Attributes are fetched by the type "speaker" and this fragment's speaker id.
		final List<AttributeModel> attributes = AttributeModel.getByType(
				"speaker", speakerId);
		if (attributes.size() > 0) {
			// Any failure while inflating or parsing the color hides the whole attribute block,
			// including headers already added before the failure.
			try {
				LayoutInflater inflater = LayoutInflater.from(getActivity());

				attributesLayout.setVisibility(View.VISIBLE);

				for (final AttributeModel attribute : attributes) {
					View headerLayout = inflater.inflate(
							R.layout.header_with_text_layout, null);
					View headerBar = headerLayout
							.findViewById(R.id.header_bar);
					TextView headerLabel = (TextView) headerLayout
							.findViewById(R.id.header_label);
					TextView headerText = (TextView) headerLayout
							.findViewById(R.id.header_text);
					headerLabel.setText(attribute.getKey());
					headerBar.setBackgroundColor(Color.parseColor(color));
					headerText.setText(attribute.getValue());
					// Only attributes with a non-empty URL get a click handler that opens the
					// page.
					if(!attribute.getUrl().equals("")){
						headerText.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startPage(attribute.getUrl());
							}
						});
					}

					attributesLayout.addView(headerLayout);
				}
			} catch (Exception e) {
				attributesLayout.setVisibility(View.GONE);
			}
		} else
			attributesLayout.setVisibility(View.GONE);
	}

	private void startPage(String url) {

		try {
			Intent i = new Intent(Intent.ACTION_VIEW);

			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;

			i.setData(Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(getActivity(), getString(R.string.common_cannot_open_website), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is added as non-selectable before generate sets the adapter; this header is
		// why click positions are shifted by one.
		listView.addHeaderView(listViewHeader, null, false);

		generate();

	}

	@Override
	public void onStart() {
		GoogleAnalyticsManager.logScreen(getActivity(),
				"Speakers - Speaker Details");
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent because it is attached later as a list header, so all speaker
		// views are looked up inside it rather than in the main layout.
		listViewHeader = inflater.inflate(R.layout.speakers_list_header, null);
		View view = inflater.inflate(R.layout.speakers_fragment_layout,
				container, false);

		listView = (ListView) view.findViewById(R.id.list);

		speakerNameTv = (CustomTextView) listViewHeader
				.findViewById(R.id.speaker_name);

		speakerPositionTv = (CustomTextView) listViewHeader
				.findViewById(R.id.speaker_role);

		speakerCountryTv = (CustomTextView) listViewHeader
				.findViewById(R.id.speaker_country);

		descriptionTv = (CustomTextView) listViewHeader
				.findViewById(R.id.description);

		speakerCompanyTv = (CustomTextView) listViewHeader
				.findViewById(R.id.speaker_organization);

		speakerPhotoIv = (CustomCircularImageView) listViewHeader
				.findViewById(R.id.speaker_photo);

		eventsHeaderLayout = listViewHeader
				.findViewById(R.id.events_header_layout);
		// Both section layouts reuse the ids header_bar and header_label, so each bar and label is
		// found within its own section.
		eventsHeaderBar = eventsHeaderLayout.findViewById(R.id.header_bar);
		eventsHeaderTv = (CustomTextView) eventsHeaderLayout
				.findViewById(R.id.header_label);

		descriptionHeaderLayout = listViewHeader
				.findViewById(R.id.description_header_layout);
		descriptionHeaderBar = descriptionHeaderLayout
				.findViewById(R.id.header_bar);
		descriptionHeaderTv = (CustomTextView) descriptionHeaderLayout
				.findViewById(R.id.header_label);

		attributesLayout = (LinearLayout) listViewHeader
				.findViewById(R.id.attributes_layout);

		speakerNameTv.setFont(12);
		speakerCompanyTv.setFont(2);
		speakerPositionTv.setFont(2);
		speakerCountryTv.setFont(2);

		descriptionHeaderTv.setFont(10);
		descriptionTv.setFont(1);
		// Without this, the links Linkify adds in generate would not respond to taps.
		descriptionTv.setMovementMethod(LinkMovementMethod.getInstance());

		eventsHeaderTv.setFont(10);

		return view;
	}

	private void showEventDetailsFragment(EventModel event) {
		// A null event opens nothing.
		if (event != null) {
			EventDetailsFragment mFrag = new EventDetailsFragment();

			Bundle args = new Bundle();

			args.putString("moduleId", event.getModuleId());
			args.putString("event_id", event.getId());
			mFrag.setArguments(args);

			// Pushed on the back stack, so Back returns to this speaker screen.
			CustomFragmentManager.getInstance().replaceAndAddToBackStack(mFrag,
					EventDetailsFragment.TAG, EventDetailsFragment.TAG);
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof ConfigurationManager) {
			// If the module no longer exists in the new configuration, a deleted-content dialog is
			// shown. Otherwise a fresh SpeakerFragment with the same arguments replaces this one,
			// so all data reloads.
			if (ModuleModel.get(mModuleId) == null) {
				UIUtils.showContentDeletedDialog();
			} else
				CustomFragmentManager.getInstance().refreshFragment(this,
						new SpeakerFragment(), TAG, getArguments());

		}

	}

	@Override
	public void onDestroy() {
		// Unregistering stops the manager from calling update on a destroyed fragment.
		ConfigurationManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}

}
