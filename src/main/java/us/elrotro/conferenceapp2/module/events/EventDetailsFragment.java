/*
 * Shows the details screen of one conference event as a ListView. Its header holds the title, time
 * and place, call-to-action, description, attachments, attributes and rating. Its rows are the
 * event's speakers, and its footer previews the most voted audience question. onCreate reads the
 * event id and registers with two singleton observables, onCreateView inflates and binds the
 * header and footer views, onActivityCreated loads the event and runs generate() to fill them, and
 * onResume starts network refreshes of the rating and the questions. Favourites, reminders,
 * sharing, rating and attachment requests start from menu items and clicks and run through async
 * tasks whose callbacks check isFragmentVisible() before touching views; event, color and the
 * bound views are shared state, so generate() must run only after onCreateView has bound them.
 */
package us.elrotro.conferenceapp2.module.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.doomonafireball.betterpickers.timepicker.TimePickerBuilder;
import com.doomonafireball.betterpickers.timepicker.TimePickerDialogFragment;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomNumberRatingBar;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.AttributeModel;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.PendingRequestModel;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.login.AccountActivity;
import us.elrotro.conferenceapp2.module.login.AuthorisationModule;
import us.elrotro.conferenceapp2.module.menu.MenuModel;
import us.elrotro.conferenceapp2.module.speakers.SpeakerFragment;
import us.elrotro.conferenceapp2.module.speakers.SpeakerModel;
import us.elrotro.conferenceapp2.module.speakers.SpeakersListAdapter;
import us.elrotro.conferenceapp2.module.venues.VenuesFragment;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.ActivityResult;
import us.elrotro.conferenceapp2.utils.CustomClickableSpan;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceapp2.utils.OnActivityResultObserver;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectDoubleStateListDrawable;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectViewStateListDrawable;
import us.elrotro.conferenceappdemo.BuildConfig;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Observes ConfigurationManager and OnActivityResultObserver through update(), and receives the
 * custom reminder time chosen in showChooseReminderDialog through onDialogTimeSet as the time
 * picker's target fragment.
 */
public class EventDetailsFragment extends BaseNormalFragment implements Observer, TimePickerDialogFragment.TimePickerDialogHandler {

    /**
     * Used as the fragment tag and back stack name when this screen opens QuestionsFragment and
     * when update() rebuilds it.
     */
    public static final String TAG = EventDetailsFragment.class.getName();
    /**
     * Argument key read in onCreate; the id stored under it loads the event and is also the object
     * id for attributes, attachment requests and favourite requests.
     */
    public static final String EXTRA_EVENT_ID = "event_id";
    /**
     * Request code of the share chooser; onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    public static final int SHARE_EVENT = 33;

    /**
     * Looked up by module id in onCreate; it supplies the questions component id, where -1 hides
     * the questions footer, and whether attachments are offered.
     */
    private EventComponentModel eventComponentModel;
    /**
     * Last questions result from GetQuestionsAsyncTask; it stays null until a fetch succeeds and
     * is handed as is to QuestionsFragment.
     */
    private QuestionsModel questionsModel;


    // list adapter.
    private SpeakersListAdapter listAdapter;
    // List view
    private ListView listView;

    // Header View layouts
    private View speakersHeader, moreHeader, attachmentsLayout, askForAttachmentsHeader, descriptionHeader, rateHeader;
    private View speakersHeaderBar, moreHeaderBar, askForAttachmentsHeaderBar, descriptionHeaderBar, rateHeaderBar;
    private LinearLayout attributesLayout;
    private Button moreCtaBtn, askForAttachmentsBtn;
    private CustomCircularImageView eventQuestionPhoto;
    private View eventQuestionFooter, eventQuestionHeaderBar;

    // Header view items
    private CustomTextView titleTv, pathTv, dateTv, moreHeaderTv, rateHeaderTv, descriptionHeaderTv,
            askForAttachmentsHeaderTv, descriptionTv, speakersHeaderTv, eventQuestionFooterTv, askForAttachmentsTv;
    private TextView eventQuestionName, eventQuestionTime;
    private Button eventQuestionVoteButton, eventQuestionButton;
    private CustomTextView eventQuestionUserName, eventQuestionUserTitle, eventQuestionRateTextView;
    private LinearLayout eventQuestionUserInfoContainer, eventQuestionContainer, eventQuestionQuestionContainer;
    private ProgressBar eventQuestionProgressBar;
    // Rating
    private CustomNumberRatingBar ratingBar;
    private CustomTextView rateTv;

    /**
     * Tasks are kept in fields so progress dialog cancel listeners and onDestroy can stop them
     * while they run.
     */
    private AskForAttachmentsAsyncTask askForAttachmentsTask;
    private RateEventAsyncTask rateTask;
    private GetEventRateAsyncTask getRateTask;
    private GetQuestionsAsyncTask getQuestionsTask;

    // event model
    private EventModel event;
    /**
     * color starts as a neutral grey in onCreate and generate() replaces it with the event path
     * color; header bars and attribute headers pass it to Color.parseColor, which throws on a
     * string that is not a color.
     */
    private String eventId, color;
    /**
     * Set when a logged-out user taps the attachments button; onResume consumes it once, after the
     * login screen returns.
     */
    private boolean askForAttachments = false;

    // module agenda component
    private MenuModel mAgendaComponent;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle args = getArguments();
        if (args != null) {
            eventId = args.getString(EXTRA_EVENT_ID);
        }

        eventComponentModel = EventComponentModel.getByModuleId(mModuleId);

        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        actionBarHelper.addRightFlag(48);

        ConfigurationManager.getInstance().addObserver(this);
        OnActivityResultObserver.getInstance().addObserver(this);

        color = "#9ba7ad";

