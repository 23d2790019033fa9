package us.elrotro.conferenceapp2.asynctask;

/**
 * Called from onPostExecute with the task's result; cancelled tasks never call it.
 */
public interface AsyncTaskListener {
    /**
     * @param result - Object - returned object
     */
    void onTaskFinished(Object result);
}
