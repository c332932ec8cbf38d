/*
 * Base class for queued work that belongs to a TaskGroup3; the group runs the shared execute step
 * and reports the outcome to each task it holds. A task joins its group on construction and starts
 * the group on start. On success, failure, cancel or timeout it releases itself: it drops its
 * listener, leaves the group, tells its TaskQueue3 and stops its timeout.
 */
package com.velvovex.security.apps.antivirus;

import java.net.HttpURLConnection;

public abstract class Task3 {
    public interface TaskMatcher {
        public boolean matches(Task3 task);
    }

    private Object tag;
    private DelayedRunner timeout;
    private TaskMatcher filter;
    private TaskListener2 listener;

    protected TaskGroup3 group;
    protected TaskState3 state = TaskState3.INIT;

    TaskQueue3 queue;

    protected Task3(TaskGroup3 group) {
        this.group = group;
        this.group.addTask(this);
    }

    protected TaskGroup3 getGroup() {
        return group;
    }

    public TaskState3 getState() {
        return state;
    }

    public boolean isGroupDone() {
        return group.finished;
    }

    public void setListener(TaskListener2 listener) {
        this.listener = listener;
    }

    public void start() {
        // Only the first start from INIT has any effect, and the group itself executes once
        // however many of its tasks start.
        if (state == TaskState3.INIT) {
            this.state = TaskState3.RUNNING;
            group.start();
        }
    }

    private void release() {
        // Because the listener is cleared here, later succeed or fail calls on a released task
        // notify nobody.
        listener = null;
        // Leaving may cancel the group, since a group with no tasks left cancels itself.
        group.removeTask(this);

        if (queue != null) {
            queue.onTaskFinished(this);
        }

        if (timeout != null) {
            timeout.cancel();
        }
    }

    public void cancel() {
        this.state = TaskState3.CANCELED;
        release();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Returning false keeps each task in its own group; a subclass that returns true lets
     * TaskQueue3 attach it to a queued task's group.
     */
    public boolean canMerge(Task3 other) {
        return false;
    }

    /**
     * Used by TaskQueue3 when merging: the task moves into another group and takes on that group's
     * state, so a task that joins a running group is already RUNNING and its start does nothing.
     */
    void setGroup(TaskGroup3 group) {
        this.group.removeTask(this);
        this.group = group;
        this.state = this.group.getState();
        this.group.addTask(this);
    }

    protected void succeed() {
        this.state = TaskState3.SUCCESS;
        if (listener != null) {
            listener.onSuccess();
        }

        release();
    }

    protected void fail(CodedError error) {
        this.state = TaskState3.FAILED;
        if (listener != null) {
            listener.onFailure(error);
        }

        release();
    }

    protected void setProgress(final float progress) {
        // Hook for subclasses; does nothing by default.
    }

    /**
     * Replaces any earlier timeout. After time milliseconds the task fails with an
     * HTTP_CLIENT_TIMEOUT CodedError, unless release has cancelled the timer first.
     */
    public void setTimeout(int time) {
        if (timeout != null) {
            timeout.cancel();
        }

        timeout = new DelayedRunner();
        timeout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Task3.this.fail(new CodedError(HttpURLConnection.HTTP_CLIENT_TIMEOUT,"executeTimeError"));
            }
        }, time);
    }


}
