package com.velvovex.security.apps.antivirus;

/**
 * The Class AutopilotTask.
 */
public abstract class AutopilotTask {

    /**
     * The state.
     */
    protected AutopilotTaskState state = AutopilotTaskState.INIT;

    // The callback.
    private TaskCallback callback;

    /**
     * The group.
     */
    protected AutopilotTaskGroup group;

    // Assigned scheduler.
    AutopilotTaskScheduler scheduler;

    private TaskMatcher matcher;

    private HandlerTimer timeout;

    private Object tag;

    /**
     * Registers this task with its group at once, so the group must be non-null. One group can
     * hold several tasks that the scheduler batches together.
     */
    protected AutopilotTask(AutopilotTaskGroup group) {
        this.group = group;
        this.group.addTask(this);
    }

    protected AutopilotTaskGroup getGroup() {
        return group;
    }

    /**
     * Gets the state.
     *
     * @return the state
     */
    public AutopilotTaskState getState() {
        return state;
    }

    /**
     * Set the callback that will be invoked when task finishes the execution.
     *
     * @param cb Callback
     */
    public void setCallback(TaskCallback cb) {
        this.callback = cb;
    }

    /**
     * Returns true if the task belongs to succeed group.
     *
     * @return
     */
    public boolean isGroupDone() {
        return group.done;
    }

    /**
     * Start task.
     */
    public void start() {
        // Only the first start() from INIT does anything. The group's start() is also guarded by
        // state, so a shared group executes only once.
        if (state == AutopilotTaskState.INIT) {
            state = AutopilotTaskState.RUNNING;
            group.start();
        }
    }

    // Clear the callback, group, scheduler.
    private void detach() {
        callback = null;
        group.removeTask(this);
        if (scheduler != null) {
            scheduler.onTaskFinished(this);
        }
        if (timeout != null) {
            timeout.cancel();
        }
    }

    /**
     * Cancel task.
     */
    public void cancel() {
        state = AutopilotTaskState.CANCELED;
        detach();
    }

    /**
     * Sets the data.
     *
     * @param v the new data
     */
    public void setTag(Object v) {
        this.tag = v;
    }

    /**
     * Gets the data.
     *
     * @return the data
     */
    public Object getTag() {
        return this.tag;
    }

    /**
     * Returns true the task and object obj can be performed in the same thread.
     *
     * @param obj
     * @return
     */
    public boolean canShareWith(AutopilotTask obj) {
        // By default no task shares work. Subclasses return true to join the batch and group of a
        // compatible task.
        return false;
    }

    // Change the associated group of the task in order to perform with other
    // tasks.
    void changeGroup(AutopilotTaskGroup group) {
        // Leave the old group first; if this was its only task, that group is cancelled. Copying
        // the new group's state makes a task that joins a running group RUNNING, so start() will
        // not restart it.
        this.group.removeTask(this);
        this.group = group;
        this.state = this.group.getState();
        this.group.addTask(this);
    }

    /**
     * Invoked if task executes successfully.
     */
    protected void onSuccess() {
        state = AutopilotTaskState.SUCCESS;
        if (callback != null) {
            callback.onSuccess();
        }
        detach();
    }

    /**
     * Invoked if task executes unsuccessfully.
     *
     * @param e the e
     */
    protected void onFailure(TaskError e) {
        state = AutopilotTaskState.FAILED;
        if (callback != null) {
            callback.onFailure(e);
        }
        detach();
    }

    protected void onProgress(float progress) {

    }

    public void startTimeout(int ms) {
        if (timeout != null) {
            timeout.cancel();
        }
        timeout = new HandlerTimer();
        timeout.scheduleAfter(new Runnable() {

            @Override
            public void run() {
                // A timeout is reported as an ordinary failure with code 408, which also detaches
                // the task.
                AutopilotTask.this.onFailure(new TaskError(408, "executeTimeError"));
            }
        }, ms);
    }

    /**
     * Match rule
     *
     */
    public interface TaskMatcher {
        boolean matches(AutopilotTask task);
    }
}
