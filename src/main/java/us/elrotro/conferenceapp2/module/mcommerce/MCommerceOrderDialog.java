/*
 * Shows a full-screen dialog with a spinner while an order is sent, then a success or failure
 * result. One shared instance is created by `initialize` and reached through `getInstance`; the
 * constructor registers it on `EventBus`, so `OrderTaskFinishedEvent` fades the spinner out and
 * reveals the result. After a failure, try again restores the spinner and posts a sticky
 * `TryAgainOrderEvent` for whatever code retries the order. Cancelling the dialog posts
 * `FinishOrderEvent` when the last result succeeded and `OrderCanceledEvent` otherwise. `show`
 * resets everything to the spinner state before each display.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.customviews.CustomProgressWheel;
import us.elrotro.conferenceapp2.utils.graphics.CustomAnimationUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectViewStateListDrawable;
import us.elrotro.conferenceappdemo.R;

public class MCommerceOrderDialog {
    private Dialog orderDialog;
    private ImageView resultIv;
    private CustomProgressWheel progress;
    /**
     * `progressView` wraps the spinner; `buttonsView` holds try again and cancel and is visible
     * only after a failed result.
     */
    private View progressView;
    private View buttonsView;
    private Button tryAgainBtn;
    private Button cancelBtn;
    private TextView resultTv;
    private TextView successTv;

    /**
     * Supplies strings, colours and dimensions, and owns the dialog window.
     */
    private Context context;

    /**
     * Registering on construction means this object receives `OrderTaskFinishedEvent` from now on,
     * even before `show`.
     */
    public MCommerceOrderDialog(Context context) {
        this.context = context;
        // register to the EventBus
        EventBus.getDefault().register(this);

        // The Holo light no-action-bar theme makes the dialog fill the screen.
        orderDialog = new Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar);
        orderDialog.setContentView(R.layout.mcommerce_product_order_dialog_layout);

        // setup dialog
        orderDialog.setCancelable(true);
        // Back-key cancellation decides the event from `success`, which only `showResultAnimation`
        // sets to true.
        orderDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (success) {
                    EventBus.getDefault().postSticky(new FinishOrderEvent());
                } else {
                    EventBus.getDefault().postSticky(new OrderCanceledEvent());
                }
            }
        });

        // views
        resultIv = ((ImageView) orderDialog.findViewById(R.id.result_icon));
        progress = ((CustomProgressWheel) orderDialog.findViewById(R.id.progress));
        progressView = orderDialog.findViewById(R.id.progress_view);
        buttonsView = orderDialog.findViewById(R.id.buttons_layout);
        cancelBtn = ((Button) orderDialog.findViewById(R.id.cancel_button));
        tryAgainBtn = ((Button) orderDialog.findViewById(R.id.try_again_button));
        resultTv = ((TextView) orderDialog.findViewById(R.id.result_text));
        successTv = ((TextView) orderDialog.findViewById(R.id.success_text));

        // setup buttons
        setUpButtons();
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // hide result and run progress
                tryAgainAnimation();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // `Dialog.dismiss` does not call the cancel listener, so the cancel button closes
                // the dialog without posting `FinishOrderEvent` or `OrderCanceledEvent`.
                dismiss();
            }
        });
        // The spinner starts from zero and spins at once, since the dialog opens in the sending
        // state.
        progress.setProgress(0);
        progress.spin();
    }

    /**
     * True only after a successful result; reset by `show` and by a failed result.
     */
    private boolean success = false;

    /**
     * The retry event is posted only when the icon's fade-out ends, so the spinner is visible
     * again before the retry starts.
     */
    private void tryAgainAnimation() {
        // hide buttons, hide result and show progress
        AnimationSet animationOut = CustomAnimationUtils.alphaAndHideAnimation();
        animationOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                // hide result
                resultIv.setVisibility(View.GONE);
                // show progress view
                AnimationSet animationIn = CustomAnimationUtils.alphaAndBounceAnimation();
                progressView.startAnimation(animationIn);
                progressView.setVisibility(View.VISIBLE);
                // start spinning progress
                progress.spin();
                resultTv.setText(context.getString(R.string.mcommerce_order_dialog_sending_request_text));

                // send event to retry the order
                EventBus.getDefault().postSticky(new TryAgainOrderEvent());
            }
        });

        // The buttons are hidden at once rather than after the fade, so a second tap cannot start
        // another retry during the animation.
        resultIv.startAnimation(animationOut);
        // hide buttons view
        buttonsView.setVisibility(View.GONE);
    }

    /**
     * Builds two drawable pairs, an outlined one and a filled one with a white stroke: accent
     * colour for try again and gray for cancel. Each pair goes to
     * `PressedEffectViewStateListDrawable`. The text turns white when pressed, focused or
     * selected, and otherwise matches the button colour.
     */
    private void setUpButtons() {

        final GradientDrawable blueCorners = new GradientDrawable();
        blueCorners.setShape(GradientDrawable.RECTANGLE);
        blueCorners.setColor(Color.WHITE);
        blueCorners.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), context.getResources().getColor(R.color.mcommerce_accent_color));
        blueCorners.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        final GradientDrawable blueColored = new GradientDrawable();
        blueColored.setShape(GradientDrawable.RECTANGLE);
        blueColored.setColor(context.getResources().getColor(R.color.mcommerce_accent_color));
        blueColored.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        blueColored.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        // set text color state list
        ColorStateList textStates = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_selected}, new int[]{}}, new int[]{Color.WHITE, Color.WHITE, Color.WHITE, context.getResources().getColor(R.color.mcommerce_accent_color)});

        // apply style for try again btn
        tryAgainBtn.setTextColor(textStates);

        // init gray corner radius color gradient drawable
        final GradientDrawable grayCorners = new GradientDrawable();
        grayCorners.setShape(GradientDrawable.RECTANGLE);
        grayCorners.setColor(Color.WHITE);
        grayCorners.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), context.getResources().getColor(R.color.gray_color));
        grayCorners.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        // init gray colored gradient drawable
        final GradientDrawable grayColored = new GradientDrawable();
        grayColored.setShape(GradientDrawable.RECTANGLE);
        grayColored.setColor(context.getResources().getColor(R.color.gray_color));
        grayColored.setStroke((int) context.getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        grayColored.setCornerRadius(context.getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        // set text color state list
        textStates = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_selected}, new int[]{}}, new int[]{Color.WHITE, Color.WHITE, Color.WHITE, context.getResources().getColor(R.color.gray_color)});

        // apply white rounded style for cancel button
        cancelBtn.setTextColor(textStates);

        // `setBackground` exists only from API 16 (JELLY_BEAN); older releases need
        // `setBackgroundDrawable`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // apply button backgrounds
            tryAgainBtn.setBackground(new PressedEffectViewStateListDrawable(blueCorners, blueColored));
            cancelBtn.setBackground(new PressedEffectViewStateListDrawable(grayCorners, grayColored));
        } else {
            // apply button backgrounds on older APIs
            tryAgainBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(blueCorners, blueColored));
            cancelBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(grayCorners, grayColored));
        }

    }

    /**
     * Single shared dialog; each `initialize` call replaces it with a new, separately registered
     * object.
     */
    private static MCommerceOrderDialog instance;

    public static void initialize(Context context) {
        instance = new MCommerceOrderDialog(context);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static MCommerceOrderDialog getInstance() {
        return instance;
    }

    public boolean isShowing() {
        // Returns false when no dialog was built, so callers need not check for null.
        return (orderDialog == null) ? false : instance.orderDialog.isShowing();
    }

    /**
     * Resets views and `success` on every call, so reopening never shows the previous order's
     * result.
     */
    public void show() {
        // reset to progress state
        success = false;
        if (progress != null) {
            buttonsView.setVisibility(View.GONE);
            resultIv.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);

            resultTv.setText(context.getString(R.string.mcommerce_order_dialog_sending_request_text));
            successTv.setVisibility(View.GONE);

            progress.setProgress(0);
            progress.spin();
        }
        // show dialog
        if ((instance.orderDialog != null && !isShowing())) {
            instance.orderDialog.show();
        }
    }

    /**
     * `EventBus` calls this by name on the posting thread, and because it touches views the event
     * must be posted from the main thread.
     */
    public void onEvent(OrderTaskFinishedEvent event) {
        hideProgressAnimation(event.isResult());
    }

    /**
     * The result is revealed only when the spinner's fade-out ends, so the two never overlap; the
     * spinner is stopped and zeroed for the next run.
     */
    private void hideProgressAnimation(final boolean result) {
        AnimationSet animationOut = CustomAnimationUtils.alphaAndHideAnimation();
        animationOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // hide progress view
                progressView.setVisibility(View.GONE);
                // stop spinning progress
                progress.stopSpinning();
                progress.setProgress(0);

                // show result
                showResultAnimation(result);
            }
        });
        progressView.startAnimation(animationOut);
    }

    /**
     * A true result sets `success`, shows the success text and the success icon tinted with the
     * accent colour. A false result clears `success` and shows the fail text, the buttons and the
     * fail icon.
     */
    private void showResultAnimation(boolean result) {
        // show result
        AnimationSet animation = CustomAnimationUtils.alphaAndBounceAnimation();
        resultIv.startAnimation(animation);
        resultIv.setVisibility(View.VISIBLE);

        if (result) {
            success = true;
            resultTv.setText(R.string.mcommerce_order_dialog_success_text);
            successTv.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                resultIv.setBackground(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_succes, context.getResources().getColor(R.color.mcommerce_accent_color)));
            } else {
                resultIv.setBackgroundDrawable(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_succes, context.getResources().getColor(R.color.mcommerce_accent_color)));
            }
        } else {
            success = false;
            resultTv.setText(R.string.mcommerce_order_dialog_fail_text);
            // show buttons view
            buttonsView.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                resultIv.setBackground(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_fail, context.getResources().getColor(R.color.mcommerce_accent_color)));
            } else {
                resultIv.setBackgroundDrawable(GraphicsUtils.maskingImageWithoutLayerDrawable(context.getResources(), R.drawable.droid_shop_fail, context.getResources().getColor(R.color.mcommerce_accent_color)));
            }
        }
    }

    /**
     * Stops and zeroes the spinner before closing. It leaves the `EventBus` registration in place,
     * so the instance keeps receiving `OrderTaskFinishedEvent`.
     */
    public void dismiss() {
        if (instance.orderDialog != null) {
            if (progress != null) {
                progress.stopSpinning();
                progress.setProgress(0);
            }
            if (isShowing()) {
                instance.orderDialog.dismiss();
            }
        }
    }

}
