/*
 * Posts one direct text message to another user on a background thread and hands the parsed reply
 * to a listener. The caller sets the recipient, text, umidok and component id through the setters,
 * then executes the task with an optional AsyncTaskListener. doInBackground turns those fields
 * into a JSON body and posts it to a per-component, per-recipient URL. It converts a 200 or 201
 * reply into a MessageModel. onPostExecute passes that model, or null on any failure or
 * cancellation, to the listener.
 */
package us.elrotro.conferenceapp2.module.networking.private_messages;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.module.networking.MessageModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/**
 * Sends direct text message to given user
 */
public class SendDirectTextMessageAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, MessageModel> {

    public static final String TAG = SendDirectTextMessageAsyncTask.class.getName();
    /**
     * Listener taken from the execute arguments in doInBackground; stays null when none is passed,
     * so onPostExecute then calls nothing.
     */
    private AsyncTaskListener callback = null;

    private String toUserId;
    private String text;
    private String umidok;
    private String componentId;

    public SendDirectTextMessageAsyncTask() {
        super(TAG);
    }

    public SendDirectTextMessageAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public SendDirectTextMessageAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUmidok() {
        return umidok;
    }

    public void setUmidok(String umidok) {
        this.umidok = umidok;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MessageModel doInBackground(AsyncTaskListener... params) {
        // Stays null unless every step succeeds, so the listener gets null when the task is
        // cancelled, the body cannot be built, there is no response, the status is not 200 or 201,
        // or the reply cannot be parsed.
        MessageModel result = null;
        if (params != null && params.length > 0) {
            callback = params[0];
        }

        // Cancellation is checked before each costly step (building the body, posting, parsing),
        // so a task cancelled midway stops at the next check and returns null.
        if (!this.isCancelled()) {
            String messageData = null;
            try {
                //preparing a JSON object with data
                JSONObject messageObject = prepareJSONObject();

                //parsing JSON object to String
                messageData = ServerManager.prepareJSONDataString(messageObject);
            } catch (JSONException ignored) {
                // A body that cannot be built is never sent; the task returns null straight away.
                return result;
            }

            // The URL is built from fields read here on the worker thread, so the setters must run
            // before execute; for example, componentId "7" and toUserId "42" give
            // CONFIGURATION_NETWORKING + "/7/messages/direct/42".
            if (!this.isCancelled()) {
                //posting message to the server
                ServerResponseModel response = ServerManager.getInstance().postJSONToServer(
                        Constant.CONFIGURATION_NETWORKING + "/" + componentId + "/messages/direct/" + toUserId,
                        messageData, true);

                if (!this.isCancelled() && response != null) {
                    // Only 200 and 201 count as success; any other status leaves result null
                    // without reading the body.
                    if (response.getStatusCode() == 200 || response.getStatusCode() == 201) {
                        try {
                            //parsing message
                            result = JSONParser.parseDirectMessage(response.getBody());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(MessageModel result) {
        super.onPostExecute(result);
        //if there is any callback active, execute it
        if (callback != null) {
            // Runs on the UI thread after doInBackground, so the listener may touch views; it must
            // handle a null result.
            callback.onTaskFinished(result);
        }
    }

    /**
     * Prepares {@link JSONObject} along with params needed to post a text message to the server.
     *
     * @return {@link JSONObject} with all parameters needed to post a text message
     * @throws JSONException if something goes wrong with parsing values to the {@link JSONObject}
     */
    private JSONObject prepareJSONObject() throws JSONException {
        // Sender id comes from the MainUserModel singleton at call time, not from a setter, so the
        // current user must already be loaded.
        JSONObject message = new JSONObject();

        message.put("app_id", Constant.APP_ID);
        message.put("component_id", componentId);
        message.put("from_id", MainUserModel.getInstance().getId());
        message.put("umidok", umidok);
        message.put("text", text);

        return message;
    }
}
