/*
 * Limits how many task groups run at once. Each inner list holds tasks that share a TaskGroup3.
 * enqueue merges a new task into a compatible working or waiting group, or else appends a new
 * waiting group. dispatch moves groups from the head of the waiting list to the working list, up
 * to maxWorking, and starts their tasks. Tasks report back through onTaskFinished, which removes
 * them and posts a later dispatch to fill the freed slots.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue3 {
    /**
     * The default limit counts groups, not tasks: ten working groups.
     */
    private static final int DEFAULT_CAPACITY = 10;

    private boolean autoDispatch;
    private boolean paused;
    private int maxWorking;
    private DelayedRunner delayTimer;
    private List<List<Task3>> workingGroups;
    private List<List<Task3>> waitingGroups;

    public TaskQueue3() {
        this(DEFAULT_CAPACITY);
    }

    public TaskQueue3(int capacity) {
        this(capacity, true);
    }

    public TaskQueue3(int capacity, boolean autoDispatch) {
        this.maxWorking = capacity;
        this.workingGroups = new ArrayList<List<Task3>>(capacity);
        this.waitingGroups = new ArrayList<List<Task3>>();
        this.autoDispatch = autoDispatch;
    }

    public int getMaxWorking() {
        return maxWorking;
    }

    public void setMaxWorking(int maxWorking) {
        if (maxWorking != this.maxWorking) {
            this.maxWorking = maxWorking;
            scheduleDispatch();
        }
    }

    public void add(Task3 task) {
        enqueue(task, false);
    }

    public void enqueue(Task3 task, boolean front) {
        if (task == null) {
            return;
        }

        // Set before any lookup, so the task reports to this queue when it is released.
        task.queue = this;

        // A task merged into a working group takes on that group's state and is not started again
        // here.
        if (findCompatibleGroup(task, this.workingGroups) >= 0) {
            // merged into a working group, nothing more to do
            return;
        }

        int group = findCompatibleGroup(task, this.waitingGroups);
        // With no compatible waiting group, a new single-task group is appended at the end, so
        // group is its index.
        if (group < 0) {
            // not found, create a new group
            group = waitingGroups.size();
            List<Task3> g = new ArrayList<Task3>();
            g.add(task);
            waitingGroups.add(g);
        }

        // front moves the task's group, whether new or merged, to the head so it is dispatched
        // next; a match at index 3 is removed and reinserted at 0.
        if (front && group != 0) {
            List<Task3> g = waitingGroups.remove(group);
            group = 0;
            waitingGroups.add(group, g);
        }

        BaseLog.debug("Wait List:"+waitingGroups.size()+"  Work List:"+workingGroups.size());

        scheduleDispatch();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        dispatch();
    }

    private void scheduleDispatch() {
        // Without autoDispatch, groups wait until resume or the dispatch posted by a finished task
        // runs dispatch.
        if (autoDispatch) {
            dispatch();
        }
    }

    protected void dispatch() {
        if (paused) {
            return;
        }

        // A maxWorking of 0 or less leaves every group waiting.
        while (workingGroups.size() < maxWorking && waitingGroups.size() > 0) {
            List<Task3> g = waitingGroups.get(0);
            waitingGroups.remove(0);
            workingGroups.add(g);
            // The copy keeps the loop steady if tasks leave the group while they start.
            List<Task3> copy = new ArrayList<Task3>(g);
            for (Task3 task : copy) {
                task.start();
                BaseLog.debug("Start task:" + task);
            }
        }
        BaseLog.debug("Wait List:"+waitingGroups.size()+"  Work List:"+workingGroups.size());
    }

    private boolean removeFromGroups(Task3 t, List<List<Task3>> groups) {
        boolean found = false;
        List<Task3> g = null;

        for (List<Task3> group : groups) {
            if (group.contains(t)) {
                group.remove(t);
                found = true;
                g = group;
                break;
            }
        }

        // An emptied group is dropped, which frees its working slot for dispatch.
        if (found && g.isEmpty()) {
            groups.remove(g);
        }

        return found;
    }

    /**
     * Compares only with each group's first task. On a match, the task is moved into that task's
     * TaskGroup3 and appended, and the index is returned; otherwise the result is -1.
     */
    private int findCompatibleGroup(Task3 task, List<List<Task3>> groups) {
        for (int i = 0; i < groups.size(); i++) {
            List<Task3> g = groups.get(i);
            if (!g.isEmpty()) {
                Task3 t = g.get(0);
                if (task.canMerge(t)) {
                    task.setGroup(t.getGroup());
                    g.add(task);
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Called from Task3 release; working groups are searched first, then waiting ones.
     */
    public void onTaskFinished(Task3 task) {
        if (!removeFromGroups(task, workingGroups)) {
            removeFromGroups(task, waitingGroups);
        }

        if (workingGroups.isEmpty() && waitingGroups.isEmpty()) {
            BaseLog.debug("Task dispatcher becomes empty.");
        }

        // A dispatch still pending is replaced, so tasks that finish before the post runs lead to
        // a single dispatch.
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        delayTimer = new DelayedRunner();
        delayTimer.post(new Runnable() {
            @Override
            public void run() {
                dispatch();
            }
        });
    }

    /**
     * Waiting groups are dropped without cancelling their tasks, and working tasks are cancelled
     * one by one. Both loops advance only because each cancel, through release and onTaskFinished,
     * removes the task and then its emptied group.
     */
    public void cancelAll() {
        waitingGroups.clear();
        while (!workingGroups.isEmpty()) {
            List<Task3> group = workingGroups.get(0);
            while (!group.isEmpty()) {
                Task3 task = group.get(0);
                task.cancel();
            }
        }
    }

    public void clearWaiting() {
        waitingGroups.clear();
    }

    public int getTaskCount() {
        int count = 0;
        for (List<Task3> g : workingGroups) {
            count += g.size();
        }
        for (List<Task3> g : waitingGroups) {
            count += g.size();
        }
        return count;
    }

    public boolean hasTaskWithTag(Object tag) {
        for (List<Task3> g : workingGroups) {
            for (Task3 t : g) {
                // Tasks with a null tag never match, even when tag is null.
                if (t.getTag() != null && t.getTag().equals(tag)) {
                    return true;
                }
            }
        }

        for (List<Task3> g : waitingGroups) {
            for (Task3 t : g) {
                if (t.getTag() != null && t.getTag().equals(tag)) {
                    return true;
                }
            }
        }

        return false;
    }

    public List<Task3> getTasksWithTag(Object tag) {
        List<Task3> tasks = new ArrayList<Task3>();

        for (List<Task3> g : workingGroups) {
            for (Task3 t : g) {
                if (t.getTag() != null && t.getTag().equals(tag)) {
                    tasks.add(t);
                }
            }
        }

        for (List<Task3> g : waitingGroups) {
            for (Task3 t : g) {
                if (t.getTag() != null && t.getTag().equals(tag)) {
                    tasks.add(t);
                }
            }
        }

        return tasks;
    }

    public void cancelTasksWithTag(Object tag) {
        // The tasks are collected into a separate list first, since each cancel removes a task
        // from the groups being searched.
        List<Task3> tasks = getTasksWithTag(tag);
        for (Task3 t : tasks) {
            t.cancel();
        }
    }
}