        mAgendaComponent = MenuModel.getByModuleId(mModuleId);
    }

    /**
     * Fills every header section from the loaded event, hides sections that have no data and wires
     * their clicks. It runs once, from onActivityCreated, after onCreateView has bound the views.
     * With a null event nothing is filled and only setHasOptionsMenu runs.
     */
    private void generate() {
        if (event != null) {
            color = event.getPath().getColor();
            eventQuestionHeaderBar.setBackgroundColor(Color.parseColor(color));
            eventQuestionFooterTv.setText(getString(R.string.events_questions_label).toUpperCase());
            // A logged-in user goes to QuestionsFragment with the current questionsModel, which
            // may still be null; anyone else gets the account screen, opened as skippable and
            // without notification.
            eventQuestionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((MainUserModel.getInstance().isLogged())){
                        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(
                                QuestionsFragment.newInstance(
                                        questionsModel, eventComponentModel.getQuestionsComponentId().toString(),
                                        eventId),
                                TAG, TAG);
                    } else {
                        Intent intent = new Intent(getActivity(), AccountActivity.class);
                        intent.putExtra("is_skippable", true);
                        intent.putExtra("notify", false);
                        startActivity(intent);
                    }
                }
            });

            // basic info
            titleTv.setText(event.getName());
            pathTv.setText(event.getPath().getName());

            // Text is start and end time, then the start day, then, only when a place with a
            // non-empty name exists, " | " and that name. A null place or an empty name leaves out
            // the bar and the name.
            String datePlace;
            if ((event.getPlace() == null) || event.getPlace().getName().equals("")) {
                datePlace = DateUtils.longToDateString(getActivity(), event.getStart(), "HH:mm") + " - " +
                        DateUtils.longToDateString(getActivity(), event.getEnd(), "HH:mm") + ", " +
                        DateUtils.longToDateString(getActivity(), event.getStart(), "dd MMM yyyy");
                dateTv.setText(datePlace);
            } else {
                datePlace = DateUtils.longToDateString(getActivity(), event.getStart(), "HH:mm") + " - " +
                        DateUtils.longToDateString(getActivity(), event.getEnd(), "HH:mm") + ", " +
                        DateUtils.longToDateString(getActivity(), event.getStart(), "dd MMM yyyy") + " | " + event.getPlace().getName();

                // A non-empty place action is split on "/": for example "venues/7/21" yields
                // {"venues","7","21"}, which showEventPlace reads as module id 7 and venue id 21.
                // A click does nothing unless the first part contains "venues".
                if ((event.getPlace().getAction() != null) && !event.getPlace().getAction().equals("")) {
                    final String[] parts = event.getPlace().getAction().split("/");

                    SpannableString placeSpan = new SpannableString(datePlace);
                    // All four spans cover the place name, located with indexOf in the composed
                    // string, so only the name becomes clickable, 1.1 times larger, bold and
                    // italic while the times keep the plain style.
                    placeSpan.setSpan(new CustomClickableSpan(Color.BLACK) {
                        @Override
                        public void onClick(View v) {
                            if (parts[0].contains("venues")) {
                                showEventPlace(parts);
                            }
                        }
                    }, datePlace.indexOf(event.getPlace().getName()), datePlace.indexOf(event.getPlace().getName()) + event.getPlace().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    placeSpan.setSpan(new RelativeSizeSpan(1.1f), datePlace.indexOf(event.getPlace().getName()), datePlace.indexOf(event.getPlace().getName()) + event.getPlace().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    placeSpan.setSpan(new StyleSpan(Typeface.BOLD), datePlace.indexOf(event.getPlace().getName()), datePlace.indexOf(event.getPlace().getName()) + event.getPlace().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    placeSpan.setSpan(new StyleSpan(Typeface.ITALIC), datePlace.indexOf(event.getPlace().getName()), datePlace.indexOf(event.getPlace().getName()) + event.getPlace().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // ClickableSpan handlers only receive clicks when the TextView uses
                    // LinkMovementMethod.
                    dateTv.setMovementMethod(LinkMovementMethod.getInstance());
                    dateTv.setText(placeSpan);
                } else {
                    dateTv.setText(datePlace);
                }
            }

            // more
            if ((event.getCtaText().length() > 0) && (event.getCtaUrl().length() > 0)) {

                moreHeaderBar.setBackgroundColor(Color.parseColor(color));
                moreHeaderTv.setText(getString(R.string.events_more_label).toUpperCase());
                moreCtaBtn.setText(event.getCtaText());
                moreCtaBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(event.getCtaUrl()));
                        startActivity(i);
                    }
                });
            } else {
                moreCtaBtn.setVisibility(View.GONE);
                moreHeader.setVisibility(View.GONE);
            }

            // Description
            if (!event.getNote().equals("")) {
                descriptionHeaderBar.setBackgroundColor(Color.parseColor(color));
                descriptionHeaderTv.setText(getString(R.string.events_description_label).toUpperCase());
                descriptionTv.setText(event.getNote());
            } else {
                descriptionTv.setVisibility(View.GONE);
                descriptionHeader.setVisibility(View.GONE);
            }

            // Attachments
            if ((eventComponentModel != null) && eventComponentModel.isAttachmentsAvailable()) {
                askForAttachmentsHeaderBar.setBackgroundColor(Color.parseColor(color));
                askForAttachmentsHeaderTv.setText(getString(R.string.events_attachments_label).toUpperCase());
                attachmentsLayout.setVisibility(View.VISIBLE);
                askForAttachmentsHeader.setVisibility(View.VISIBLE);
            } else {
                askForAttachmentsHeader.setVisibility(View.GONE);
                attachmentsLayout.setVisibility(View.GONE);
            }
            // Attributes
            setUpAttributes();

            // Speakers
            List<SpeakerModel> speakers = SpeakerModel.getAllForEvent(event.getId());

            sortSpeakers(speakers);
            listAdapter = new SpeakersListAdapter(getActivity(), speakers, imageLoader, listOptions, false);
            listView.setAdapter(listAdapter);

            // With no speakers the adapter is empty, so only the speakers header needs hiding.
            if (speakers.size() > 0) {

                speakersHeaderBar.setBackgroundColor(Color.parseColor(color));
                speakersHeaderTv.setText(getString(R.string.events_speakers_label).toUpperCase());

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list header added in onActivityCreated takes position 0, so adapter
                        // items start at position 1. Header and footer were added as not
                        // selectable, so they never reach this listener.
                        String speakerId = listAdapter.getItem(position - 1).getId();

                        SpeakerModel speaker = SpeakerModel.get(speakerId);
                        if (speaker != null) {
                            GoogleAnalyticsManager.logEvent(EventDetailsFragment.this.getActivity(), "Speakers - Speaker Details - Details", speaker.getName());
                            showSpeakerDetails(speaker);
                        }
                    }
                });
            } else {
                speakersHeader.setVisibility(View.GONE);
            }

            // Rating is hidden by either the build flag or the agenda module setting. onCreateView
            // already hid it for the build flag alone; this also makes the views visible again
            // otherwise.
            if (BuildConfig.HIDE_RATING_IN_AGENDA || mAgendaComponent.getRatingDisabled()) {
                rateHeader.setVisibility(View.GONE);
                rateHeaderBar.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
                rateTv.setVisibility(View.GONE);
            } else {
                rateHeader.setVisibility(View.VISIBLE);
                rateHeaderBar.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                rateTv.setVisibility(View.VISIBLE);

            }
            // Rate
            rateHeaderBar.setBackgroundColor(Color.parseColor(color));
            rateHeaderTv.setText(getString(R.string.events_rating_label).toUpperCase());
            // The user's stored rating is set before the change listener below is attached, so
            // showing it does not send a vote.
            ratingBar.setRating(event.getMainUserRate());
            // Voting is enabled when DateUtils.isAvailable accepts the current epoch second and
            // the event start. Otherwise the bar is disabled and the text names the start time.
            if (isRaitingAvailable()) {
                ratingBar.setEnabled(true);

                // A server rate of 0 invites the first vote. Otherwise the score and the count are
                // shown as "label rate (count)", unless the agenda hides results.
                if (event.getServerRate() == 0) {
                    rateTv.setText(getString(R.string.events_vote_first_label));
                } else {
                    if (mAgendaComponent.getRatingResultHidden()) {
                        rateTv.setText(getString(R.string.rating_results_hidden_message));
                    } else {
                        rateTv.setText(getString(R.string.events_vote_label) + " " + event.getServerRate() + " (" + event.getRateCount() + ")");
                    }
                }

                ratingBar.setOnRatingBarChangeListener(new CustomNumberRatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(CustomNumberRatingBar ratingBar, float rat, boolean fromUser) {
                        GoogleAnalyticsManager.logEvent(EventDetailsFragment.this.getActivity(), "Timetables - Event Details - Vote", null);
                        // Only positive values are sent, and only while the fragment is visible;
                        // when offline a toast appears and no request is made.
                        if ((rat > 0) && (isFragmentVisible())) {
                            if (NetworkUtils.isNetworkAvailable()) {
                                rateEvent(rat);
                            } else {
                                Toast.makeText(MainFragmentActivity.getContext(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            } else {
                rateTv.setText(getString(R.string.events_early_rate_msg) + " " + DateUtils.longToDateString(getActivity(), event.getStart(), "HH:mm"));
                ratingBar.setEnabled(false);
            }

            ratingBar.setStarColor(getResources().getColor(R.color.gray_color));
            // Set up menu items

            actionBarHelper.setUpCustomMenu(event.isFavourite() ? R.drawable.ico_nav_fav_0_2 : R.drawable.ico_nav_fav_0_1,
                    getString(R.string.actionbar_add_to_favourite), new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            GoogleAnalyticsManager.logEvent(EventDetailsFragment.this.getActivity(), "Timetables - Event Details - Favourites Click", null);
                            addOrRemoveFavorites(item);
                            return false;
                        }
                    });

            actionBarHelper.setUpShare(R.drawable.ico_droid_share_black, getString(R.string.actionbar_share), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    GoogleAnalyticsManager.logEvent(EventDetailsFragment.this.getActivity(), "Timetables - Event Details - Share Click", null);
                    // Sharing needs the app's ConfigModel for the name, hashtag and login; without
                    // it the menu item does nothing.
                    ConfigModel config = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));

                    if (config != null) {
                        shareEvent(config);
                    }
                    return false;
                }
            });
        }
        // This runs even when event is null, so the fragment always takes part in the options
        // menu.
        setHasOptionsMenu(true);
    }

    /**
     * Opens the venue screen using parts[1] as the module id and parts[2] as the venue id taken
     * from the place action.
     */
    private void showEventPlace(String[] parts) {
        VenuesFragment mFrag = new VenuesFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", parts[1]);
        args.putString("venue_id", parts[2]);
        mFrag.setArguments(args);

        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, VenuesFragment.TAG, VenuesFragment.TAG);
    }

    /**
     * Opens the speaker screen, passing the speaker's own module id and its id as arguments.
     */
    private void showSpeakerDetails(SpeakerModel speaker) {
        SpeakerFragment mFrag = new SpeakerFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", speaker.getModuleId());
        args.putString("speaker_id", speaker.getId());
        mFrag.setArguments(args);

        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, SpeakerFragment.TAG, SpeakerFragment.TAG);
    }

    /**
     * Sends the vote as an int, cutting off the fraction, so 3.5 becomes 3. On success the
     * returned EventModel replaces event, the score text follows the same hidden-results rule as
     * generate(), and the vote is stored in RatedEventModel under the user's not-logged id. A null
     * result shows the failure text. The progress dialog closes even when the fragment is no
     * longer visible.
     */
    private void rateEvent(final float rat) {
        final int rating = (int) rat;
        rateTask = new RateEventAsyncTask(true, true);
        rateTask.setEventId(event.getId());
        rateTask.setComponentId(mModuleId);
        rateTask.setContext(getActivity());
        rateTask.setRate(rating);
        rateTask.executeTask(new AsyncTaskListener() {
            @Override
            public void onTaskFinished(Object result) {
                UIUtils.closeProgressDialog();
                if (isFragmentVisible()) {
                    if (result != null) {
                        event = (EventModel) result;
                        if (mAgendaComponent.getRatingResultHidden()) {
                            rateTv.setText(getString(R.string.rating_results_hidden_message));
                        } else {
                            rateTv.setText(getString(R.string.events_vote_label) + " " + event.getServerRate() + " (" + event.getRateCount() + ")");
                        }
                        // save rated event

                        RatedEventModel.create(MainUserModel.getInstance().getNotLoggedId(), event.getId(), rating);
                    } else {
                        rateTv.setText(getString(R.string.events_vote_fail_msg));
                    }
                }
            }
        });

        // The dialog opens after the task starts. Cancelling it stops the task only while it is
        // still running and clears the field, so onDestroy skips it.
        UIUtils.showProgressCancelableDialog(getActivity(), getString(R.string.events_sending_vote_msg),
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if ((rateTask != null) && (rateTask.getStatus() == AsyncTask.Status.RUNNING)) {
                            rateTask.cancelTask();
                            rateTask = null;
                        }
                    }
                });

    }

    /**
     * Toggles the favourite. Removal calls updateFavourites(true) first, before
     * removeFromFavourites and removeReminder change the event. Adding sets a reminder 15 minutes
     * before the start: a start of 1,000,000 seconds gives 1,000,000,000 - 900,000 = 999,100,000
     * ms. The flag passed with the reminder is true only while the current second is not past the
     * start, and the same flag decides whether the crouton offers to change the reminder.
     * updateFavourites(false) runs after the local add.
     */
    private void addOrRemoveFavorites(MenuItem item) {
        if (event.isFavourite()) {
            updateFavourites(true);
            event.removeFromFavourites();
            event.removeReminder();
            item.setIcon(R.drawable.actionbar_fav_01);
            Crouton crouton = Crouton.make(getActivity(), setUpReminderView(event.getPath().getColor(), false, false));
            crouton.setConfiguration(new Configuration.Builder().setDuration(1000).build());
            crouton.show();
        } else {
            event.addToFavourites();
            long currentTime = System.currentTimeMillis() / 1000;
            Calendar cal15 = GregorianCalendar.getInstance();
            cal15.setTimeInMillis(Long.parseLong(event.getStart()) * 1000L - 15 * 60 * 1000);
            event.addReminder(cal15.getTimeInMillis(), (currentTime <= Long.parseLong(event.getStart())), 15);
            item.setIcon(R.drawable.actionbar_fav_02);
            Crouton crouton = Crouton.make(getActivity(), setUpReminderView(event.getPath().getColor(), (currentTime <= Long.parseLong(event.getStart())), true));
            crouton.setConfiguration(new Configuration.Builder().setDuration(2000).build());
            crouton.show();
            updateFavourites(false);
        }
    }

    /**
     * Fills the share text template with the event name, app name, hashtag and a link built from
     * the app login, module id and event id. The chooser is started for a result so
     * onActivityResult can react to SHARE_EVENT.
     */
    private void shareEvent(ConfigModel config) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(getString(R.string.events_share_text),
                event.getName(),
                config.getName(),
                config.getHashtag(),
                String.format(getString(R.string.events_share_link), config.getAppLogin(), mModuleId, event.getId())));
        startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.events_share_dialog_title)), SHARE_EVENT);
    }

    /**
     * Adds one inflated header-and-text block per attribute of type "event" for eventId, with the
     * key as label and the value as text. Values with a non-empty URL open it through startPage.
     * The blocks use the color field, which generate() sets before calling this.
     */
    private void setUpAttributes() {
        final List<AttributeModel> attributes = AttributeModel.getByType("event", eventId);
        if (attributes.size() > 0) {
            try {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                attributesLayout.setVisibility(View.VISIBLE);

                for (final AttributeModel attribute : attributes) {
                    View headerLayout = inflater.inflate(R.layout.header_with_text_layout, null);

                    View headerBar = headerLayout.findViewById(R.id.header_bar);
                    TextView headerLabel = (TextView) headerLayout.findViewById(R.id.header_label);
                    TextView headerText = (TextView) headerLayout.findViewById(R.id.header_text);
                    headerLabel.setText(attribute.getKey());
                    headerBar.setBackgroundColor(Color.parseColor(color));
                    headerText.setText(attribute.getValue());
                    if (!attribute.getUrl().equals("")) {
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
        } else {
            attributesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        Crouton.cancelAllCroutons();
        super.onPause();
    }

    /**
     * Asks the server to send this event's attachments, only while the fragment is visible and
     * online. On success it redraws the button and shows a toast; on failure it only shows a
     * toast. The cancelable dialog is shown before the task is created, and its cancel stops the
     * task only while it runs.
     */
    private void askForAttachments() {
        if (isFragmentVisible()) {
            if (NetworkUtils.isNetworkAvailable()) {
                UIUtils.showProgressCancelableDialog(getActivity(), getString(R.string.events_sending_attachments_request),
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if ((askForAttachmentsTask != null) && (askForAttachmentsTask.getStatus() == AsyncTask.Status.RUNNING)) {
                                    askForAttachmentsTask.cancel(true);
                                    askForAttachmentsTask = null;
                                }
                            }
                        }
                );
                askForAttachmentsTask = new AskForAttachmentsAsyncTask();
                askForAttachmentsTask.setEventId(eventId);
                askForAttachmentsTask.setComponentId(mModuleId);
                askForAttachmentsTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        if (isFragmentVisible()) {
                            UIUtils.closeProgressDialog();
                            Boolean res = (Boolean) result;
                            if (res) {
                                refreshAttachmentButtonState();
                                Toast.makeText(getActivity(), getString(R.string.events_ask_for_attachments_success), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.events_ask_for_attachments_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            } else {
                Toast.makeText(MainFragmentActivity.getContext(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * ratingBar being non-null shows that onCreateView has bound the views; without views, an
     * event or visibility nothing happens. While loading, the question container is hidden and the
     * progress bar shown, and fillQuestion swaps them back. When offline a toast appears and only
     * the progress bar is hidden.
     */
    private void getQuestions() {
        if ((ratingBar != null) && (event != null) && (isFragmentVisible())) {
            if (NetworkUtils.isNetworkAvailable()) {
                eventQuestionContainer.setVisibility(View.GONE);
                eventQuestionProgressBar.setVisibility(View.VISIBLE);
                getQuestionsTask = new GetQuestionsAsyncTask(true, false);
                getQuestionsTask.setEventId(event.getId());
                getQuestionsTask.setComponentId(eventComponentModel.getQuestionsComponentId().toString());
                getQuestionsTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        if (isFragmentVisible()) {
                            if (result != null) {
                                questionsModel = (QuestionsModel) result;
                                fillQuestion();
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(MainFragmentActivity.getContext(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
                eventQuestionProgressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Renders one of three footer states from questionsModel: a login prompt for logged-out users,
     * an invitation to ask when the list is null or empty, or a preview of the most voted question
     * and its author. Each state ends with the container shown and the progress bar hidden.
     * Nothing changes while questionsModel is null.
     */
    private void fillQuestion() {
        if (questionsModel != null) {
            if (!MainUserModel.getInstance().isLogged()) {
                eventQuestionUserTitle.setVisibility(View.GONE);
                eventQuestionContainer.setVisibility(View.GONE);
                eventQuestionPhoto.setVisibility(View.GONE);
                eventQuestionQuestionContainer.setVisibility(View.GONE);
                eventQuestionUserName.setText(getActivity().getString(R.string.event_questions_login_first));
                eventQuestionVoteButton.setVisibility(View.GONE);
                eventQuestionRateTextView.setVisibility(View.GONE);
            } else if ((questionsModel.getQuestions() == null) || (questionsModel.getQuestions().size() == 0)) {
                eventQuestionUserTitle.setVisibility(View.GONE);
                eventQuestionContainer.setVisibility(View.GONE);
                eventQuestionPhoto.setVisibility(View.GONE);
                eventQuestionQuestionContainer.setVisibility(View.GONE);
                eventQuestionUserName.setText(getActivity().getString(R.string.event_ask_first_question));
                eventQuestionVoteButton.setVisibility(View.GONE);
                eventQuestionRateTextView.setVisibility(View.GONE);
            } else {
                eventQuestionQuestionContainer.setVisibility(View.VISIBLE);
                QuestionModel mostPopular = null;
                // Keeps the first question with the highest vote count, since a later one replaces
                // it only with strictly more votes: votes 3, 5, 5 pick the first 5.
                for (QuestionModel questionModel : questionsModel.getQuestions()) {
                    if (mostPopular == null || !(mostPopular.getVotes() >= questionModel.getVotes())) {
                        mostPopular = questionModel;
                    }
                }

                // The author is matched by id in the users list; no list or no match falls back to
                // an AnonymousUserModel.
                UserModel u = null;
                if (questionsModel.getUsers() != null) {
                    for (UserModel userModel : questionsModel.getUsers()) {
                        if (userModel.getId().equals(mostPopular.getUserId())) {
                            u = userModel;
                            break;
                        }
                    }
                }
                final UserModel user = u == null ? new AnonymousUserModel(getActivity()) : u;

                eventQuestionPhoto.setBorderColor(Color.parseColor(user.getColor()));
                // A placeholder avatar tinted with the user's color shows until imageLoader
                // replaces it with the photo.
                eventQuestionPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(getActivity().getResources(), R.drawable.networking_awatar_domyslny_m, Color.parseColor(user.getColor())));
                imageLoader.displayImage(user.getPhotoUrl(), eventQuestionPhoto, options, new AnimateImageDisplayListener(false));
                eventQuestionName.setText(mostPopular.getQuestion());
                // Zero votes hides the count and the vote icon; the button into the questions
                // screen is shown in both cases.
                if (mostPopular.getVotes() == 0) {
                    eventQuestionRateTextView.setVisibility(View.GONE);
                    eventQuestionVoteButton.setVisibility(View.GONE);
                    eventQuestionButton.setVisibility(View.VISIBLE);
                } else {
                    eventQuestionRateTextView.setVisibility(View.VISIBLE);
                    eventQuestionVoteButton.setVisibility(View.VISIBLE);
                    eventQuestionRateTextView.setText(mostPopular.getVotes().toString());
                    eventQuestionButton.setVisibility(View.VISIBLE);
                }
                eventQuestionUserName.setText(user.getName());
                // A timestamp of 0 or less gets the sending label instead of the age and vote
                // count.
                if (mostPopular.getTimestamp() > 0) {
                    eventQuestionTime.setText(DateUtils.getTimeAgo(getActivity(), mostPopular.getTimestamp()) + ", " + StringUtils.getVotes(mostPopular.getVotes()));
                } else {
                    eventQuestionTime.setText(getActivity().getString(R.string.events_sending_question));
                }

                // View.setBackground exists from API 16 (JELLY_BEAN); older devices use
                // setBackgroundDrawable. The same split appears in refreshAttachmentButtonState
                // and setUpReminderView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    eventQuestionVoteButton.setBackground(new PressedEffectDoubleStateListDrawable(
                            GraphicsUtils.maskingButtonNormalState(getContext().getResources(), R.drawable.vote_0_1, getContext().getResources().getColor(R.color.gray_color)),
                            GraphicsUtils.maskingButtonNormalState(getContext().getResources(), R.drawable.vote_0_2, getContext().getResources().getColor(R.color.gray_color))
                    ));
                } else {
                    eventQuestionVoteButton.setBackgroundDrawable(new PressedEffectDoubleStateListDrawable(
                            GraphicsUtils.maskingButtonNormalState(getContext().getResources(), R.drawable.vote_0_1, getContext().getResources().getColor(R.color.gray_color)),
                            GraphicsUtils.maskingButtonNormalState(getContext().getResources(), R.drawable.vote_0_2, getContext().getResources().getColor(R.color.gray_color))
                    ));
                }
                // The vote icon is disabled, so in this preview it shows state but takes no taps.
                eventQuestionVoteButton.setEnabled(false);
                // Organization and position are joined into one subtitle by StringUtils.join.
                eventQuestionUserTitle.setText(StringUtils.join(new ArrayList<String>() {
                    {
                        add(user.getOrganization());
                        add(user.getPosition());
                    }
                }));
            }

            eventQuestionContainer.setVisibility(View.VISIBLE);
            eventQuestionProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the rating from the server on each visible resume, with the same guards as
     * getQuestions. Unlike generate(), it chooses the "vote first" text by a rate count of 0
     * rather than a server rate of 0. Before voting opens, no request is sent and the bar is
     * disabled with the start time shown.
     */
    private void getEventRate() {
        if ((ratingBar != null) && (event != null) && isFragmentVisible()) {
            if (NetworkUtils.isNetworkAvailable()) {

                if (isRaitingAvailable()) {

                    ratingBar.setEnabled(true);
                    getRateTask = new GetEventRateAsyncTask(true, false);
                    getRateTask.setEventId(event.getId());
                    getRateTask.setComponentId(mModuleId);
                    getRateTask.executeTask(new AsyncTaskListener() {
                        @Override
                        public void onTaskFinished(Object result) {
                            if (isFragmentVisible()) {
                                if (result != null) {
                                    event = (EventModel) result;

                                    if (event.getRateCount() == 0) {
                                        rateTv.setText(getString(R.string.events_vote_first_label));
                                    } else {
                                        if (mAgendaComponent.getRatingResultHidden()) {
                                            rateTv.setText(getString(R.string.rating_results_hidden_message));
                                        } else {
                                            rateTv.setText(getString(R.string.events_vote_label) + " " + event.getServerRate() + " (" + event.getRateCount() + ")");
                                        }
                                    }
                                }
                            }

                        }
                    });

                } else {
                    rateTv.setText(getString(R.string.events_early_rate_msg) + " " + DateUtils.longToDateString(getActivity(), event.getStart(), "HH:mm"));
                    ratingBar.setEnabled(false);
                }

            } else {
                Toast.makeText(MainFragmentActivity.getContext(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * False without an event; otherwise it passes the current epoch second and the start, parsed
     * from its string as a long, to DateUtils.isAvailable.
     */
    private boolean isRaitingAvailable() {
        return (event == null) ? false : DateUtils.isAvailable(System.currentTimeMillis() / 1000, Long.parseLong(event.getStart()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.addHeaderView(listViewHeader, null, false);
        listView.addFooterView(listViewFooter, null, false);

        event = EventModel.getCompleteEvent(eventId);
        // Sorts the event's own speaker list in place; generate() fetches and sorts the list it
        // shows separately.
        sortSpeakers(event.getSpeakers());
        generate();
    }

    private View listViewHeader, listViewFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_fragment_layout, container, false);
        listViewHeader = inflater.inflate(R.layout.event_list_header_layout, null);
        listViewFooter = inflater.inflate(R.layout.event_list_footer_layout, null);

        if (eventComponentModel.getQuestionsComponentId() == -1) {
            listViewFooter.setVisibility(View.GONE);
        }

        listView = (ListView) view.findViewById(R.id.list);

        titleTv = (CustomTextView) listViewHeader.findViewById(R.id.info_title);
        pathTv = (CustomTextView) listViewHeader.findViewById(R.id.info_path);
        dateTv = (CustomTextView) listViewHeader.findViewById(R.id.info_date_and_place);

        titleTv.setFont(12);
        dateTv.setFont(2);
        pathTv.setFont(2);

        rateHeader = listViewHeader.findViewById(R.id.rate_header_layout);
        rateHeaderTv = (CustomTextView) rateHeader.findViewById(R.id.header_label);
        rateHeaderBar = rateHeader.findViewById(R.id.header_bar);
        ratingBar = (CustomNumberRatingBar) listViewHeader.findViewById(R.id.rate_ratingbar);
        rateTv = (CustomTextView) listViewHeader.findViewById(R.id.rate_score);

        rateHeaderTv.setFont(10);
        rateTv.setFont(1);

        // The build flag hides the rating views at once; generate() checks it again together with
        // the agenda setting.
        if (BuildConfig.HIDE_RATING_IN_AGENDA) {
            rateHeader.setVisibility(View.GONE);
            rateHeaderTv.setVisibility(View.GONE);
            rateHeaderBar.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            rateTv.setVisibility(View.GONE);
        }

        attachmentsLayout = listViewHeader.findViewById(R.id.attachments_layout);
        askForAttachmentsHeader = listViewHeader.findViewById(R.id.attachments_header_layout);
        askForAttachmentsBtn = (Button) listViewHeader.findViewById(R.id.ask_button);
        askForAttachmentsHeaderTv = (CustomTextView) askForAttachmentsHeader.findViewById(R.id.header_label);
        askForAttachmentsHeaderBar = askForAttachmentsHeader.findViewById(R.id.header_bar);
        askForAttachmentsTv = (CustomTextView) listViewHeader.findViewById(R.id.ask_txt);

        askForAttachmentsHeaderTv.setFont(10);
        askForAttachmentsTv.setFont(1);

        descriptionHeader = listViewHeader.findViewById(R.id.description_header_layout);
        descriptionHeaderTv = (CustomTextView) descriptionHeader.findViewById(R.id.header_label);
        descriptionHeaderBar = descriptionHeader.findViewById(R.id.header_bar);
        descriptionTv = (CustomTextView) listViewHeader.findViewById(R.id.description_txt);

        descriptionHeaderTv.setFont(10);
        descriptionTv.setFont(2);

        moreHeader = listViewHeader.findViewById(R.id.more_header_layout);
        moreHeaderTv = (CustomTextView) moreHeader.findViewById(R.id.header_label);
        moreHeaderBar = moreHeader.findViewById(R.id.header_bar);
        moreCtaBtn = (Button) listViewHeader.findViewById(R.id.more_cta_button);

        moreHeaderTv.setFont(10);


        speakersHeader = listViewHeader.findViewById(R.id.speakers_header_layout);
        speakersHeaderTv = (CustomTextView) speakersHeader.findViewById(R.id.header_label);
        speakersHeaderBar = speakersHeader.findViewById(R.id.header_bar);

        attributesLayout = (LinearLayout) listViewHeader.findViewById(R.id.attributes_layout);


        speakersHeaderTv.setFont(10);

        eventQuestionFooter = listViewFooter.findViewById(R.id.questions_header_layout);
        eventQuestionHeaderBar = listViewFooter.findViewById(R.id.header_bar);
        eventQuestionFooterTv = (CustomTextView) eventQuestionFooter.findViewById(R.id.header_label);
        eventQuestionName = (TextView) listViewFooter.findViewById(R.id.event_question__name);
        eventQuestionButton = (Button) listViewFooter.findViewById(R.id.event_question__button);
        eventQuestionRateTextView = (CustomTextView) listViewFooter.findViewById(R.id.event_question_rating_text_view);
        eventQuestionVoteButton = (Button) listViewFooter.findViewById(R.id.event_question_vote__button);
        eventQuestionTime = (TextView) listViewFooter.findViewById(R.id.event_question__time);
        eventQuestionPhoto = (CustomCircularImageView) listViewFooter.findViewById(R.id.event_question__u_photo);
        eventQuestionUserName = (CustomTextView) listViewFooter.findViewById(R.id.event_question__user_name);
        eventQuestionUserTitle = (CustomTextView) listViewFooter.findViewById(R.id.event_question__user_title);
        eventQuestionContainer = (LinearLayout) listViewFooter.findViewById(R.id.event_question__container);
        eventQuestionQuestionContainer = (LinearLayout) listViewFooter.findViewById(R.id.event_question__question_container);
        eventQuestionUserInfoContainer = (LinearLayout) listViewFooter.findViewById(R.id.event_question__user_info_container);
        eventQuestionProgressBar = (ProgressBar) listViewFooter.findViewById(R.id.event_question__question_progress);

        eventQuestionFooterTv.setFont(10);
        eventQuestionUserName.setFont(2);
        eventQuestionUserTitle.setFont(2);
        eventQuestionRateTextView.setFont(9);

        return view;

    }

    @Override
    public void onStart() {
        GoogleAnalyticsManager.logScreen(this.getActivity(), "Timetables - Event Details");

        super.onStart();
    }

    @Override
    public void onResume() {
        if (isFragmentVisible()) {
            getEventRate();
            getQuestions();
        }

        if (isFragmentVisible()) {
        }

        if (isFragmentVisible() && (eventComponentModel != null) && eventComponentModel.isAttachmentsAvailable()) {
            refreshAttachmentButtonState();
            // The flag from a logged-out tap is cleared here whether or not the login succeeded;
            // the request is sent only when the user is now logged in.
            if (askForAttachments) {
                askForAttachments = false;
                if (MainUserModel.getInstance().isLogged()) {
                    askForAttachments();
                }
            }
        }

        super.onResume();
    }

    /**
     * A subscribed event gets the second icon tinted in the path color and loses its click
     * listener. Otherwise the text depends on login state. A click either sends the request or
     * sets askForAttachments and opens login, so onResume can send it on return. The grey
     * pressed-state background is set only when the path color is non-empty.
     */
    private void refreshAttachmentButtonState() {
        if (event != null) {
            // change button state depends on is user subscribe
            final String color = event.getPath().getColor();
            if (event.isSubscribed()) {
                askForAttachmentsTv.setText(R.string.events_attachments_would_be_send);
                if (Build.VERSION.SDK_INT >= 16) {
                    askForAttachmentsBtn.setBackground(GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_pobieranie_02, color));
                } else {
                    askForAttachmentsBtn.setBackgroundDrawable(GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_pobieranie_02, color));
                }
                askForAttachmentsBtn.setOnClickListener(null);
            } else {
                if (MainUserModel.getInstance().isLogged()) {
                    askForAttachmentsTv.setText(getString(R.string.events_attachments_info));
                } else {
                    askForAttachmentsTv.setText(getString(R.string.events_log_in_to_get_attachments));
                }
                askForAttachmentsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MainUserModel.getInstance().isLogged()) {
                            askForAttachments();
                        } else {
                            askForAttachments = true;
                            AuthorisationModule.startLogin(getActivity(), false, false);
                        }
                    }
                });
                if ((event.getPath() != null) && !event.getPath().getColor().equals("")) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        askForAttachmentsBtn.setBackground(new PressedEffectDoubleStateListDrawable(
                                GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_pobieranie_01, getResources().getColor(R.color.gray_color)),
                                GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_pobieranie_02, getResources().getColor(R.color.gray_color))
                        ));
                    } else {
                        askForAttachmentsBtn.setBackgroundDrawable(new PressedEffectDoubleStateListDrawable(
                                GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_pobieranie_01, getResources().getColor(R.color.gray_color)),
                                GraphicsUtils.maskingButtonNormalState(getResources(), R.drawable.droid_pobieranie_02, getResources().getColor(R.color.gray_color))
                        ));
                    }
                }
            }
        }
    }

    private void startPage(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse((!url.startsWith("http://") && !url.startsWith("https://")) ? "http://" + url : url));
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.common_cannot_open_website), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_EVENT && resultCode == Activity.RESULT_OK) {
            // add event to favourite
            if (!event.isFavourite()) {

                event.addToFavourites();
                long currentTime = System.currentTimeMillis() / 1000;
                Calendar cal15 = GregorianCalendar.getInstance();
                cal15.setTimeInMillis(Long.parseLong(event.getStart()) * 1000L - 15 * 60 * 1000);
                event.addReminder(cal15.getTimeInMillis(), (currentTime <= Long.parseLong(event.getStart())), 15);
                actionBarHelper.setUpCustomMenuIcon(R.drawable.actionbar_fav_02);
                Crouton crouton = Crouton.make(getActivity(), setUpReminderView(event.getPath().getColor(), (currentTime <= Long.parseLong(event.getStart())), true));
                crouton.setConfiguration(new Configuration.Builder().setDuration(2000).build());
                crouton.show();
                updateFavourites(false);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(mModuleId) != null && EventModel.get(eventId) != null) {
                CustomFragmentManager.getInstance().refreshFragment(this, new EventDetailsFragment(), TAG, getArguments());
            } else {
                UIUtils.showContentDeletedDialog();
            }
        } else if (observable instanceof OnActivityResultObserver) {
            if (data instanceof ActivityResult) {
                ActivityResult result = (ActivityResult) data;
                onActivityResult(result.requestCode, result.resultCode, result.intent);
            }
        }
    }

    /**
     * Removes the current reminder before the options appear, so dismissing the dialog or choosing
     * the first item leaves none. Items 1 and 2 set reminders 30 and 60 minutes before the start
     * (start seconds times 1000 minus 1,800,000 or 3,600,000 ms). Item 3 opens a time picker whose
     * result arrives in onDialogTimeSet.
     */
    private void showChooseReminderDialog() {
        event.removeReminder();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final String[] tab = {getString(R.string.events_none_reminder),
                getString(R.string.events_thirty_reminder),
                getString(R.string.events_hour_reminder),
                getString(R.string.events_other_reminder)};
        builder.setTitle(R.string.events_choose_reminder_time_alert_title).setItems(tab, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 1:
                        Calendar cal30 = GregorianCalendar.getInstance();
                        cal30.setTimeInMillis(Long.parseLong(event.getStart()) * 1000L - 30 * 60 * 1000);
                        event.addReminder(cal30.getTimeInMillis(), true, 30);
                        break;
                    case 2:
                        Calendar cal60 = GregorianCalendar.getInstance();
                        cal60.setTimeInMillis(Long.parseLong(event.getStart()) * 1000L - 60 * 60 * 1000);
                        event.addReminder(cal60.getTimeInMillis(), true, 60);
                        break;
                    case 3:
                        TimePickerBuilder tpb = new TimePickerBuilder()
                                .setFragmentManager(getChildFragmentManager())
                                .setStyleResId(R.style.BetterPickersDialogFragment)
                                .setTargetFragment(EventDetailsFragment.this);
                        tpb.show();
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        if ((getQuestionsTask != null) && (getQuestionsTask.getStatus() == AsyncTask.Status.RUNNING)) {
            getQuestionsTask.cancelTask();
            getQuestionsTask = null;
        }
        if ((getRateTask != null) && (getRateTask.getStatus() == AsyncTask.Status.RUNNING)) {
            getRateTask.cancelTask();
            getRateTask = null;
        }
        if ((rateTask != null) && (rateTask.getStatus() == AsyncTask.Status.RUNNING)) {
            rateTask.cancelTask();
            rateTask = null;
        }
        ConfigurationManager.getInstance().deleteObserver(this);
        OnActivityResultObserver.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onDialogTimeSet(int reference, int hourOfDay, int minute) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(event.getStart()) * 1000L);
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        event.addReminder(cal.getTimeInMillis(), true, 0);
    }

    /**
     * Builds the crouton body. add picks the added or removed text, and the divider takes the path
     * color. remind adds a change button that opens showChooseReminderDialog; without it, the
     * button and time label are hidden. Returns null when the fragment has no activity.
     */
    private View setUpReminderView(String color, boolean remind, boolean add) {
        View view = null;
        if (getActivity() != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.event_reminder_layout, null);
            TextView reminderTv = (TextView) view.findViewById(R.id.remind_label);
            TextView reminderTimeTv = (TextView) view.findViewById(R.id.time_label);
            View reminderDivider = view.findViewById(R.id.reminder_divider);
            Button reminderChangeBtn = (Button) view.findViewById(R.id.change_button);
            if (add) {
                reminderTv.setText(getString(R.string.events_reminder_add_event));
            } else {
                reminderTv.setText(getString(R.string.events_reminder_remove_event));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                reminderDivider.setBackground(GraphicsUtils.createMixedColorDrawable(getResources(), color));
            } else {
                reminderDivider.setBackgroundDrawable(GraphicsUtils.createMixedColorDrawable(getResources(), color));
            }
            if (remind) {
                GradientDrawable normalState = new GradientDrawable();
                normalState.setShape(GradientDrawable.RECTANGLE);
                normalState.setColor(Color.WHITE);
                normalState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.parseColor(color));
                normalState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));
                GradientDrawable pressedState = new GradientDrawable();
                pressedState.setShape(GradientDrawable.RECTANGLE);
                pressedState.setColor(Color.parseColor(color));
                pressedState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
                pressedState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));
                // ColorStateList takes the first state set that matches, so text is white when
                // pressed, focused or selected, and the empty set, kept last, gives black
                // otherwise.
                reminderChangeBtn.setTextColor(new ColorStateList(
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
                                Color.BLACK
                        }
                ));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    reminderChangeBtn.setBackground(new PressedEffectViewStateListDrawable(normalState, pressedState));
                } else {
                    reminderChangeBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(normalState, pressedState));
                }
                reminderChangeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChooseReminderDialog();
                    }
                });
            } else {
                reminderChangeBtn.setVisibility(View.GONE);
                reminderTimeTv.setVisibility(View.GONE);
            }
        }
        return view;
    }


    /**
     * Syncs the favourite with the favorites module's server side and does nothing when that
     * module does not exist. Each request is first stored as a PendingRequestModel and deleted
     * only after its task reports success, so offline or failed requests stay stored.
     */
    private void updateFavourites(boolean delete) {
        ModuleModel favModule = ModuleModel.getByType("favorites");
        if (favModule != null) {
            if (!delete) {
                // The add request is stored before the network check, so it stays queued when
                // offline.
                final PendingRequestModel pRequest = PendingRequestModel.create(mModuleId, eventId, "event", 1);
                if (NetworkUtils.isNetworkAvailable()) {
                    AddFavouriteAsyncTask addTask = new AddFavouriteAsyncTask();
                    addTask.setComponentId(favModule.getId());
                    addTask.setObjectId(eventId);
                    addTask.setObjectType("event");
                    addTask.executeTask(new AsyncTaskListener() {
                        @Override
                        public void onTaskFinished(Object result) {
                            Boolean res = (Boolean) result;
                            if (res) {
                                PendingRequestModel.delete(pRequest.getId());
                            }
                        }
                    });
                }
            } else if (event.getFavouriteRequestId() == -1) {
                // never numbered by the back-end: its add is still pending and is taken back
                PendingRequestModel pending = PendingRequestModel.getByObjectId(eventId);
                // Only a pending insert for this object is withdrawn; this branch sends nothing to
                // the server.
                if (pending != null && pending.getType() == PendingRequestModel.INSERT) {
                    PendingRequestModel.delete(pending.getId());
                }
            } else {
                // Removal is keyed by the favourite request id, not by the event id.
                final PendingRequestModel pRequest = PendingRequestModel.create(mModuleId, String.valueOf(event.getFavouriteRequestId()), "event", 0);
                if (NetworkUtils.isNetworkAvailable()) {
                    RemoveFavouriteAsyncTask removeTask = new RemoveFavouriteAsyncTask();
                    removeTask.setComponentId(favModule.getId());
                    removeTask.setId(event.getFavouriteRequestId());
                    removeTask.executeTask(new AsyncTaskListener() {
                        @Override
                        public void onTaskFinished(Object result) {
                            Boolean res = (Boolean) result;
                            if (res) {
                                PendingRequestModel.delete(pRequest.getId());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sorts in place by ascending getSort value and, when those are equal, by last name without
     * regard to case. The last name is the text after the final space, so "ann lee Baker" sorts
     * before "bo cole".
     */
    private void sortSpeakers(List<SpeakerModel> speakers) {
        Collections.sort(speakers, new Comparator<SpeakerModel>() {
            @Override
            public int compare(SpeakerModel speaker1, SpeakerModel speaker2) {
                String[] speaker1NameParts = speaker1.getName().split(" ");
                // Splitting on a single space makes a name without spaces its own last name.
                String speaker1LastName = speaker1NameParts[speaker1NameParts.length - 1];
                String[] speaker2NameParts = speaker2.getName().split(" ");
                String speaker2LastName = speaker2NameParts[speaker2NameParts.length - 1];
                int res;
                if (speaker1.getSort() == speaker2.getSort()) {
                    res = String.CASE_INSENSITIVE_ORDER.compare(speaker1LastName, speaker2LastName);
                } else if (speaker1.getSort() < speaker2.getSort()) {
                    res = -1;
                } else {
                    res = 1;
                }
                return res;
            }
        });
    }
}
