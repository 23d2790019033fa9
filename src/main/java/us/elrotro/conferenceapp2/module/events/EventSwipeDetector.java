/*
 * Turns a horizontal drag on a row of an event list into a favourite toggle. On ACTION_DOWN it
 * finds the row under the finger and reads the EventModel from the row's tag. ACTION_MOVE slides
 * that row's content sideways once the drag is plainly horizontal. ACTION_UP animates the row to a
 * resting offset and, when the drag went far enough, adds or removes the favourite, sets or clears
 * a 15-minute reminder, shows a Crouton and syncs with the server. The reminder dialog and the
 * time picker reach the chosen event through the shared selectedEvent field.
 */
package us.elrotro.conferenceapp2.module.events;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doomonafireball.betterpickers.timepicker.TimePickerBuilder;
import com.doomonafireball.betterpickers.timepicker.TimePickerDialogFragment;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.Calendar;
import java.util.GregorianCalendar;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.PendingRequestModel;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.favourites.FavouriteModel;
import us.elrotro.conferenceapp2.module.favourites.RemoveFromFavoritesEvent;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectViewStateListDrawable;
import us.elrotro.conferenceappdemo.R;

public class EventSwipeDetector implements View.OnTouchListener, TimePickerDialogFragment.TimePickerDialogHandler {

    /**
     * Longest slide-back animation in milliseconds; each animation's length is this scaled by how
     * much of the row is still left to travel.
     */
    private static final int SWIPE_DURATION = 500;
    private AbsListView absListView;
    private Context context;

    /**
     * Touch-down position, relative to the view the listener is attached to; MOVE and UP measure
     * their deltas from it.
     */
    private float downX, downY;
    /**
     * Event of the row found at ACTION_DOWN. It is read again when the release animation ends, so
     * a later touch-down can change it before then.
     */
    private EventModel currentEvent;

    private View clickView;
    private View contentView;
    private View textLayout;
    /**
     * Set on ACTION_UP and read only when the animation ends, to decide whether the favourite
     * state flips.
     */
    private boolean isComplete = false;
    private Fragment fragment;

    /**
     * Event that the pending favourite, reminder-dialog or time-picker action applies to.
     * updateFavourites and onDialogTimeSet read it.
     */
    private EventModel selectedEvent;

    /**
     * Of these values, onTouch only ever sets LR and None.
     */
    public enum Action {
        LR, // Left to Right
        RL, // Right to Left
        TB, // Top to bottom
        BT, // Bottom to Top
        None // when no action was detected
    }

    private Action mSwipeDetected = Action.None;
    /**
     * moveStarted keeps a drag going once it has begun, even if later deltas fall under the
     * threshold. scrollStarted blocks a drag for the rest of the gesture once vertical movement
     * wins. Both are reset on ACTION_DOWN.
     */
    private boolean moveStarted = false;
    private boolean scrollStarted = false;
    /**
     * True when the touch began inside the left gesture margin; MOVE and UP then do nothing.
     */
    private boolean noGesture = false;

