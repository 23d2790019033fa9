/*
 * Runs a Twitter sign-in. If a token is cached, `login` opens a `TwitterDialog` at once. Otherwise
 * it shows a cancelable progress dialog and gets a token from `GetTwitterTokenAsyncTask`, either
 * by joining a task that is already running or by starting a new one; it then stores the token and
 * opens the dialog. `showDialog` uses the token up by clearing it, so each login after that
 * fetches a fresh one. The `task` and `twToken` fields are shared by `login`, its callbacks and
 * the accessors, and `logout` posts a blank-user disconnect event on `EventBus`.
 */
package us.elrotro.conferenceapp2.module.login.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.module.login.SocialMediaDisconnectEvent;
import us.elrotro.conferenceapp2.module.login.SocialMediaUser;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;

public class TwitterLoginHelper {
    private String twToken;
    private GetTwitterTokenAsyncTask task;
    private Activity activity;

    public TwitterLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        // Only a non-null, non-empty cached token skips the network fetch.
        if (twToken != null && !twToken.equals("")) {
            showDialog();
        } else {
            // A task already in flight is reused rather than starting a second one; it is only
            // given a new callback, so this login's listener receives its token.
            if (task != null && task.isRunning()) {
                UIUtils.showProgressCancelableDialog(activity, activity.getString(R.string.auth_downloading_msg), new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the progress dialog stops the task only while its status is
                        // RUNNING, and clears the field so the next login starts a new task.
                        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                            task.cancelTask();
                            task = null;
                        }
                    }
                });
                task.setCallback(new AsyncTaskListener() {

                    @Override
                    public void onTaskFinished(Object result) {
                        // The progress dialog is closed before the login dialog opens, and the
                        // result, cast to String, becomes the token that `showDialog` hands to
                        // `TwitterDialog`.
                        UIUtils.closeProgressDialog();
                        // save token
                        twToken = (String) result;

                        showDialog();
                    }
                });
            } else {
                UIUtils.showProgressCancelableDialog(activity, activity.getString(R.string.auth_downloading_msg), new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                            task.cancelTask();
                            task = null;
                        }
                    }
                });

                // The activity and callback are set before `executeTask`, so the listener is in
                // place when the token comes back.
                task = new GetTwitterTokenAsyncTask();
                task.setActivity(activity);
                task.setCallback(new AsyncTaskListener() {

                    @Override
                    public void onTaskFinished(Object result) {
                        UIUtils.closeProgressDialog();
                        // save token
                        twToken = (String) result;

                        showDialog();
                    }
                });
                task.executeTask();
            }
        }

    }

    public void logout() {
        // Posted sticky so that a subscriber registering after this call still receives the
        // disconnect event.
        EventBus.getDefault().postSticky(new SocialMediaDisconnectEvent(new SocialMediaUser("", "", "", "", "", "", "", "", 2, 0, "", false)));
    }

    private void showDialog() {
        // No window is shown for a missing or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            // This progress dialog is handed to `TwitterDialog`, and cancelling it also dismisses
            // the Twitter dialog through the listener below.
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.auth_loading_page));
            progressDialog.setCancelable(true);

            final TwitterDialog t = new TwitterDialog(activity, progressDialog, twToken);

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    t.dismiss();
                }
            });
            t.show();

            // The finishing state is checked again after the Twitter dialog is shown, before the
            // progress dialog is layered over it.
            if (!activity.isFinishing()) {
                progressDialog.show();
            }

        }
        // The token is cleared in every case, even when no dialog was shown, so a token backs at
        // most one dialog.
        twToken = null;
    }

    /**
     * The owner can read or preset the token; a preset non-empty token makes `login` skip the
     * fetch.
     */
    public String getTwToken() {
        return twToken;
    }

    public void setTwToken(String twToken) {
        this.twToken = twToken;
    }

    /**
     * Exposes the task so the owner can keep or hand over a running fetch, which `login` then
     * joins instead of restarting.
     */
    public GetTwitterTokenAsyncTask getTask() {
        return task;
    }

    public void setTask(GetTwitterTokenAsyncTask task) {
        this.task = task;
    }

}
