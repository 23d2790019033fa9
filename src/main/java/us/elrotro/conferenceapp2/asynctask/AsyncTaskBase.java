package us.elrotro.conferenceapp2.asynctask;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask that registers under a tag in AsyncTaskManager, optionally waits behind a running task
 * with the same tag, and notifies listeners when it finishes.
 */
public abstract class AsyncTaskBase<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> implements AsyncTaskInterface {
    private boolean isRegistrable = true;
    private boolean isRegistered;
    private boolean canWait = false;
    private boolean isWaiting = false;
    private boolean isReady = false;
    private boolean isRunning = false;
    private boolean isFinished = false;
    private String tag;
    private Params[] params;

    private List<AsyncTaskListener> onPreExecuteTasks;
    private List<AsyncTaskListener> onPostExecuteTasks = new ArrayList<>();
    private List<AsyncTaskListener> doProgressUpdateTasks;

    /*Constructors*/

    /**
     * @param tag Tag under which the task is registered
     */
    public AsyncTaskBase(String tag) {
        this.tag = tag;
        // canWait is still false here, so a second task with a tag already in use is rejected
        // rather than queued. register() creates the manager through getInstance(), so the
        // initialize() call below finds it already set.
        register();
        AsyncTaskManager.initialize();
    }

    /**
     * @param tag           Tag under which the task is registered
     * @param isRegistrable Whether the task is registered in the manager
     */
    public AsyncTaskBase(String tag, boolean isRegistrable) {
        this.tag = tag;
        setRegistrable(isRegistrable);
        if (isRegistrable) register();
    }

    /**
     * @param tag           Tag under which the task is registered
     * @param isRegistrable Whether the task is registered in the manager
     * @param canWait       Whether the task can wait for another task with the same tag
     */
    public AsyncTaskBase(String tag, boolean isRegistrable, boolean canWait) {
        this.tag = tag;
        setRegistrable(isRegistrable);
        // canWait must be set before register(), which passes it to the manager.
        setCanWait(canWait);
        if (isRegistrable) register();
    }

    public interface TaskListener {
        /**
         * Returns interface when task is finished
         */
        void onTaskFinished();
    }

    /**
     * <p/>
     * Run on the UI thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    @Override
    protected void onPreExecute() {
        setRunning(true);
        super.onPreExecute();
    }

    /**
     * <p/>
     * Can use UI thread at this point.
     *
     * @param values The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
    }

    /**
     * <p/>
     * Run on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     * <p/>
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(Result result) {
        // Notify all listeners
        for (AsyncTaskListener task : onPostExecuteTasks) {
            // Listeners run before isRunning and isFinished change, so a listener still sees the
            // task as running and unfinished.
            task.onTaskFinished(result);
        }

        super.onPostExecute(result);
        setRunning(false);
        setFinished(true);
        // Unregistering lets the manager start the next queued task with the same tag.
        if (isRegistered()) {
            unregister();
        }
    }

    /**
     * <p/>
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.</p>
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected abstract Result doInBackground(Params... params);

    /**
     * Executes the task unless it is waiting in the queue
     *
     * @param params Task's parameters
     */
    public void executeTask(Params... params) {
        // Ready and params are kept even when waiting, so onMove can start the task later with the
        // same params.
        setReady(true);
        this.params = params;
        // A queued task does not run here; the manager starts it through onMove once the task
        // ahead of it is deleted.
        if (!isWaiting()) {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.params);
        }
    }

    /**
     * When is moved from queue to tasks pool, the task is executed
     */
    @Override
    public void onMove() {
        // A task moved before executeTask was called does not start here; it is no longer waiting,
        // so a later executeTask runs it at once.
        if (isReady()) {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    /**
     * Can be called to interrupt task
     */
    @Override
    public void cancelTask() {
        // A cancelled AsyncTask skips onPostExecute, so listeners are not notified. Deleting the
        // tag still promotes the next queued task.
        cancel(true);
        if (isRegistered()) {
            AsyncTaskManager.getInstance().deleteTask(tag);
        }
    }

    protected void register() {
        AsyncTaskManager.getInstance().addTask(tag, this, canWait());
    }

    protected void unregister() {
        AsyncTaskManager.getInstance().deleteTask(tag);
    }

    /*Getters and setters*/

    /**
     * Adds a listener to be called after on post execute
     *
     * @param ati - Interface to be executed after on post execute
     * @return boolean <code>true</code> if added, <code>false</code> if the task is already finished
     */
    @Override
    public boolean executeWhenFinished(AsyncTaskListener ati) {

        // Listeners only fire from onPostExecute, so a late listener gets false instead of a call.
        if (isFinished()) {
            return false;
        } else {
            onPostExecuteTasks.add(ati);
            return true;
        }
    }

    /**
     * Returns true if task can be registered
     *
     * @return boolean
     */
    public final boolean isRegistrable() {
        return isRegistrable;
    }

    private void setRegistrable(boolean isRegistrable) {
        this.isRegistrable = isRegistrable;
    }

    /**
     * Returns true if task is registered
     *
     * @return boolean
     */
    @Override
    public final boolean isRegistered() {
        return isRegistered;
    }

    /**
     * Sets state of task
     *
     * @param isRegistered - Boolean
     */
    @Override
    public final void setRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    /**
     * Returns true if task can be waited when other task with same tag is running
     *
     * @return boolean
     */
    public final boolean canWait() {
        return canWait;
    }

    /**
     * Sets if task can be waited
     *
     * @param canWait - Boolean
     */
    public final void setCanWait(boolean canWait) {
        this.canWait = canWait;
    }

    /**
     * Returns true if task is waiting for other task to finish
     *
     * @return boolean
     */
    @Override
    public final boolean isWaiting() {
        return isWaiting;
    }

    /**
     * Sets if task is waiting for other task to finish
     *
     * @param isWaiting - Boolean
     */
    @Override
    public final void setWaiting(boolean isWaiting) {
        this.isWaiting = isWaiting;
    }

    /**
     * Returns true if task prepared to execute
     *
     * @return boolean
     */
    public final boolean isReady() {
        return isReady;
    }

    /**
     * Sets if task is ready to execute
     *
     * @param isReady - Boolean
     */
    public final void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    @Override
    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }
}
