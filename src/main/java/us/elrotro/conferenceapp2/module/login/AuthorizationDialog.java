/*
 * Shows one shared full-screen dialog that spins a progress wheel while a login or registration
 * request runs, then swaps in a success or failure view. initialize builds the instance and
 * subscribes it to EventBus, and show resets the layout to the progress state and opens the
 * window. When an AuthorizationCompletedEvent is posted, the wheel fades out, the result icon
 * bounces in, and only after that bounce are the texts and buttons picked from the dialog type and
 * the result status. The share and skip buttons and cancelling the dialog post sticky
 * AuthorizationResultEvent codes, and the success flag links the result view to the cancel
 * listener.
 */
package us.elrotro.conferenceapp2.module.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.customviews.CustomProgressWheel;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.model.ServerErrorResponse;
import us.elrotro.conferenceapp2.utils.CustomTypefaceSpan;
import us.elrotro.conferenceapp2.utils.graphics.CustomAnimationUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectViewStateListDrawable;
import us.elrotro.conferenceappdemo.R;

public class AuthorizationDialog {

    /**
     * Only LOGIN_TYPE is ever compared against, so REGISTER_TYPE or any other value takes the
     * registration branches in show and showResultAnimation.
     */
    public static final int LOGIN_TYPE = 1;
    public static final int REGISTER_TYPE = 2;
    /**
     * Stays null until initialize runs, and each call to initialize replaces it.
     */
    private static AuthorizationDialog instance;
    /**
     * Only showResultAnimation writes this, and show does not reset it. The cancel listener reads
     * it to choose between codes 2 and 1.
     */
    private boolean success = false;
    /**
     * Parses the JSON error message of a failed registration in the generic failure branch.
     */
    private Gson gson = new Gson();
    private Context context;
    /**
     * Accent colour used for the result texts, the wheel, the result icon mask and the try-again
     * and share buttons.
     */
    private int color;
    /**
     * Stays null when no ConfigModel is found for the app id, and then the share text is never
     * made visible.
     */
    private SpannableString shareSpan;
    private Dialog authorizationDialog;
    private ImageView resultIv;
    private CustomProgressWheel progress;
    private View progressView;
    private TextView shareTv;
    private Button cancelBtn;
    private Button skipBtn;
    private Button shareBtn;
    private TextView resultTv;
    private TextView successTv;
    private Button tryAgainBtn;

    private int type;

