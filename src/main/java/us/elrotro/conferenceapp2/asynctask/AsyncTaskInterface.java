/*
 * Contract the task manager uses to read and set a task's state flags, add finish listeners,
 * cancel it, and start it once dequeued.
 */
package us.elrotro.conferenceapp2.asynctask;

public interface AsyncTaskInterface {
    boolean isFinished();

    boolean isRegistered();

    boolean executeWhenFinished(AsyncTaskListener ati);

    void cancelTask();

    void onMove();

    boolean isWaiting();

    void setWaiting(boolean isWaiting);

    void setRegistered(boolean isRegistered);

    boolean isRunning();

    void setRunning(boolean isRunning);

    void setFinished(boolean isFinished);
}
