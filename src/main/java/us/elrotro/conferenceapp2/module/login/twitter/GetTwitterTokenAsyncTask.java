/*
 * Fetches a fresh Twitter OAuth request token in the background and hands its token string to a
 * listener. The listener comes from setCallback or from the first execute argument, which replaces
 * it. setActivity must be called before execution, because doInBackground builds a TwitterHelper
 * from that activity.
 */
package us.elrotro.conferenceapp2.module.login.twitter;

import android.app.Activity;

import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;

public class GetTwitterTokenAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, String> {

	public static final String TAG = GetTwitterTokenAsyncTask.class.getName();
	private AsyncTaskListener callback = null;
	private Activity activity;
	
    public GetTwitterTokenAsyncTask() {
        super(TAG);
    }

    public GetTwitterTokenAsyncTask(boolean registrable) {
        super(TAG, registrable);
    }

    public GetTwitterTokenAsyncTask(boolean registrable, boolean cancelExisting) {
        super(TAG, registrable, cancelExisting);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    public AsyncTaskListener getCallback() {
		return callback;
	}

	public void setCallback(AsyncTaskListener callback) {
		this.callback = callback;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

    @Override
	protected String doInBackground(AsyncTaskListener... params) {
    	String result = null;
    	// Only the first parameter is used; any further listeners are ignored.
    	if (params != null && params.length > 0) callback = (AsyncTaskListener)params[0];
        if (!isCancelled()) {
            try {
				if (!isCancelled()) {
					TwitterHelper th = new TwitterHelper(activity);
					if(th != null)
					{
						// Passing true always requests a new token, which TwitterHelper also saves
						// so the later PIN exchange can use the same token pair.
						RequestToken rt = th.getRequestToken(true);
						if (rt != null)
							result = rt.getToken();
					}
				}
			} catch (TwitterException e) {
			}
        }
        // Null when the task was cancelled, no token came back or a TwitterException occurred, so
        // the listener must handle null.
        return result;
    }

    @Override
    protected void onProgressUpdate(String... text) {
        super.onProgressUpdate(text);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Skipped when no listener was set; otherwise the listener receives the token string or
        // null.
        if (callback != null) callback.onTaskFinished(result);
    }		

}
