/*
 * Builds and drives a full-screen dialog that reports a photo upload: first a spinning progress
 * view, then a colored success or failure icon with matching buttons. One shared instance is
 * created by initialize and read by getInstance. Its constructor registers it on the default
 * EventBus, so an UploadPhotoCompleteEvent fades the progress out and the result in. Taps and
 * cancellation are reported by posting ShareResultEvent codes, except the cancel button, which
 * posts nothing and calls dismiss. Call show to reset the views to the uploading state, and
 * dismiss to stop the wheel and leave the bus.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.customviews.CustomProgressWheel;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.utils.CustomTypefaceSpan;
import us.elrotro.conferenceapp2.utils.graphics.CustomAnimationUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectViewStateListDrawable;
import us.elrotro.conferenceappdemo.BuildConfig;
import us.elrotro.conferenceappdemo.R;

public class ShareDialog
{
    /**
     * Built once in the constructor; every view field below is looked up inside it, so they all
     * share its lifetime.
     */
    private Dialog        shareDialog;
    /**
     * Set by initialize and replaced, not reused, on each later call; isShowing, show and dismiss
     * read the dialog through it.
     */
    private static ShareDialog instance;

    private TextView      shareTv;
    private ImageView     resultIv;
    private TextView      resultTv;
    private TextView      successTv;
    private Button        skipBtn;
    private Button        cancelBtn;
    private Button        tryAgainBtn;
    private Button        shareBtn;

    private View                    progressView;
    private CustomProgressWheel     progress;

    private Context context;
    private int colorId;
    /**
     * Outcome of the latest upload result, written only when the result animation ends; the cancel
     * listener reads it to choose between codes 2 and 1.
     */
    private boolean success     = false;
    /**
     * Stays null when no ConfigModel is found, and then the share text is never made visible on
     * success.
     */
    private SpannableString shareSpan;

    /**
     * Wires layout, styles and listeners once; colorId is used as a color value throughout, not as
     * a resource id.
     */
    public ShareDialog(Context context, int colorId)
    {
        this.context     = context;
        this.colorId     = colorId;

        // This registration is what lets onEvent receive upload results; dismiss undoes it and
        // nothing in this class registers again.
        EventBus.getDefault().register(this);

        // The layout must supply every id looked up below, or later calls on the missing view
        // fields fail.
        shareDialog = new Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar);
        shareDialog.setContentView(R.layout.photo_booth_share_dialog_layout);
        // Cancelable, so a back press cancels the dialog and runs the listener below; a plain
        // dismiss does not run it.
        shareDialog.setCancelable(true);
        shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                // Cancelling after a successful upload posts the same code as the skip button;
                // otherwise it posts 1.
                if (success) {
                    EventBus.getDefault().post(new ShareResultEvent(2));
                } else {
                    EventBus.getDefault().post(new ShareResultEvent(1));
                }
            }
        });

        resultIv       	= (ImageView) shareDialog.findViewById(R.id.result_icon);
        progress       	= (CustomProgressWheel) shareDialog.findViewById(R.id.progress);
        progressView    = shareDialog.findViewById(R.id.progress_view);

        shareTv         = (TextView) shareDialog.findViewById(R.id.share_text);

        cancelBtn     	= (Button) shareDialog.findViewById(R.id.cancel_button);
        tryAgainBtn    	= (Button) shareDialog.findViewById(R.id.try_again_button);
        skipBtn        	= (Button) shareDialog.findViewById(R.id.skip_button);
        shareBtn       	= (Button) shareDialog.findViewById(R.id.share_button);

        resultTv       	= (TextView) shareDialog.findViewById(R.id.result_text);
        successTv      	= (TextView) shareDialog.findViewById(R.id.success_text);

        // Configuration for this app id drives the share message; when it is null the share text
        // stays unset and shareSpan stays null.
        ConfigModel conf = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));

        if(conf != null) {
            String shareMessage;
            // The branches differ only in the string template; both fill its placeholder with the
            // hashtag, or an empty string when the hashtag is null.
            if(!BuildConfig.IS_WHITE_LABEL) {
                shareMessage = String.format(context.getString(R.string.photo_booth_share_dialog_after_share_label),
                        conf.getHashtag() != null ? conf.getHashtag() : "");
            }
            else
            {
                shareMessage = String.format(context.getString(R.string.photo_booth_share_dialog_after_share_label_white_label),
                        conf.getHashtag() != null ? conf.getHashtag() : "");
            }

            // Transparent rounded rectangle with a thin outline, sized by the same dimensions as
            // the buttons built in setUpButtons.
            GradientDrawable textViewBackgroundDrawable   =  new GradientDrawable();
            textViewBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
            textViewBackgroundDrawable.setColor(Color.TRANSPARENT);
            textViewBackgroundDrawable.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), context.getResources().getColor(R.color.secondary_light_text_color));
            textViewBackgroundDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));
            // setBackground exists only from API 16 (Jelly Bean); older devices need the
            // deprecated setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                shareTv.setBackground(textViewBackgroundDrawable);
            else
                shareTv.setBackgroundDrawable(textViewBackgroundDrawable);

            // The configured name, not the hashtag, is the part highlighted below.
            String hashTagBook = conf.getName();

            shareSpan = new SpannableString(shareMessage);
            // Italic covers the whole message; the name spans added below overlay part of it.
            shareSpan.setSpan(new StyleSpan(Typeface.ITALIC),0, shareMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Only the first occurrence is styled, since indexOf returns the earliest match: for a
            // message with the name "Conf" at index 12, the font and color spans cover indexes 12
            // to 16, end exclusive.
            if(shareMessage.contains(hashTagBook)) {
                shareSpan.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf")), shareMessage.indexOf(hashTagBook), shareMessage.indexOf(hashTagBook) + hashTagBook.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                shareSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.meetingapp_color)), shareMessage.indexOf(hashTagBook), shareMessage.indexOf(hashTagBook) + hashTagBook.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            shareTv.setText(shareSpan);
        }

        // Status texts and all four wheel colors take the same color, so one colorId recolors the
        // whole progress state.
        resultTv.setTextColor(colorId);
        successTv.setTextColor(colorId);

        progress.setBarColor(colorId);
        progress.setRimColor(colorId);
        progress.setTextColor(colorId);
        progress.setContourColor(colorId);

        // Must run after the buttons are looked up above, since it styles those fields.
        setUpButtons();

        // Try again only animates locally; the retry request itself is the ShareResultEvent posted
        // once the progress has faded back in.
        tryAgainBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tryAgainAnimation();
            }
        });

        // Share and skip are made visible only after a successful result, so these two codes
        // always follow a success.
        shareBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventBus.getDefault().post(new ShareResultEvent(3));
            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventBus.getDefault().post(new ShareResultEvent(2));
            }
        });

        // Closes through dismiss, which posts no ShareResultEvent and unregisters from the bus.
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // The wheel starts spinning from zero right away, before show is ever called.
        progress.setProgress(0);
        progress.spin();
    }

    /**
     * Turns the failure view back into the uploading state in two chained animations: the icon
     * fades out, then the progress fades in, and only then is the retry requested.
     */
    private void tryAgainAnimation()
    {
        // Everything after the fade-out runs in onAnimationEnd, so the icon is hidden only once
        // its animation finishes.
        AnimationSet fadeOut = CustomAnimationUtils.alphaAndHideAnimation();
        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Hide the result icon and bring the progress back
                resultIv.setVisibility(View.GONE);
                // Started inside the end callback so the icon and progress animations never
                // overlap.
                AnimationSet fadeIn = CustomAnimationUtils.alphaAndBounceAnimation();

                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The status text returns to the uploading message only when the progress
                        // is fully visible again.
                        resultTv.setText(R.string.photo_booth_share_dialog_uploading_photo);
                        // Posted last, so the retry starts while the dialog already looks like it
                        // is uploading; the next UploadPhotoCompleteEvent repeats the result flow.
                        EventBus.getDefault().post(new ShareResultEvent(4));
                    }
                });

                progressView.startAnimation(fadeIn);
                // The progress view has been GONE since hideProgressAnimation ended, so it must be
                // shown for the fade-in to be seen.
                progressView.setVisibility(View.VISIBLE);
                progress.spin();
            }
        });

        resultIv.startAnimation(fadeOut);

        // The failure buttons are hidden at once, without waiting for the fade-out, so no further
        // tap reaches them while it runs.
        tryAgainBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
    }

    /**
     * Normal backgrounds are white with a colored outline and pressed ones are filled with that
     * color and outlined in white; try again and share use colorId, cancel and skip use the gray
     * resource color.
     */
    private void setUpButtons()
    {
        GradientDrawable tryAgainNormalStateButtonBg    =  new GradientDrawable();
        tryAgainNormalStateButtonBg.setShape(GradientDrawable.RECTANGLE);
        tryAgainNormalStateButtonBg.setColor(Color.WHITE);
        tryAgainNormalStateButtonBg.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), colorId);
        tryAgainNormalStateButtonBg.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable tryAgainPressedStateButtonBg = new GradientDrawable();
        tryAgainPressedStateButtonBg.setShape(GradientDrawable.RECTANGLE);
        tryAgainPressedStateButtonBg.setColor(colorId);
        tryAgainPressedStateButtonBg.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        tryAgainPressedStateButtonBg.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable shareNormalStateButtonBg    =  new GradientDrawable();
        shareNormalStateButtonBg.setShape(GradientDrawable.RECTANGLE);
        shareNormalStateButtonBg.setColor(Color.WHITE);
        shareNormalStateButtonBg.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), colorId);
        shareNormalStateButtonBg.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable sharePressedStateButtonBg = new GradientDrawable();
        sharePressedStateButtonBg.setShape(GradientDrawable.RECTANGLE);
        sharePressedStateButtonBg.setColor(colorId);
        sharePressedStateButtonBg.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        sharePressedStateButtonBg.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        // ColorStateList picks the first state set that matches, so pressed, focused or selected
        // give white text, and the empty set, which matches any state, must stay last as the
        // colorId default.
        ColorStateList tryAgainAndShareBtnTextColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_focused}, // focused
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{} // default
                },
                new int[]
                        {
                                Color.WHITE
                                , Color.WHITE
                                , Color.WHITE
                                , colorId
                        }
        );

        tryAgainBtn.setTextColor(tryAgainAndShareBtnTextColor);
        shareBtn.setTextColor(tryAgainAndShareBtnTextColor);

        GradientDrawable cancelNormalStateButtonBg    =  new GradientDrawable();
        cancelNormalStateButtonBg.setShape(GradientDrawable.RECTANGLE);
        cancelNormalStateButtonBg.setColor(Color.WHITE);
        cancelNormalStateButtonBg.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), context.getResources().getColor(R.color.gray_color));
        cancelNormalStateButtonBg.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable cancelPressedStateButtonBg = new GradientDrawable();
        cancelPressedStateButtonBg.setShape(GradientDrawable.RECTANGLE);
        cancelPressedStateButtonBg.setColor(context.getResources().getColor(R.color.gray_color));
        cancelPressedStateButtonBg.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        cancelPressedStateButtonBg.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable skipNormalStateButtonBg    =  new GradientDrawable();
        skipNormalStateButtonBg.setShape(GradientDrawable.RECTANGLE);
        skipNormalStateButtonBg.setColor(Color.WHITE);
        skipNormalStateButtonBg.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), context.getResources().getColor(R.color.gray_color));
        skipNormalStateButtonBg.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable skipPressedStateButtonBg = new GradientDrawable();
        skipPressedStateButtonBg.setShape(GradientDrawable.RECTANGLE);
        skipPressedStateButtonBg.setColor(context.getResources().getColor(R.color.gray_color));
        skipPressedStateButtonBg.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        skipPressedStateButtonBg.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        // Same ordering rule as above, with the gray resource color as the default.
        ColorStateList cancelAndSkipBtnTextColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_focused}, // focused
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{} // default
                },
                new int[]
                        {
                                Color.WHITE
                                , Color.WHITE
                                , Color.WHITE
                                , context.getResources().getColor(R.color.gray_color)
                        }
        );

        cancelBtn.setTextColor(cancelAndSkipBtnTextColor);
        skipBtn.setTextColor(cancelAndSkipBtnTextColor);

        // Same API 16 split as for the share text background; each button gets its own pair of
        // drawables.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            skipBtn.setBackground(new PressedEffectViewStateListDrawable(skipNormalStateButtonBg, skipPressedStateButtonBg));
            shareBtn.setBackground(new PressedEffectViewStateListDrawable(shareNormalStateButtonBg, sharePressedStateButtonBg));
            tryAgainBtn.setBackground(new PressedEffectViewStateListDrawable(tryAgainNormalStateButtonBg, tryAgainPressedStateButtonBg));
            cancelBtn.setBackground(new PressedEffectViewStateListDrawable(cancelNormalStateButtonBg, cancelPressedStateButtonBg));
        }
        else
        {
            skipBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(skipNormalStateButtonBg, skipPressedStateButtonBg));
            shareBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(shareNormalStateButtonBg, sharePressedStateButtonBg));
            tryAgainBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(tryAgainNormalStateButtonBg, tryAgainPressedStateButtonBg));
            cancelBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(cancelNormalStateButtonBg, cancelPressedStateButtonBg));
        }

    }

    /**
     * Each call builds a new dialog and registers the new object on the bus; the previous instance
     * is simply replaced.
     */
    public static void initialize(Context context, int colorId)
    {
        instance = new ShareDialog(context, colorId);
    }

    /**
     * Guard for getInstance, which returns null before initialize has run.
     */
    public static boolean isInitialized()
    {
        return (instance != null);
    }

    public static ShareDialog getInstance()
    {
        return instance;
    }

    /**
     * Checks this object's dialog for null but reads the showing state from the static instance,
     * so initialize must have run.
     */
    public boolean isShowing()
    {
        return (shareDialog == null) ? false : instance.shareDialog.isShowing();
    }

    /**
     * Resets the views to the uploading state: all four buttons, the result icon and the success
     * text hidden, progress visible and spinning from zero.
     */
    public void show()
    {
        if (progress != null)
        {
            shareBtn.setVisibility(View.GONE);
            tryAgainBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            skipBtn.setVisibility(View.GONE);

            resultIv.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);

            resultTv.setText(R.string.photo_booth_share_dialog_uploading_photo);
            successTv.setVisibility(View.GONE);

            progress.setProgress(0);
            progress.spin();
        }

        // Shown only when not already showing, so a repeat call just resets the views.
        if ( (instance.shareDialog != null) && !isShowing() )
            instance.shareDialog.show();
    }

    /**
     * Delivered by the default EventBus only while registered; the result flag picks the success
     * or failure layout.
     */
    public void onEvent(UploadPhotoCompleteEvent event)
    {
        hideProgressAnimation(event.isResult());
    }

    /**
     * Fades out the progress; only at the end of that animation is the wheel stopped and the
     * result fade-in started, so the two views never animate together.
     */
    private void hideProgressAnimation(final boolean isResult)
    {
        AnimationSet fadeOut = CustomAnimationUtils.alphaAndHideAnimation();
        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Stop and hide progress
                progressView.setVisibility(View.GONE);
                progress.stopSpinning();
                progress.setProgress(0);
                // isResult is final so the inner listeners see the value the event carried.
                showResultAnimation(isResult);
            }
        });

        progressView.startAnimation(fadeOut);
    }

    /**
     * Fades the result icon in; the text, icon image and buttons change only when the fade-in
     * ends. True sets success and shows share and skip, false shows try again and cancel.
     */
    private void showResultAnimation(final boolean isResult)
    {
        AnimationSet fadeIn = CustomAnimationUtils.alphaAndBounceAnimation();

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isResult)
                {
                    success = true;

                    resultTv.setText(R.string.photo_booth_share_dialog_photo_succesfully_uploaded);
                    shareBtn.setVisibility(View.VISIBLE);
                    skipBtn.setVisibility(View.VISIBLE);

                    // The icon image is built by GraphicsUtils from the success drawable and
                    // colorId.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        resultIv.setBackground(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_succes, colorId));
                    else
                        resultIv.setBackgroundDrawable(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_succes, colorId));

                    successTv.setVisibility(View.VISIBLE);
                    successTv.setText(R.string.photo_booth_share_dialog_likes_award_label);

                    // shareSpan exists only when a ConfigModel was found in the constructor.
                    if(shareSpan != null) {
                        shareTv.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Cleared so a later cancel posts code 1 rather than 2.
                    success = false;

                    resultTv.setText(R.string.photo_booth_share_dialog_failed_to_upload_photo);
                    tryAgainBtn.setVisibility(View.VISIBLE);
                    successTv.setVisibility(View.GONE);
                    cancelBtn.setVisibility(View.VISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        resultIv.setBackground(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_fail, colorId));
                    else
                        resultIv.setBackgroundDrawable(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_fail, colorId));
                }
            }
        });

        // Visibility is set right after starting the animation so the icon appears together with
        // the fade-in.
        resultIv.startAnimation(fadeIn);
        resultIv.setVisibility(View.VISIBLE);
    }

    /**
     * Each step checks its state first, so it can run repeatedly; afterwards this object gets no
     * more bus events, so a later upload result needs a newly initialized instance.
     */
    public void dismiss()
    {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Reads the static instance's dialog, as isShowing does.
        if (instance.shareDialog != null)
        {
            if (progress != null)
            {
                // The wheel is stopped and reset even when the dialog is already hidden.
                progress.stopSpinning();
                progress.setProgress(0);
            }

            if (isShowing())
                instance.shareDialog.dismiss();
        }
    }
}
