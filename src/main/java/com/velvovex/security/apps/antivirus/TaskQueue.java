/*
 * Schedules Tasks in groups, where each inner list holds the Tasks that share one TaskGroup, and
 * runs at most maxConcurrent groups at a time. addTask merges a new Task into a working or waiting
 * group that canMerge accepts, or else queues it as a new waiting group. dispatch moves groups
 * from the front of the waiting list to the working list and starts their Tasks. Each Task keeps a
 * reference to the queue. When a Task finishes, onTaskFinished removes it and posts a dispatch for
 * a later Handler turn.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskQueue {
    private DelayedTask timer;
    private int maxConcurrent;
    private boolean autoDispatch;
    private boolean paused;
    private List<List<Task>> waitingGroups;
    private List<List<Task>> workingGroups;

    public TaskQueue() {
        this(10);
    }

    public TaskQueue(int maxConcurrent) {
        this(maxConcurrent, true);
    }

    public TaskQueue(int maxConcurrent, boolean autoDispatch) {
        this.maxConcurrent = maxConcurrent;
        workingGroups = new ArrayList<List<Task>>(maxConcurrent);
        waitingGroups = new ArrayList<List<Task>>();
        this.autoDispatch = autoDispatch;
    }

    private void dispatchIfAuto() {
        if (autoDispatch) {
            dispatch();
        }
    }

    private boolean removeFromGroups(Task task, List<List<Task>> groups) {
        List<Task> group = null;
        boolean removed = false;
        Iterator<List<Task>> iterator = groups.iterator();
        while (iterator.hasNext()) {
            group = iterator.next();
            if (group.contains(task)) {
                group.remove(task);
                removed = true;
                break;
            }
        }

        if (removed) {
            if (group.isEmpty())
                groups.remove(group);
        }
        return removed;
    }

    /**
     * Compares only with the first Task of each non-empty group and asks the new Task whether it
     * can merge. On a match the Task moves into that TaskGroup and the list index is returned;
     * otherwise -1 is returned.
     */
    private int tryJoinGroup(Task task, List<List<Task>> groups) {
        for (int i = 0; i < groups.size(); i++) {
            List<Task> group = groups.get(i);
            if (group.isEmpty())
                continue;
            Task sample = group.get(0);
            if (task.canMerge(sample)) {
                task.moveToGroup(sample.getGroup());
                group.add(task);
                return i;
            }
        }
        return -1;
    }

    /**
     * Lowering the limit does not stop running groups; it only limits later dispatches.
     */
    public void setMaxConcurrent(int max) {
        if (max != maxConcurrent) {
            maxConcurrent = max;
            dispatchIfAuto();
        }
    }

    public void add(Task task) {
        addTask(task, false);
    }

    public void addTask(Task task, boolean priority) {
        if (task == null) return;

        task.scheduler = this;
        // Joining a working group makes the Task share a running TaskGroup, so it needs no
        // dispatch.
        if (tryJoinGroup(task, workingGroups) >= 0)
            return;

        int index = -1;
        index = tryJoinGroup(task, waitingGroups);

        if (index < 0) {
            index = waitingGroups.size();
            List<Task> list = new ArrayList<Task>();
            list.add(task);
            waitingGroups.add(list);
        }

        // With priority the Task's group, whether new or merged, moves to the front: index 3
        // becomes 0, and index 0 stays where it is.
        if (priority && index != 0) {
            List<Task> group = waitingGroups.remove(index);
            waitingGroups.add(0, group);
        }

        AdLog.logDebug("Wait List:" + waitingGroups.size() + "  Work List:" + workingGroups.size());

        dispatchIfAuto();
    }

    /** Removes the waiting tasks whose tag equals the given one and queues the rest again. */
    public void removeWaitingByTag(Object tag) {
        // Kept Tasks go back through add, so they can merge again, even into a working group, and
        // dispatch may run after each one. Removed Tasks are only dropped, and their cancel is not
        // called.
        List<Task> tmp = new ArrayList<Task>();
        for (Task task : getWaiting()) {
            if ((task.getTag() == null) || !task.getTag().equals(tag)) {
                tmp.add(task);
            }
        }

        waitingGroups.clear();
        for (Task t:tmp) {
            add(t);
        }
    }

    public List<Task> findByTag(Object tag) {
        List<Task> tmp = new ArrayList<Task>();
        for (List<Task> group:workingGroups) {
            for (Task task:group) {
                if ((task.getTag() != null) && task.getTag().equals(tag)) {
                    tmp.add(task);
                }
            }
        }

        for (List<Task> group:waitingGroups) {
            for (Task task:group) {
                if ((task.getTag() != null) && task.getTag().equals(tag)) {
                    tmp.add(task);
                }
            }
        }

        return tmp;
    }

    public void resume() {
        paused = false;
        dispatch();
    }

    public void onTaskFinished(Task task) {
        if (!removeFromGroups(task, workingGroups)) {
            removeFromGroups(task, waitingGroups);
        }

        if (workingGroups.isEmpty() && waitingGroups.isEmpty()) {
            AdLog.logDebug("Task dispatcher becomes empty.");
        }

        // Replacing a pending timer means several finishes within one turn lead to a single
        // dispatch.
        if (timer != null)
            timer.cancel();
        timer = new DelayedTask();

        timer.start(new Runnable() {
            @Override
            public void run() {
                dispatch();
            }
        });
    }

    protected void dispatch() {
        if (paused) return;

        // The limit counts groups, not Tasks: with maxConcurrent 2, one working group and three
        // waiting, one group moves and two stay waiting.
        while (workingGroups.size() < maxConcurrent) {
            if (waitingGroups.size() <= 0) break;

            List<Task> group = waitingGroups.get(0);
            waitingGroups.remove(0);
            workingGroups.add(group);

            ArrayList<Task> list = new ArrayList<Task>(group);
            for (Task task:list) {
                task.start();
                AdLog.logDebug("Start task:" + task);
            }
        }

        AdLog.logDebug("Wait List:" + waitingGroups.size() + "  Work List:" + workingGroups.size());
    }

    public void cancelByTag(Object tag) {
        // findByTag returns a copy, so cancelling, which edits the group lists, does not disturb
        // this loop.
        for (Task task:findByTag(tag)) {
            task.cancel();
        }
    }

    /**
     * Each cancel releases its Task, which calls onTaskFinished on its scheduler. For Tasks
     * scheduled here, that removes the Task and drops the list once it is empty, so both loops
     * end.
     */
    public void cancelAll() {
        waitingGroups.clear();
        while (!workingGroups.isEmpty()) {
            List<Task> group = workingGroups.get(0);
            while (!group.isEmpty()) {
                group.get(0).cancel();
            }
        }
    }

    public void clearWaiting() {
        waitingGroups.clear();
    }

    /**
     * Working and waiting groups both add their task count.
     */
    public int count() {
        int count = 0;
        for (List<Task> group:workingGroups) {
            count += group.size();
        }
        for (List<Task> group:waitingGroups) {
            count += group.size();
        }

        return count;
    }

    public List<Task> getWaiting() {
        List<Task> tks = new ArrayList<Task>();
        for (List<Task> group:waitingGroups) {
            tks.addAll(group);
        }
        return tks;
    }
}
