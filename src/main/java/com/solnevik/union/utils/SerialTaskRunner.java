/*
 * Runs submitted Runnables one at a time, in the order they were submitted, on a background thread
 * that exists only while the queue has work. enqueue adds to a shared list and starts a worker
 * when none is running. The worker drains the list, and when it finds the list empty it clears the
 * static worker field under the same lock. A task added after that therefore starts a new thread.
 */
package com.solnevik.union.utils;

import com.solnevik.union.database.CacheDbHelper;

import java.util.LinkedList;

public class SerialTaskRunner {

    private final LinkedList<Runnable> tasks;

    private static SerialTaskRunner instance;

    private static Thread worker;

    private SerialTaskRunner() {
        this.tasks = new LinkedList<>();
    }

    public static SerialTaskRunner getInstance() {
        if (instance == null) {
            // The lock taken here is the CacheDbHelper class, so creation competes with any code
            // that synchronizes on that class.
            synchronized (CacheDbHelper.class) {
                if (instance == null) {
                    instance = new SerialTaskRunner();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the queue lock only to take the next task or to clear worker once the queue is empty,
     * so enqueue never waits for a running task.
     */
    private Runnable drainTask = new Runnable() {
        @Override
        public void run() {
            while (true) {
                Runnable task;
                synchronized (tasks) {
                    task = tasks.poll();
                    if (task == null) {
                        worker = null;
                        return;
                    }
                }
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void enqueue(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
            if (worker == null) {
                worker = new Thread(drainTask);
                worker.start();
            }
        }
    }

}