    /**
     * Reflects the current gesture only, since ACTION_DOWN resets it to None.
     */
    public boolean swipeDetected() {
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    /**
     * Last Crouton shown; it is cancelled before a new one replaces it.
     */
    private Crouton crouton;

    /**
     * The fragment is used as the time picker's target and supplies its child fragment manager.
     */
    public EventSwipeDetector(AbsListView absListView, Context context, Fragment fragment) {
        this.fragment = fragment;
        this.context = context;
        this.absListView = absListView;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public boolean onTouch(View v, MotionEvent event) {

        boolean res = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                // The margin dimension is in pixels, so a touch that starts closer than that to
                // the left edge never swipes and leaves the list to scroll normally.
                noGesture = downX < context.getResources().getDimension(R.dimen.event_favourite_gesture_margin);
                downY = event.getY();
                moveStarted = false;
                scrollStarted = false;

                Rect hitRect = new Rect();

                int childCount = absListView.getChildCount();
                int[] listViewCoordinates = new int[2];

                absListView.getLocationOnScreen(listViewCoordinates);

                // Raw screen coordinates minus the list's screen position give list-relative
                // coordinates, which match the parent-relative rectangles that getHitRect fills in
                // for each child.
                int x = (int) event.getRawX() - listViewCoordinates[0];
                int y = (int) event.getRawY() - listViewCoordinates[1];

                View child;
                clickView = null;
                contentView = null;
                textLayout = null;
                currentEvent = null;

                // Takes the first visible child containing the point. If none contains it, all row
                // fields stay null and MOVE and UP ignore the gesture.
                for (int i = 0; i < childCount; i++) {
                    child = absListView.getChildAt(i);
                    child.getHitRect(hitRect);

                    if (hitRect.contains(x, y)) {
                        clickView = child;
                        break;
                    }
                }

                if (clickView != null) {
                    contentView = clickView.findViewById(R.id.content_layout);
                    textLayout = clickView.findViewById(R.id.text_layout);
                    if (contentView != null) {
                        // The row's content view must carry its EventModel as its tag; a row
                        // without content_layout leaves currentEvent null.
                        currentEvent = (EventModel) contentView.getTag();
                    }
                }

                mSwipeDetected = Action.None;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Works only for a row fully resolved at touch-down and a touch that started
                // outside the gesture margin.
                if (contentView != null && textLayout != null && currentEvent != null && !noGesture) {

                    moveStarted = false;
                    scrollStarted = false;

                    // Lets the list intercept touches again, undoing the lock taken when the drag
                    // began.
                    absListView.requestDisallowInterceptTouchEvent(false);

                    if (mSwipeDetected != Action.None) {
                        GoogleAnalyticsManager.logEvent(context, "Timetables - Events List - Favourites Gesture", null);

                        // getX includes the current translation, so this is where the dragged
                        // content sits now.
                        float currentX = contentView.getX();
                        float moveX = event.getX();
                        float deltaX = moveX - downX;

                        float positiveDeltaX = Math.abs(deltaX);
                        float translationX = 0.0f;
                        float translationRatioX = 1.0f;

                        // Not yet a favourite: dragging past one star width completes the action,
                        // and the row rests at that width to reveal the star. Otherwise it snaps
                        // back to 0.
                        if (!FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), currentEvent.getId())) {
                            if (currentX > context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size)) {
                                translationRatioX = positiveDeltaX / contentView.getWidth();
                                translationX = context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size);
                                isComplete = true;
                            } else {
                                translationRatioX = 1.0f - positiveDeltaX / contentView.getWidth();
                                translationX = 0;
                                isComplete = false;
                            }
                        } else {
                            // Already a favourite, with the row resting at one star width:
                            // dragging past two widths removes it and the row returns to 0.
                            // Otherwise it stays at one width.
                            if (currentX > context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size) * 2) {
                                translationRatioX = positiveDeltaX / contentView.getWidth();
                                translationX = 0;
                                isComplete = true;
                            } else {
                                translationRatioX = 1.0f - positiveDeltaX / contentView.getWidth();
                                translationX = context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size);
                                isComplete = false;
                            }
                        }

                        // Example with a 1000 px row and a 300 px drag: completion gives ratio 0.3
                        // and 500 × 0.7 = 350 ms, while a snap-back gives ratio 0.7 and 150 ms.
                        long duration = (int) (SWIPE_DURATION * (1.0f - translationRatioX));

                        // Runs from onAnimationEnd, so the favourite state changes only after the
                        // row has settled.
                        final Runnable endRun = new Runnable() {
                            @Override
                            public void run() {
                                selectedEvent = currentEvent;
                                if (isComplete) {
                                    if (crouton != null) {
                                        crouton.cancel();
                                    }
                                    // Looks up the favourite state again at animation end to
                                    // choose between removal and addition.
                                    if (FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), currentEvent.getId())) {
                                        // Runs before removeFromFavourites, so it sees the event's
                                        // favourite data as it was before removal.
                                        updateFavourites(true);
                                        currentEvent.removeFromFavourites();
                                        currentEvent.removeReminder();

                                        crouton = Crouton.make(MainFragmentActivity.getActivity(), setUpReminderView(currentEvent, currentEvent.getPath().getColor(), false, false));
                                        crouton.setConfiguration(new Configuration.Builder().setDuration(1000).build());
                                        crouton.show();

                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
                                        // Removed state: the right margin of the text falls back
                                        // to the half side margin.
                                        params.setMargins((int) context.getResources().getDimension(R.dimen.main_half_side_margin),
                                                (int) context.getResources().getDimension(R.dimen.main_side_margin),
                                                (int) context.getResources().getDimension(R.dimen.main_half_side_margin),
                                                (int) context.getResources().getDimension(R.dimen.main_side_margin));

                                        textLayout.setLayoutParams(params);
                                    } else {

                                        currentEvent.addToFavourites();

                                        // Current time in seconds, the same unit as the event's
                                        // start string.
                                        long currentUnixtime = System.currentTimeMillis() / 1000L;
                                        Calendar calendar = GregorianCalendar.getInstance();
                                        // The start must be a decimal string of epoch seconds, or
                                        // parseLong throws. 900000 ms is 15 minutes; for example,
                                        // a start of 1000000 s gives a reminder at 1000000000 −
                                        // 900000 = 999100000 ms.
                                        calendar.setTimeInMillis(Long.parseLong(currentEvent.getStart()) * 1000 - 900000);
                                        // The flag is true only while the event has not started
                                        // (now ≤ start in seconds).
                                        currentEvent.addReminder(calendar.getTimeInMillis(), currentUnixtime <= Long.parseLong(currentEvent.getStart()), 15);

                                        crouton = Crouton.make(MainFragmentActivity.getActivity(), setUpReminderView(currentEvent, currentEvent.getPath().getColor(), currentUnixtime <= Long.parseLong(currentEvent.getStart()), true));
                                        crouton.setConfiguration(new Configuration.Builder().setDuration(2000).build());

                                        // Only events that have not started get a tappable Crouton
                                        // for choosing another reminder time.
                                        if (currentUnixtime <= Long.parseLong(currentEvent.getStart())) {
                                            crouton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showChooseReminderDialog(currentEvent);
                                                }
                                            });
                                        }
                                        crouton.show();

                                        // Favourite state: the right margin comes from the
                                        // favourites text dimension.
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
                                        params.setMargins((int) context.getResources().getDimension(R.dimen.main_half_side_margin),
                                                (int) context.getResources().getDimension(R.dimen.main_side_margin),
                                                (int) context.getResources().getDimension(R.dimen.favourties_text_margin),
                                                (int) context.getResources().getDimension(R.dimen.main_side_margin));

                                        textLayout.setLayoutParams(params);

                                        updateFavourites(false);
                                    }
                                }
                            }
                        };

                        // Animates from the dragged offset to the resting offset chosen above.
                        contentView.animate().setDuration(duration).
                                translationX(translationX).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Reads the field as it is at animation end; after a touch-down on
                                // empty space it is null, and then nothing is applied.
                                if (currentEvent != null) {
                                    endRun.run();
                                    // Posted sticky after every finished animation, whether the
                                    // favourite was added, removed or kept, so subscribers that
                                    // register later still receive the latest one.
                                    EventBus.getDefault().postSticky(new RemoveFromFavoritesEvent(currentEvent.getId()));
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });

                    }
                }
            }

            // ACTION_UP has no break and falls through to here, which ends the switch.
            case MotionEvent.ACTION_CANCEL: {
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (contentView != null && textLayout != null && currentEvent != null && !noGesture) {

                    // For a favourite, x is shifted by the star width because the content already
                    // rests at that offset, so start below continues from it.
                    float x;
                    if (!FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), currentEvent.getId())) {
                        x = 0 + event.getX();
                    } else {
                        x = context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size) + event.getX();
                    }
                    float y = event.getY();

                    float deltaX = x - downX;
                    float deltaXAbs = Math.abs(deltaX);

                    float deltaY = y - downY;
                    float deltaYAbs = Math.abs(deltaY);

                    // Example with a 60 px star on a favourite: 15 px to the right gives |deltaX|
                    // = 75 > 70 and starts the drag, while 15 px to the left gives 45 and does
                    // not. Vertical movement must stay under 10 px.
                    if (((deltaXAbs > (!FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), currentEvent.getId()) ? 10f : 10f + context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size)) &&
                            deltaYAbs < (10)) || moveStarted) && !scrollStarted) {

                        moveStarted = true;
                        scrollStarted = false;

                        // Stops the list from taking the gesture as a scroll while the row is
                        // dragged.
                        absListView.requestDisallowInterceptTouchEvent(true);
                        mSwipeDetected = Action.LR;

                        float start = x - downX;

                        // Clamps the translation so that dragging left never uncovers less than
                        // the star of a favourite, or moves a non-favourite left of its place.
                        if (FavouriteModel.exists(MainUserModel.getInstance().getNotLoggedId(), currentEvent.getId())) {
                            contentView.setTranslationX(start < context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size) ?
                                    context.getResources().getDimension(R.dimen.favourite_event_star_without_margins_size) : start);
                        } else {
                            contentView.setTranslationX(start < 0 ? 0 : start);
                        }

                        // Returning true consumes the move so the list does not act on it.
                        res = true;
                    }

                    else {
                        // Ten pixels of vertical travel marks the gesture as a scroll, and no drag
                        // can start until the next touch-down.
                        if (deltaYAbs >= 10) {
                            scrollStarted = true;
                            moveStarted = false;
                        }
                        absListView.requestDisallowInterceptTouchEvent(false);
                        res = false;
                        break;
                    }
                }
            }
        }
        // True only for a MOVE that dragged the row; DOWN, UP and CANCEL return false.
        return res;
    }

    /**
     * Builds the Crouton's content view. It returns null when MainFragmentActivity has no
     * activity. The color must be a string that Color.parseColor accepts, since it is parsed for
     * both button drawables. remind decides whether the change button and time label are shown.
     */
    private View setUpReminderView(final EventModel event, String color, boolean remind, boolean add) {
        View reminderView = null;
        if (MainFragmentActivity.getActivity() != null) {
            reminderView = ((LayoutInflater) MainFragmentActivity.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.event_reminder_layout, null);

            TextView reminderLabel = (TextView) reminderView.findViewById(R.id.remind_label);
            TextView reminderTimeLabel = (TextView) reminderView.findViewById(R.id.time_label);
            View reminderDivider = reminderView.findViewById(R.id.reminder_divider);
            Button reminderChangeButton = (Button) reminderView.findViewById(R.id.change_button);

            if (add) {
                reminderLabel.setText(MainFragmentActivity.getContext().getString(R.string.events_reminder_add_event));
            } else {
                reminderLabel.setText(MainFragmentActivity.getContext().getString(R.string.events_reminder_remove_event));
            }

            // setBackground needs API 16; older devices take the deprecated setter with the same
            // drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                reminderDivider.setBackground(GraphicsUtils.createMixedColorDrawable(MainFragmentActivity.getContext().getResources(), color));
            } else {
                @SuppressWarnings("deprecation")
                Drawable drawable = GraphicsUtils.createMixedColorDrawable(MainFragmentActivity.getContext().getResources(), color);
                reminderDivider.setBackgroundDrawable(drawable);
            }

            // Normal state is a white fill with an event-colored border; pressed swaps them, with
            // an event-colored fill and a white border.
            if (remind) {
                GradientDrawable normal = new GradientDrawable();
                normal.setShape(GradientDrawable.RECTANGLE);
                normal.setColor(Color.WHITE);
                normal.setStroke((int) MainFragmentActivity.getContext().getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.parseColor(color));
                normal.setCornerRadius(MainFragmentActivity.getContext().getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

                GradientDrawable pressed = new GradientDrawable();
                pressed.setShape(GradientDrawable.RECTANGLE);
                pressed.setColor(Color.parseColor(color));
                pressed.setStroke((int) MainFragmentActivity.getContext().getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
                pressed.setCornerRadius(MainFragmentActivity.getContext().getResources().getDimension(R.dimen.main_rounded_button_corner_radius));


                // ColorStateList uses the first state set that matches, so the empty set last
                // makes black the default and white applies when pressed, focused or selected.
                reminderChangeButton.setTextColor(new ColorStateList(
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

                reminderChangeButton.setBackground(new PressedEffectViewStateListDrawable(normal, pressed));
                reminderChangeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showChooseReminderDialog(event);
                    }
                });
            } else {
                // Without a reminder there is nothing to change, so the button and time label are
                // hidden.
                reminderChangeButton.setVisibility(View.GONE);
                reminderTimeLabel.setVisibility(View.GONE);
            }

        }
        return reminderView;
    }

    /**
     * Clears the event's reminder before asking, so choosing "none" or dismissing the dialog
     * leaves it without one. selectedEvent is set so the time picker's callback knows which event
     * to update.
     */
    private void showChooseReminderDialog(final EventModel event) {
        event.removeReminder();
        AlertDialog.Builder builder = new AlertDialog.Builder(MainFragmentActivity.getActivity());
        // The order matters: the click handler maps index 1 to 30 minutes, 2 to 60, and 3 to a
        // custom time, while index 0 adds nothing.
        final String[] tab = {
                context.getString(R.string.events_none_reminder),
                context.getString(R.string.events_thirty_reminder),
                context.getString(R.string.events_hour_reminder),
                context.getString(R.string.events_other_reminder)
        };
        builder.setTitle(R.string.events_choose_reminder_time_alert_title).setItems(tab, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 1:
                        Calendar calendar30 = GregorianCalendar.getInstance();
                        // 1800000 ms is 30 minutes and 3600000 ms is 60 minutes before the start,
                        // which is in epoch seconds.
                        calendar30.setTimeInMillis(Long.parseLong(event.getStart()) * 1000 - 1800000);
                        event.addReminder(calendar30.getTimeInMillis(), true, 30);
                        break;
                    case 2:
                        Calendar calendar60 = GregorianCalendar.getInstance();
                        calendar60.setTimeInMillis(Long.parseLong(event.getStart()) * 1000 - 3600000);
                        event.addReminder(calendar60.getTimeInMillis(), true, 60);
                        break;
                    case 3:
                        // The picker reports back through onDialogTimeSet on this instance.
                        TimePickerBuilder tpb = new TimePickerBuilder()
                                .setFragmentManager(fragment.getChildFragmentManager())
                                .setStyleResId(R.style.BetterPickersDialogFragment)
                                .setTargetFragment(fragment)
                                .addTimePickerDialogHandler(EventSwipeDetector.this);
                        tpb.show();
                        break;
                }
            }
        });

        builder.create().show();

        selectedEvent = event;
    }

    @Override
    public void onDialogTimeSet(int reference, int hourOfDay, int minute) {
        if (selectedEvent != null) {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(selectedEvent.getStart()) * 1000L);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            selectedEvent.addReminder(calendar.getTimeInMillis(), true, 0);
            // Cleared so a second callback cannot add another reminder.
            selectedEvent = null;
        }
    }

    /**
     * Sends the favourite change for selectedEvent to the server and does nothing if there is no
     * "favorites" module. Each request is first stored as a PendingRequestModel and deleted only
     * when the task reports success, so offline or failed requests stay recorded.
     */
    private void updateFavourites(boolean delete) {
        if (selectedEvent != null) {
            ModuleModel mModel = ModuleModel.getByType("favorites");
            if (mModel != null) {
                if (!delete) {
                    // Type 1 records an add, keyed by the event id.
                    final PendingRequestModel pRequest = PendingRequestModel.create(selectedEvent.getModuleId(), selectedEvent.getId(), "event", 1);
                    if (NetworkUtils.isNetworkAvailable()) {
                        final AddFavouriteAsyncTask addFavouriteAsyncTask = new AddFavouriteAsyncTask();
                        addFavouriteAsyncTask.setComponentId(mModel.getId());
                        addFavouriteAsyncTask.setObjectId(selectedEvent.getId());
                        addFavouriteAsyncTask.setObjectType("event");
                        addFavouriteAsyncTask.executeTask(new AsyncTaskListener() {
                            @Override
                            public void onTaskFinished(Object result) {
                                Boolean res = (Boolean) result;
                                if (res) {
                                    PendingRequestModel.delete(pRequest.getId());
                                }
                            }
                        });
                    }
                } else if (selectedEvent.getFavouriteRequestId() == -1) {
                    // never numbered by the back-end: its add is still pending and is taken back
                    PendingRequestModel pending = PendingRequestModel.getByObjectId(selectedEvent.getId());
                    if (pending != null && pending.getType() == PendingRequestModel.INSERT) {
                        PendingRequestModel.delete(pending.getId());
                    }
                } else {
                    // Type 0 records a removal, keyed by the request id the event holds rather
                    // than by its event id.
                    final PendingRequestModel pRequest = PendingRequestModel.create(selectedEvent.getModuleId(), String.valueOf(selectedEvent.getFavouriteRequestId()), "event", 0);
                    if (NetworkUtils.isNetworkAvailable()) {
                        final RemoveFavouriteAsyncTask removeFavouriteAsyncTask = new RemoveFavouriteAsyncTask();
                        removeFavouriteAsyncTask.setComponentId(mModel.getId());
                        removeFavouriteAsyncTask.setId(selectedEvent.getFavouriteRequestId());
                        removeFavouriteAsyncTask.executeTask(new AsyncTaskListener() {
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
    }

}
