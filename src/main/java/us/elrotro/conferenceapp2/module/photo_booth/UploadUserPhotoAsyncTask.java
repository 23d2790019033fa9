/*
 * Uploads the image at fileUrl to the photo_booth path under the configured upload address and
 * hands the parsed PhotoBoothObject to a listener. setFileUrl must be called before the task runs,
 * and the listener arrives as the first execute argument. Cancellation, a null response, any
 * status other than 200 or 201, or unparseable JSON all end with null passed to the listener.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class UploadUserPhotoAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, PhotoBoothObject>
{
    public static final String  TAG             = UploadUserPhotoAsyncTask.class.getName();

    /**
     * Taken from the first execute argument in doInBackground; when it is null, onPostExecute
     * reports to nobody.
     */
    private AsyncTaskListener   callback        = null;

    /**
     * Path of the image to send; read in doInBackground, so it must be set before execution.
     */
    String fileUrl;

    public UploadUserPhotoAsyncTask()
    {
        super(TAG);
    }

    public UploadUserPhotoAsyncTask(boolean isRegistrable)
    {
        super(TAG, isRegistrable);
    }

    public UploadUserPhotoAsyncTask(boolean isRegistrable,boolean canWait)
    {
        super(TAG, isRegistrable, canWait);
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl)
    {
        this.fileUrl = fileUrl;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected PhotoBoothObject doInBackground(AsyncTaskListener... params)
    {
        // Starts null and stays null on every failure path.
        PhotoBoothObject photoBoothObject = null;
        if (params != null)
        {
            callback = params[0];
        }

        // Cancellation is checked before the request and again after it, so a task cancelled
        // during the upload parses nothing.
        if (!isCancelled())
        {
            ServerResponseModel response =
                    ServerManager.getInstance().postImageToServer(Constant.CONFIGURATION_UPLOAD +
                            "/photo_booth",null,fileUrl);
            if (!isCancelled() && (response != null) &&
                    ((response.getStatusCode() == 201)
                            || (response.getStatusCode() == 200)))
            {
                // A JSONException is swallowed, leaving the result null.
                try
                {
                    photoBoothObject = JSONParser.parseUserPhotoUpload(response.getBody());
                }
                catch (JSONException e)
                {

                }
            }
        }
        return photoBoothObject;
    }

    @Override
    protected void onProgressUpdate(String... values)
    {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(PhotoBoothObject photoBoothObject)
    {
        // The base class runs first; the listener then receives the result, which may be null.
        super.onPostExecute(photoBoothObject);
        if (callback != null)
            callback.onTaskFinished(photoBoothObject);
    }
}
