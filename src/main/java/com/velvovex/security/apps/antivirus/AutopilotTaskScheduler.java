package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class AutopilotTaskScheduler.
 */
public class AutopilotTaskScheduler {
    /**
     * Limits how many batches run at once, not how many tasks.
     */
    private static final int DEFAULT_CAPACITY = 10;

    // number of tasks that can be executed at a time
    private int maxWork;

    // wait list in which each element is a list of tasks that can be executed in the same thread.
    private List<List<AutopilotTask>> waitList;

    // task queue which is being executed
    private List<List<AutopilotTask>> workList;

    private boolean autoDispatch;

    private boolean paused;

    private HandlerTimer dispatchTimer;

    public AutopilotTaskScheduler() {
        this(DEFAULT_CAPACITY);
    }

    public AutopilotTaskScheduler(int concurrency) {
        this(concurrency, true);
    }

    public AutopilotTaskScheduler(int concurrency, boolean autodispatch) {
        this.maxWork = concurrency;
        workList = new ArrayList<>(concurrency);
        waitList = new ArrayList<>();
        this.autoDispatch = autodispatch;
    }

    public int getMaxWork() {
        return maxWork;
    }

    /**
     * Raising the limit starts waiting batches at once when auto-dispatch is on. Lowering it never
     * stops running batches.
     */
    public void setMaxWork(int maxWork) {
        if (maxWork != this.maxWork) {
            this.maxWork = maxWork;
            dispatchIfEnabled();
        }
    }

    public void enqueue(AutopilotTask task) {
        enqueueWithPriority(task, false);
    }

    public void enqueueWithPriority(AutopilotTask task, boolean shouldTakePriority) {
        if (task == null) {
            return;
        }
        // Set before matching so that a later finish or cancel reaches this scheduler.
        task.scheduler = this;

        // Check the work list to see if the task have a partner to be
        // performed in the same thread.
        int index1 = findCompatibleIndex(task, workList);
        // The task was appended to a running batch and took that batch's group and state, so
        // nothing needs dispatching.
        if (index1 >= 0) {
            return;
        }
        // Check the wait list to see if the task has compatible partner.
        index1 = findCompatibleIndex(task, waitList);

        // No partner was found, so the task starts a new single-task batch at the tail.
        if (index1 < 0) {
            index1 = waitList.size();
            List<AutopilotTask> list = new ArrayList<>();
            list.add(task);
            waitList.add(list);
        }
        // Priority moves the batch to the front. For example, the batch at index 3 goes to 0 and
        // batches 0 to 2 shift to 1 to 3.
        if (shouldTakePriority && index1 != 0) {
            List<AutopilotTask> list1 = waitList.remove(index1);
            waitList.add(0, list1);
        }
        AutopilotLog.logDebug("Wait List:" + waitList.size() + "  Work List:"
                + workList.size());
        dispatchIfEnabled();
    }

    public void pause() {
        paused = true;
    }

    /**
     * Dispatches even when auto-dispatch is off.
     */
    public void resume() {
        paused = false;
        dispatch();
    }

    private void dispatchIfEnabled() {
        if (autoDispatch) {
            dispatch();
        }
    }

    protected void dispatch() {
        if (paused) {
            return;
        }
        // Check number of tasks being executed.
        while (workList.size() < maxWork && waitList.size() > 0) {
            // Pick the first group of tasks and execute them.
            List<AutopilotTask> tasks = waitList.get(0);
            waitList.remove(0);
            workList.add(tasks);
            // Execute tasks.
            List<AutopilotTask> taskCopy = new ArrayList<>(tasks);
            for (AutopilotTask t : taskCopy) {
                t.start();
                AutopilotLog.logDebug("Start task:" + t);
            }
        }
        AutopilotLog.logDebug("Wait List:" + waitList.size() + "  Work List:"
                + workList.size());
    }

