package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class AutopilotTaskGroup.
 */
public abstract class AutopilotTaskGroup {

    /**
     * All tasks that share this group's execution; addTask keeps out null entries and duplicates.
     */
    private final List<AutopilotTask> tasks = new ArrayList<>();

    /**
     * The state.
     */
    protected AutopilotTaskState state = AutopilotTaskState.INIT;

    /**
     * Gets the state.
     *
     * @return the state
     */
    protected AutopilotTaskState getState() {
        return this.state;
    }

    /**
     * Flag indicate whether the group finishes execution - Whenever
     * succeed() is invoked, the done flag is true.
     */
    protected boolean done = false;

    protected HandlerTimer timer;

    /**
     * Execute the group.
     */
    protected abstract void execute();

    /**
     * Start execution.
     */
    protected final void start() {
        // execute() runs only on the first start from INIT.
        if (state == AutopilotTaskState.INIT) {
            this.state = AutopilotTaskState.RUNNING;
            execute();
        }
    }

    protected void cancel() {
        this.state = AutopilotTaskState.CANCELED;
        if (timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * When the last task leaves, the group is cancelled and its timer stopped, so pending
     * callbacks do not run.
     */
    void removeTask(AutopilotTask t) {
        tasks.remove(t);
        if (tasks != null && tasks.isEmpty()) {
            cancel();
        }
    }

    void addTask(AutopilotTask t) {
        if (t != null) {
            if (!tasks.contains(t)) {
                tasks.add(t);
            }
        }
    }

    /**
     * Invoke all success callbacks of all associated tasks.
     */
    protected void succeed() {
        // Callbacks are posted, so they run after succeed() returns. Only the first of succeed()
        // or fail() schedules callbacks; later calls only change state.
        done = true;
        this.state = AutopilotTaskState.SUCCESS;
        if (this.timer == null) {
            this.timer = new HandlerTimer();
            this.timer.schedule(new Runnable() {
                @Override
                public void run() {
                    // Iterates a copy because each onSuccess() detaches its task and removes it
                    // from tasks.
                    List<AutopilotTask> taskcopy = new ArrayList<>(tasks);
                    for (AutopilotTask t : taskcopy) {
                        if (t != null) {
                            t.onSuccess();
                        }
                    }
                }
            });

        }
    }

    /**
     * Invoke all error callbacks of all associated tasks.
     *
     * @param e the e
     */
    protected void fail(final TaskError e) {
        this.state = AutopilotTaskState.FAILED;
        if (this.timer == null) {
            this.timer = new HandlerTimer();
            this.timer.schedule(new Runnable() {
                @Override
                public void run() {
                    List<AutopilotTask> taskcopy = new ArrayList<>(tasks);
                    for (AutopilotTask t : taskcopy) {
                        if (t != null) {
                            t.onFailure(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Invoke progress callbacks of all associated tasks
     *
     * @param progress
     */
    protected void notifyProgress(float progress) {
        // Unlike success and failure, progress is delivered synchronously on the caller's thread.
        List<AutopilotTask> taskcopy = new ArrayList<>(tasks);
        for (AutopilotTask t : taskcopy) {
            if (t != null) {
                t.onProgress(progress);
            }
        }
    }
}
