package us.elrotro.conferenceapp2.module.events;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/**
 * This class is a GetEventRateAsyncTask extending AsyncTaskBase
 */
public class GetEventRateAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, EventModel> {
    
    /** Constant TAG for debugging class*/
    public static final String TAG = GetEventRateAsyncTask.class.getName();
    
    /**
     * Set from the first argument to execute and called on the UI thread when the task finishes.
     */
    private AsyncTaskListener callback = null;
    private String eventId;
    private String componentId;
    
    /**
     * Instantiates a new gets the event rate async task.
     */
    public GetEventRateAsyncTask(){
		super(TAG);
    }
    
    /**
     * Instantiates a new gets the event rate async task.
     *
     * @param isRegistrable if it is registrable
     */
    public GetEventRateAsyncTask(boolean isRegistrable){
        super(TAG, isRegistrable);
    }
    
    /**
     * Instantiates a new gets the event rate async task.
     *
     * @param isRegistrable if it is registrable
     * @param canWait if can wait
     */
    public GetEventRateAsyncTask(boolean isRegistrable, boolean canWait){
        super(TAG, isRegistrable, canWait);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected EventModel doInBackground(AsyncTaskListener... params) {
        // execute must be given at least one listener. An empty array makes params[0] throw.
        if (params != null) {
            this.callback = params[0];
        }
        EventModel result = null;
        if (!isCancelled()) {
            // The path is CONFIGURATION_SCHEDULE/componentId/events/eventId/rate. Both setters
            // must be called before execute, or "null" ends up in the path.
            ServerResponseModel serverResponse = ServerManager.getInstance().loadPage(Constant.CONFIGURATION_SCHEDULE + "/" + this.componentId + "/events/" + this.eventId + "/rate", "");
            if (serverResponse != null) {
                try {
                    // A malformed body is ignored and the result stays null.
                    result = JSONParser.parseEventRate(serverResponse.getBody());
                } catch (JSONException e) {

                }
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onProgressUpdate(java.lang.Object[])
     */
    @Override
    protected void onProgressUpdate(String... data) {
        super.onProgressUpdate(data);
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(EventModel result) {
        super.onPostExecute(result);
        // The listener receives null when there was no response, parsing failed, or the task was
        // cancelled before the request.
        if (callback != null) {
            callback.onTaskFinished(result);
        }
    }

    /**
     * Gets the event id.
     *
     * @return the event id
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * Sets the event id.
     *
     * @param eventId the new event id
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Gets the component id.
     *
     * @return the component id
     */
    public String getComponentId() {
        return componentId;
    }

    /**
     * Sets the component id.
     *
     * @param componentId the new component id
     */
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }
}
