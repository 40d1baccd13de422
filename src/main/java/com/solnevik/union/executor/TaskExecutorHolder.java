/*
 * Lazily creates one shared TaskExecutor with three core and three maximum threads, using a double
 * check under the holder's class lock.
 */
package com.solnevik.union.executor;

public class TaskExecutorHolder {
    private static TaskExecutor taskExecutor;

    public static TaskExecutor getTaskExecutor() {
        if (taskExecutor == null) {
            synchronized (TaskExecutorHolder.class) {
                if (taskExecutor == null) {
                    taskExecutor = new TaskExecutor(3, 3);
                }
            }
        }
        return taskExecutor;
    }
}
