/*
 * Wraps a ThreadPoolExecutor that is built lazily and rebuilt whenever the current one has been
 * shut down or terminated. Each of remove, submit and execute first calls ensureExecutor and then
 * hands the task to the pool. The pool queues work in a LinkedBlockingDeque with no capacity
 * limit. Because of that, ThreadPoolExecutor never starts threads beyond corePoolSize, so
 * maxPoolSize has no practical effect.
 */
package com.solnevik.union.executor;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maxPoolSize;

    public TaskExecutor(int corePoolSize, int maxPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
    }

    private void ensureExecutor() {
        // The check is repeated inside the lock so that two threads arriving together build only
        // one pool. The lock is the class object, so it is shared by every TaskExecutor instance.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            synchronized (TaskExecutor.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    // The keep-alive time only releases threads above corePoolSize.
                    long keepAliveTime = 3000;
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    //无限的大小
                    BlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    // DiscardPolicy drops a rejected task without throwing. A Future returned by
                    // submit for such a task never completes.
                    RejectedExecutionHandler handler =  new ThreadPoolExecutor.DiscardPolicy();
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                            timeUnit, workQueue, threadFactory, handler);
                }
            }
        }
    }

    public void remove(Runnable taskRunnable) {
        ensureExecutor();
        executor.remove(taskRunnable);
    }

    public Future submit(Runnable task) {
        ensureExecutor();
        return executor.submit(task);
    }

    public void execute(Runnable task) {
        ensureExecutor();
        executor.execute(task);
    }
}
