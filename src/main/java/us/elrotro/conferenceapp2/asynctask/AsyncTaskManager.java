/*
 * Process-wide registry holding one active task per tag. Later tasks for a tag that may wait join
 * that tag's FIFO queue, and the rest are rejected. Each decision is written back into the task
 * through its registered and waiting flags. Deleting an active tag promotes the head of its queue
 * and starts it through onMove.
 */
package us.elrotro.conferenceapp2.asynctask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AsyncTaskManager {
    private Map<String, AsyncTaskInterface> tasks = new HashMap<>();
    private Map<String, LinkedList<AsyncTaskInterface>> queue = new HashMap<>();
    /**
     * Created lazily by initialize or getInstance; initialize returns true only on the call that
     * creates it.
     */
    private static AsyncTaskManager instance = null;

    public static Boolean initialize() {
        Boolean flag = false;
        if (instance == null) {
            instance = new AsyncTaskManager();
            flag = true;
        }
        return flag;
    }

    public static AsyncTaskManager getInstance() {
        if (instance == null) initialize();
        return instance;
    }

    public synchronized boolean addTask(final String tag,
                                        final AsyncTaskInterface task,
                                        final boolean canWait) {
        boolean flag = true;
        if (task == null || tag == null) {
            updateTaskNotRegistered(task);
            flag = false;
        } else {
            // A second task with a taken tag is queued only if it may wait. For example, task B
            // arriving while A holds tag x becomes registered and waiting.
            if (tasks.containsKey(tag)) {
                if (canWait) {
                    flag = addTaskToQueue(tag, task);
                    if (flag) {
                        // Task registered and queued
                        updateTaskQueued(task);
                    } else {
                        // Cannot add to the queue
                        updateTaskNotRegistered(task);
                    }
                } else {
                    // Task already registered, cannot override
                    updateTaskNotRegistered(task);
                    flag = false;
                }
            } else if (!tasks.containsValue(task)) {
                tasks.put(tag, task);
                //Task successfully registered, updating states
                updateTaskRegistered(task);
            } else {
                // Task already in list, cannot add
                updateTaskNotRegistered(task);
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Returns false for a null argument or for a task already in this tag's queue.
     */
    private synchronized boolean addTaskToQueue(String tag, AsyncTaskInterface task) {
        boolean flag = false;
        if (task != null && tag != null) {
            if (queue.get(tag) == null) {
                queue.put(tag, new LinkedList<AsyncTaskInterface>());
            }
            if (queue.get(tag).contains(task)) {
                // Task already queued
                flag = false;
            } else {
                queue.get(tag).add(task);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Dequeues the oldest waiter and drops the emptied list. Since deleteTask has just removed the
     * tag, addTask makes this task the active one and clears its waiting flag.
     */
    private void moveTask(String tag) {
        AsyncTaskInterface task = queue.get(tag).poll();
        if (queue.get(tag).isEmpty()) {
            queue.remove(tag);
        }
        this.addTask(tag, task, true);
    }

    private void updateTaskRegistered(AsyncTaskInterface task) {
        task.setRegistered(true);
        task.setWaiting(false);
    }

    private void updateTaskQueued(AsyncTaskInterface task) {
        task.setRegistered(true);
        task.setWaiting(true);
    }

    private void updateTaskNotRegistered(AsyncTaskInterface task) {
        task.setRegistered(false);
        task.setWaiting(false);
    }

    public boolean isInMainList(String tag) {
        return tasks.get(tag) != null;
    }

    public boolean isInQueue(String tag) {
        return queue.get(tag) != null;
    }

    public synchronized AsyncTaskInterface showTask(String key) {
        return tasks.get(key);
    }

    public synchronized LinkedList<AsyncTaskInterface> showTasksFromQueue(String key) {
        return queue.get(key);
    }

    public synchronized void deleteTask(String tag) {
        tasks.remove(tag);
        if (queue.get(tag) != null) {
            moveTask(tag);
            // Continuing the example, when A is deleted B becomes active, and onMove runs it if
            // executeTask was already called on it.
            tasks.get(tag).onMove();
        }
    }

    public synchronized void deleteTasks() {
        // Clears only the active tasks; queued tasks stay and are not promoted.
        tasks.clear();
    }

    public synchronized void deleteQueue() {
        queue.clear();
    }

    public synchronized int countTasks() {
        return tasks.size();
    }
}