    private AuthorizationDialog(Context context, final int color, final int type) {
        this.context = context;
        this.color = color;
        this.type = type;
        // Subscribes onEvent to AuthorizationCompletedEvent posts. A plain register, unlike
        // registerSticky, does not replay sticky events posted earlier.
        EventBus.getDefault().register(this);

        authorizationDialog = new Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar);
        authorizationDialog.setContentView(R.layout.authorization_dialog);
        // Back press or an outside touch cancels the dialog and runs the listener below.
        // Dialog.dismiss() does not run an OnCancelListener, so the dismiss calls in this class
        // post nothing.
        authorizationDialog.setCancelable(true);
        authorizationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (success) {
                    // After a success, cancelling posts code 2, the same code the skip button
                    // posts. A sticky post is kept by EventBus, so a subscriber that registers
                    // later still receives the last event.
                    EventBus.getDefault().postSticky(new AuthorizationResultEvent(2));
                } else {
                    EventBus.getDefault().postSticky(new AuthorizationResultEvent(1));
                }
            }
        });
        resultIv = (ImageView) authorizationDialog.findViewById(R.id.result_icon);
        progress = (CustomProgressWheel) authorizationDialog.findViewById(R.id.progress);
        progressView = authorizationDialog.findViewById(R.id.progress_view);
        shareTv = (TextView) authorizationDialog.findViewById(R.id.share_text);
        cancelBtn = (Button) authorizationDialog.findViewById(R.id.cancel_button);
        tryAgainBtn = (Button) authorizationDialog.findViewById(R.id.try_again_button);
        skipBtn = (Button) authorizationDialog.findViewById(com.meetingapplication.parisbreast.R.id.skip_button);
        shareBtn = (Button) authorizationDialog.findViewById(R.id.share_button);
        resultTv = (TextView) authorizationDialog.findViewById(R.id.result_text);
        successTv = (TextView) authorizationDialog.findViewById(R.id.success_text);

        // When there is no config for this app id, the whole share setup is skipped and shareSpan
        // stays null.
        ConfigModel conf = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        if (conf != null) {
            // A null website or hashtag becomes an empty string, so String.format does not print
            // the word null into the label.
            String shareText = String.format(context.getString(R.string.auth_share_after_reg_label), conf.getName(), conf.getWebsite() != null ? conf.getWebsite() : "", conf.getHashtag() != null ? conf.getHashtag() : "");

            GradientDrawable shareBackground = new GradientDrawable();
            shareBackground.setShape(GradientDrawable.RECTANGLE);
            shareBackground.setColor(Color.TRANSPARENT);
            shareBackground.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), context.getResources().getColor(R.color.secondary_light_text_color));
            shareBackground.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));
            shareTv.setBackground(shareBackground);

            String confName = conf.getName();

            // Three spans are layered on the text: italic over all of it, then a regular typeface
            // and the app colour over the conference name only.
            shareSpan = new SpannableString(shareText);
            shareSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, shareText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The name span covers the first occurrence that indexOf finds. For example, a name of
            // length 3 starting at index 6 spans 6 to 9. The label format must contain the name
            // for this range to be valid.
            shareSpan.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf")), shareText.indexOf(confName), shareText.indexOf(confName) + confName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shareSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.meetingapp_color)), shareText.indexOf(confName), shareText.indexOf(confName) + confName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shareTv.setText(shareSpan);
        }

        // The caller's colour tints the titles and every part of the wheel, so the dialog matches
        // the screen that opened it.
        resultTv.setTextColor(color);
        successTv.setTextColor(color);
        progress.setBarColor(color);
        progress.setRimColor(color);
        progress.setTextColor(color);
        progress.setContourColor(color);

        setUpButtons();
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without posting a result event, because dismiss does not
                // trigger the cancel listener.
                dismiss();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts code 3 and leaves the dialog open. Whatever subscriber receives the event
                // decides what happens next.
                EventBus.getDefault().postSticky(new AuthorizationResultEvent(3));
            }
        });
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts code 2 and does not close the dialog itself.
                EventBus.getDefault().postSticky(new AuthorizationResultEvent(2));
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The wheel starts spinning at construction as well as in show, so it is already moving
        // before the first show.
        progress.setProgress(0);
        progress.spin();
    }

    /**
     * Builds a new dialog each time it is called. The new object registers with EventBus in its
     * constructor.
     */
    public static void initialize(Context context, int color, int type) {
        instance = new AuthorizationDialog(context, color, type);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Returns null until initialize has been called, so callers should check isInitialized first.
     */
    public static AuthorizationDialog getInstance() {
        return instance;
    }

    /**
     * Gives each of the four buttons two drawables: a normal one with a white fill and a coloured
     * border, and a pressed one filled with that colour and a white border. Try-again and share
     * use the accent colour, and cancel and skip use the gray resource colour.
     */
    private void setUpButtons() {
        GradientDrawable tryAgainNormalState = new GradientDrawable();
        tryAgainNormalState.setShape(GradientDrawable.RECTANGLE);
        tryAgainNormalState.setColor(Color.WHITE);
        tryAgainNormalState.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), color);
        tryAgainNormalState.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable tryAgainPressedState = new GradientDrawable();
        tryAgainPressedState.setShape(GradientDrawable.RECTANGLE);
        tryAgainPressedState.setColor(color);
        tryAgainPressedState.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        tryAgainPressedState.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable shareNormalState = new GradientDrawable();
        shareNormalState.setShape(GradientDrawable.RECTANGLE);
        shareNormalState.setColor(Color.WHITE);
        shareNormalState.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), color);
        shareNormalState.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable sharePressedState = new GradientDrawable();
        sharePressedState.setShape(GradientDrawable.RECTANGLE);
        sharePressedState.setColor(color);
        sharePressedState.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        sharePressedState.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        // ColorStateList uses the first row whose states match. A pressed, focused or selected
        // button gets white text over its filled pressed background, and the empty last row gives
        // the accent colour in every other state. For example, a button that is only focused
        // matches the second row and draws white.
        ColorStateList standardColorStateList = new ColorStateList(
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
                        color
                }
        );
        tryAgainBtn.setTextColor(standardColorStateList);
        shareBtn.setTextColor(standardColorStateList);

        GradientDrawable cancelNormalState = new GradientDrawable();
        cancelNormalState.setShape(GradientDrawable.RECTANGLE);
        cancelNormalState.setColor(Color.WHITE);
        cancelNormalState.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), context.getResources().getColor(R.color.gray_color));
        cancelNormalState.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable cancelPressedState = new GradientDrawable();
        cancelPressedState.setShape(GradientDrawable.RECTANGLE);
        cancelPressedState.setColor(context.getResources().getColor(R.color.gray_color));
        cancelPressedState.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        cancelPressedState.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable skipNormalState = new GradientDrawable();
        skipNormalState.setShape(GradientDrawable.RECTANGLE);
        skipNormalState.setColor(Color.WHITE);
        skipNormalState.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), context.getResources().getColor(R.color.gray_color));
        skipNormalState.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable skipPressedState = new GradientDrawable();
        skipPressedState.setShape(GradientDrawable.RECTANGLE);
        skipPressedState.setColor(context.getResources().getColor(R.color.gray_color));
        skipPressedState.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        skipPressedState.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        // Works the same way as the standard list, but the default row uses the gray colour so the
        // text matches the gray borders of cancel and skip.
        ColorStateList grayColorStateList = new ColorStateList(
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
                        context.getResources().getColor(R.color.gray_color)
                }
        );
        cancelBtn.setTextColor(grayColorStateList);
        skipBtn.setTextColor(grayColorStateList);

        // Each button receives its normal and pressed pair. The text-colour lists above switch
        // between white and colour for the same states.
        skipBtn.setBackground(new PressedEffectViewStateListDrawable(skipNormalState, skipPressedState));
        shareBtn.setBackground(new PressedEffectViewStateListDrawable(shareNormalState, sharePressedState));
        tryAgainBtn.setBackground(new PressedEffectViewStateListDrawable(tryAgainNormalState, tryAgainPressedState));
        cancelBtn.setBackground(new PressedEffectViewStateListDrawable(cancelNormalState, cancelPressedState));

    }

    /**
     * Returns true only while the dialog window is on screen.
     */
    public boolean isShowing() {
        return authorizationDialog != null && instance.authorizationDialog.isShowing();
    }

    /**
     * Resets everything to the progress state on each call, so a reused instance that last showed
     * a result starts clean. All buttons and the result icon are hidden, the title is chosen by
     * type, and the wheel restarts from 0.
     */
    public void show() {
        if (progress != null) {
            shareBtn.setVisibility(View.GONE);
            tryAgainBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            skipBtn.setVisibility(View.GONE);
            resultIv.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            if (type == LOGIN_TYPE) {
                resultTv.setText(R.string.auth_authorization_dialog_login_title);
            } else {
                resultTv.setText(R.string.auth_authorization_dialog_create_account_title);
            }
            successTv.setVisibility(View.GONE);
            progress.setProgress(0);
            progress.spin();
        }
        // Skips the call to Dialog.show when the window is already visible.
        if (instance.authorizationDialog != null && !isShowing()) {
            instance.authorizationDialog.show();
        }
    }

    /**
     * EventBus finds this method by its name onEvent and its parameter type. It runs on the
     * posting thread by default, so the event must be posted on the UI thread because the chain
     * touches views.
     */
    public void onEvent(AuthorizationCompletedEvent event) {
        hideProgressAnimation(event.getResult());
    }

    /**
     * The result view is started from the end callback, so it never overlaps the fade-out. The
     * wheel is stopped and reset only once the progress view has disappeared.
     */
    private void hideProgressAnimation(final AuthenticationResult result) {
        AnimationSet outAnim = CustomAnimationUtils.alphaAndHideAnimation();
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressView.setVisibility(View.GONE);
                progress.stopSpinning();
                progress.setProgress(0);
                showResultAnimation(result);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressView.startAnimation(outAnim);
    }

    /**
     * The status is turned into UI in onAnimationEnd, so the texts and buttons change only after
     * the bounce has finished.
     */
    private void showResultAnimation(final AuthenticationResult result) {
        AnimationSet inAnim = CustomAnimationUtils.alphaAndBounceAnimation();
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (type == LOGIN_TYPE) {
                    if (result.getStatus() == AuthenticationStatus.AUTHENTICATION_SUCCESS) {
                        // Reloads the app configuration after a successful login only. The
                        // registration success branch does not do this.
                        MainFragmentActivity.reloadConfiguration();
                        success = true;
                        resultTv.setText(R.string.auth_authorization_dialog_successfully_logged_in_msg);
                        shareBtn.setVisibility(View.VISIBLE);
                        skipBtn.setVisibility(View.VISIBLE);
                        resultIv.setBackground(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_succes, color));
                        // The share text appears only if shareSpan was built in the constructor
                        // from an existing config.
                        if (shareSpan != null) {
                            shareTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        success = false;
                        resultTv.setText(R.string.auth_authorization_dialog_login_failed_msg);
                        tryAgainBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setVisibility(View.VISIBLE);
                        successTv.setVisibility(View.VISIBLE);
                        // Only bad credentials and whitelist failures set a specific detail
                        // message here.
                        if (result.getStatus() == AuthenticationStatus.AUTHENTICATION_BAD_LOGIN_OR_PASSWORD) {
                            successTv.setText(R.string.auth_authorization_dialog_login_bad_email);
                        } else if (result.getStatus() == AuthenticationStatus.AUTHENTICATION_NOT_ON_WHITELIST) {
                            successTv.setText(R.string.auth_authorization_dialog_whitelist_error);
                        }
                        resultIv.setBackground(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_fail, color));
                    }
                } else {
                    if (result.getStatus() == AuthenticationStatus.AUTHENTICATION_SUCCESS) {
                        success = true;
                        resultTv.setText(R.string.auth_authorization_dialog_account_created_msg);
                        shareBtn.setVisibility(View.VISIBLE);
                        skipBtn.setVisibility(View.VISIBLE);
                        resultIv.setBackground(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_succes, color));
                        if (shareSpan != null) {
                            shareTv.setVisibility(View.VISIBLE);
                        }
                    } else if (result.getStatus() == AuthenticationStatus.AUTHENTICATION_NOT_ON_WHITELIST) {
                        success = false;
                        resultTv.setText(R.string.auth_authorization_dialog_failed_to_create_account_msg);
                        resultIv.setVisibility(View.VISIBLE);
                        successTv.setVisibility(View.VISIBLE);
                        successTv.setText(R.string.auth_authorization_dialog_email_not_on_whitelist_msg);
                        tryAgainBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setVisibility(View.VISIBLE);
                        resultIv.setBackground(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_fail, color));
                    } else if (result.getStatus() == AuthenticationStatus.AUTHENTICATION_USER_EXISTS) {
                        success = false;
                        resultTv.setText(R.string.auth_authorization_dialog_failed_to_create_account_msg);
                        resultIv.setVisibility(View.VISIBLE);
                        successTv.setVisibility(View.VISIBLE);
                        successTv.setText(R.string.auth_authorization_dialog_email_user_exists_msg);
                        tryAgainBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setVisibility(View.VISIBLE);
                        resultIv.setBackground(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_fail, color));
                    } else {
                        success = false;
                        resultTv.setText(R.string.auth_authorization_dialog_failed_to_create_account_msg);
                        tryAgainBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setVisibility(View.VISIBLE);
                        resultIv.setBackground(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_fail, color));
                        if (result.getMessage() != null) {
                            successTv.setVisibility(View.VISIBLE);
                            ServerErrorResponse.ErrorMessage parseMessegeError = gson.fromJson(result.getMessage(), ServerErrorResponse.ErrorMessage.class);
                            StringBuilder stringBuffer = new StringBuilder();
                            // Password errors are prefixed with the localised password label and a
                            // space, and each entry is appended directly after the one before. For
                            // example, ["too short"] gives the label followed by " too short".
                            if (parseMessegeError.getPassword() != null && parseMessegeError.getPassword().size() > 0) {
                                stringBuffer.append(context.getString(R.string.password)).append(" ");
                                for (String error : parseMessegeError.getPassword()) {
                                    stringBuffer.append(error);
                                }
                            }
                            // When the message has no password errors, the raw message string is
                            // shown instead.
                            String s = stringBuffer.length() > 0 ? stringBuffer.toString() : result.getMessage();
                            successTv.setText(s);
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The icon becomes visible as the bounce starts. The listener above then fills in the
        // result once the bounce ends.
        resultIv.startAnimation(inAnim);
        resultIv.setVisibility(View.VISIBLE);
    }

    /**
     * Stops and resets the wheel even when the window is already closed. Closing through here
     * posts no result event, unlike a user cancel.
     */
    public void dismiss() {
        if (instance.authorizationDialog != null) {
            if (progress != null) {
                progress.stopSpinning();
                progress.setProgress(0);
            }
            if (isShowing()) {
                instance.authorizationDialog.dismiss();
            }
        }
    }
}
