/*
 * Shared execution unit for one or more Task3 objects: execute runs once, when the first task
 * starts, and the subclass passes its result through succeed, fail or setProgress to every member
 * task. Results are delivered on a later Handler turn, and only the first of succeed or fail posts
 * a delivery. When the last task leaves, the group cancels itself along with any pending delivery.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskGroup3 {
    private final List<Task3> tasks = new ArrayList<Task3>();
    protected TaskState3 state = TaskState3.INIT;
    protected boolean finished = false;

    protected DelayedRunner timer;

    protected TaskState3 getState() {
        return state;
    }

    protected final void start() {
        if (state == TaskState3.INIT) {
            this.state = TaskState3.RUNNING;
            execute();
        }
    }

    protected abstract void execute();

    protected void cancel() {
        this.state = TaskState3.CANCELED;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    void removeTask(Task3 task) {
        tasks.remove(task);

        if (tasks.isEmpty()) {
            cancel();
        }
    }

    void addTask(Task3 task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    protected void succeed() {
        this.finished = true;
        this.state = TaskState3.SUCCESS;

        if (timer == null) {
            timer = new DelayedRunner();
            timer.post(new Runnable() {
                @Override
                public void run() {
                    // Iterates a copy, because each task's succeed releases it and removes it from
                    // tasks during the loop.
                    List<Task3> copy = new ArrayList<Task3>(tasks);
                    for (Task3 task : copy) {
                        task.succeed();
                    }
                }
            });
        }
    }

    protected void fail(final CodedError error) {
        // Unlike succeed, fail leaves finished false, so isGroupDone reports only success.
        this.state = TaskState3.FAILED;

        if (timer == null) {
            timer = new DelayedRunner();
            timer.post(new Runnable() {
                @Override
                public void run() {
                    List<Task3> copy = new ArrayList<Task3>(tasks);
                    for (Task3 task : copy) {
                        task.fail(error);
                    }
                }
            });
        }
    }

    protected void setProgress(float progress) {
        List<Task3> copy = new ArrayList<Task3>(tasks);
        for (Task3 task : copy) {
            task.setProgress(progress);
        }
    }
}
