package com.solnevik.union.utils;

import com.solnevik.union.database.CacheDbHelper;

import java.util.LinkedList;

/**
 * Runs queued tasks one at a time on a background thread started on demand.
 */
public class SerialTaskRunner {

    private final LinkedList<Runnable> tasks;

    private static SerialTaskRunner instance;

    private static Thread worker;

    private SerialTaskRunner() {
        this.tasks = new LinkedList<>();
    }

    public static SerialTaskRunner getInstance() {
        if (instance == null) {
            // Locks on another class's monitor, so this also contends with any code synchronizing
            // on CacheDbHelper.
            synchronized (CacheDbHelper.class) {
                if (instance == null) {
                    instance = new SerialTaskRunner();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the queue lock while running every task, so enqueue's add is not guarded by it while a
     * drain runs.
     */
    private Runnable drainTask = new Runnable() {
        @Override
        public void run() {
            synchronized (tasks) {
                while (!tasks.isEmpty()) {
                    try {
                        tasks.poll().run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                worker = null;
            }
        }
    };

    public void enqueue(Runnable task) {
        tasks.add(task);
        if (worker == null) {
            worker = new Thread(drainTask);
            worker.start();
        }
    }

}