    /**
     * Removes the task from the first batch that holds it. An emptied batch is dropped, which
     * frees a work slot.
     */
    private boolean removeFrom(AutopilotTask task, List<List<AutopilotTask>> dispatchedList) {
        boolean found = false;
        List<AutopilotTask> tasks = null;

        for (List<AutopilotTask> list : dispatchedList) {
            if (list.contains(task)) {
                found = true;
                tasks = list;
                list.remove(task);
                break;
            }
        }
        if (found && tasks.isEmpty()) {
            dispatchedList.remove(tasks);
        }

        return found;
    }

    // Find the index of list of tasks that can be performed with task t in the
    // same thread.
    private int findCompatibleIndex(AutopilotTask t,
                                    List<List<AutopilotTask>> dispatchedList) {
        // Only the first task of each batch is compared, and the first match wins. A match moves t
        // into that batch's group as a side effect.
        for (int i = 0; i < dispatchedList.size(); i++) {
            List<AutopilotTask> list = dispatchedList.get(i);
            if (!list.isEmpty()) {
                AutopilotTask t1 = list.get(0);
                if (t.canShareWith(t1)) {
                    t.changeGroup(t1.getGroup());
                    list.add(t);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Invoked whenever a task finishes its execution.
     *
     * @param task the task.
     */
    public void onTaskFinished(AutopilotTask task) {
        // Remove the task from the work list.
        if (!removeFrom(task, workList)) {
            // A task cancelled before dispatch is still in the wait list.
            removeFrom(task, waitList);
        }
        if (workList.isEmpty() && waitList.isEmpty()) {
            AutopilotLog.logDebug("Task dispatcher becomes empty.");
        }
        // The next dispatch is posted rather than run inline, because this runs inside the
        // finishing task's detach. Finishes that arrive before it runs leave a single pending
        // dispatch. The post happens whether or not auto-dispatch is on.
        if (dispatchTimer != null) {
            dispatchTimer.cancel();
        }
        dispatchTimer = new HandlerTimer();
        dispatchTimer.schedule(new Runnable() {

            @Override
            public void run() {
                dispatch();

            }
        });
    }

    /**
     * Cancel all tasks of queue.
     */
    public void cancelAll() {
        // Waiting tasks are dropped without being cancelled and get no callback. The inner loop
        // relies on cancel() removing each task through onTaskFinished, and an emptied batch
        // leaving workList.
        waitList.clear();
        while (!workList.isEmpty()) {
            List<AutopilotTask> list = workList.get(0);
            while (!list.isEmpty()) {
                list.get(0).cancel();
            }
        }
    }

    /**
     * Clear tasks in the wait list.
     */
    public void clearWaiting() {
        waitList.clear();
    }

    /**
     * Gets the task count.
     *
     * @return the task count
     */
    public int getTaskCount() {
        int count = 0;
        for (List<AutopilotTask> list : workList) {
            count += list.size();
        }
        for (List<AutopilotTask> list : waitList) {
            count += list.size();
        }
        return count;
    }

    /**
     * Tasks with a null tag never match, and equals is called on each task's own tag.
     */
    public boolean containsTag(Object tag) {
        for (List<AutopilotTask> list : workList) {
            for (AutopilotTask t : list) {
                if (t.getTag() != null
                        && t.getTag().equals(tag)) {
                    return true;
                }
            }
        }

        for (List<AutopilotTask> list : waitList) {
            for (AutopilotTask t : list) {
                if (t.getTag() != null
                        && t.getTag().equals(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<AutopilotTask> findByTag(Object tag) {
        List<AutopilotTask> tasks = new ArrayList<>();
        for (List<AutopilotTask> list : workList) {
            for (AutopilotTask t : list) {
                if (t.getTag() != null
                        && t.getTag().equals(tag)) {
                    tasks.add(t);
                }
            }
        }

        for (List<AutopilotTask> list : waitList) {
            for (AutopilotTask t : list) {
                if (t.getTag() != null
                        && t.getTag().equals(tag)) {
                    tasks.add(t);
                }
            }
        }
        return tasks;
    }

    public void cancelByTag(Object tag) {
        // Matches are collected first, because each cancel removes the task from the lists being
        // searched.
        List<AutopilotTask> tasks = findByTag(tag);
        for (AutopilotTask t : tasks){
            t.cancel();
        }

    }

}
