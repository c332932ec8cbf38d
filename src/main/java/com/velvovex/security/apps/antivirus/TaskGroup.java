/*
 * The shared unit of work behind one or more Tasks. Outcomes reach a snapshot of the children on a
 * later Handler turn through timer. Only the first succeed or fail is delivered, because later
 * calls find timer already set.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskGroup {
    private final List<Task> children = new ArrayList<Task>();
    protected LoadState state = LoadState.INIT;
    protected DelayedTask timer;
    protected boolean finished = false;

    protected LoadState getState() {
        return state;
    }

    protected void notifyProgress(float progress) {
        ArrayList<Task> list = new ArrayList<Task>(children);
        for (Task task:list) {
            task.onProgress(progress);
        }
    }

    void removeChild(Task task) {
        children.remove(task);
        if (children.isEmpty()) {
            // This also runs after a normal finish, once the last child has been released, so
            // subclasses stop their work here.
            onCancel();
        }
    }

    protected void fail(final CodedError error) {
        state = LoadState.FAILED;
        if (timer == null) {
            timer = new DelayedTask();
            timer.start(new Runnable() {
                @Override
                public void run() {
                    // A copy is iterated because each Task.fail releases its Task, which removes
                    // it from children.
                    ArrayList<Task> list = new ArrayList<Task>(children);
                    for (Task task:list) {
                        task.fail(error);
                    }
                }
            });
        }
    }

    protected final void start() {
        if (state == LoadState.INIT) {
            state = LoadState.RUNNING;
            onStart();
        }
    }

    void addChild(Task task) {
        if (!children.contains(task)) {
            children.add(task);
        }
    }

    protected abstract void onStart();

    protected void onCancel() {
        state = LoadState.CANCELED;
        // Cancelling timer drops an outcome that was posted but not yet delivered.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void succeed() {
        finished = true;
        state = LoadState.SUCCESS;
        if (timer == null) {
            timer = new DelayedTask();
            timer.start(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Task> list = new ArrayList<Task>(children);
                    for (Task task:list) {
                        task.succeed();
                    }
                }
            });
        }
    }
}
