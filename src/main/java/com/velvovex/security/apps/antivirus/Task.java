/*
 * A client handle on a shared TaskGroup, where several Tasks can attach to one group and each gets
 * its progress and outcome. start starts the group once. succeed and fail set the state, notify
 * the listener and then release the Task, while cancel only sets the state and releases. Releasing
 * detaches the Task from its group and tells its TaskQueue, which dispatches more work.
 */
package com.velvovex.security.apps.antivirus;

public abstract class Task {
    protected LoadState state = LoadState.INIT;
    protected TaskGroup group;
    private DelayedTask timer;
    private Object tag;
    TaskQueue scheduler;
    private TaskListener listener;

    protected Task(TaskGroup group) {
        this.group = group;
        this.group.addChild(this);
    }

    private void release() {
        listener = null;
        group.removeChild(this);
        if (scheduler != null) {
            scheduler.onTaskFinished(this);
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    protected TaskGroup getGroup() {
        return group;
    }

    protected void onProgress(float progress) {}

    void moveToGroup(TaskGroup group) {
        // If this was the old group's only child, removeChild cancels that group. The copied state
        // means a Task joining a running group is already RUNNING, so start does nothing for it.
        this.group.removeChild(this);

        this.group = group;
        this.state = this.group.getState();
        this.group.addChild(this);
    }

    protected void fail(CodedError error) {
        state = LoadState.FAILED;
        if (listener != null) {
            listener.onFailure(error);
        }
        release();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean canMerge(Task other) {
        return false;
    };

    public void start() {
        if (state == LoadState.INIT) {
            state = LoadState.RUNNING;
            group.start();
        }
    }

    public void cancel() {
        state = LoadState.CANCELED;
        release();
    }

    public Object getTag() {
        return tag;
    }

    protected void succeed() {
        state = LoadState.SUCCESS;
        if (listener != null) {
            listener.onSuccess();
        }
        release();
    }

    public TaskQueue getScheduler() {
        return scheduler;
    }
}
