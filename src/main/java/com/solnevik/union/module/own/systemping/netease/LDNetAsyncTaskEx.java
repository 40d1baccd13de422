/*
 * Runs one background computation on a thread pool the subclass supplies, and delivers progress,
 * result or cancellation through a shared Handler, in the style of an AsyncTask. execute moves the
 * status from PENDING to RUNNING, calls onPreExecute on the calling thread, stores the params in
 * the worker and hands the FutureTask to the executor. When the future completes, done posts
 * either a cancel or a finish message. The handler then calls onCancelled, or calls onPostExecute
 * and sets FINISHED.
 */
package com.solnevik.union.module.own.systemping.netease;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class LDNetAsyncTaskEx<Params, Progress, Result> {

    public static enum Status {
        PENDING, RUNNING, FINISHED,
    }

    private static final int MESSAGE_FINISH = 0x01;
    private static final int MESSAGE_PROGRESS = 0x02;
    private static final int MESSAGE_CANCEL = 0x03;
    /**
     * One static Handler serves every task. It is created with no Looper argument, so it is bound
     * to the Looper of the thread that first initializes this class, and all callbacks run there.
     */
    private static final MessageHandler messageHandler = new MessageHandler();

    private static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {

            // A finished task carries its single result at index 0
            TaskResult taskResult = (TaskResult) (message.obj);
            switch (message.what) {
                case MESSAGE_FINISH:
                    taskResult.task.finish(taskResult.data[0]);
                    break;
                case MESSAGE_PROGRESS:
                    taskResult.task.onProgressUpdate(taskResult.data);
                    break;
                case MESSAGE_CANCEL:
                    // Cancel messages carry a null data array, so only the task field is read.
                    taskResult.task.onCancelled();
            }
        }
    }

    private volatile Status status = Status.PENDING;

    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override
        public Result call() throws Exception {
            // Runs on an executor thread with the params that execute stored before submitting.
            return doInBackground2(params);
        }
    };

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            Result result = null;
            try {
                // get() does not block here, because done runs only after completion. An interrupt
                // or any other Throwable leaves result null and still posts a finish. A failure
                // inside doInBackground2 is rethrown as a RuntimeException on the worker thread
                // and posts nothing.
                result = get();
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                // Cancellation posts only a cancel message and returns, so status is never moved
                // to FINISHED. The cast makes data itself null rather than a one-element array
                // holding null.
                messageHandler.obtainMessage(MESSAGE_CANCEL, new TaskResult<Result>(LDNetAsyncTaskEx.this, (Result[]) null))
                        .sendToTarget();
                return;
            } catch (Throwable t) {
            }

            messageHandler.obtainMessage(MESSAGE_FINISH, new TaskResult<Result>(LDNetAsyncTaskEx.this, result))
                    .sendToTarget();
        }
    };

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    protected void finish(Result result) {
        // A task cancelled after its result was computed still reaches onPostExecute, but with
        // null.
        onPostExecute(isCancelled() ? null : result);
        status = Status.FINISHED;
    }

    public final LDNetAsyncTaskEx<Params, Progress, Result> execute(Params... params) {
        // A task runs at most once: a second call throws whether the status is RUNNING or
        // FINISHED.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = Status.RUNNING;

        onPreExecute();

        worker.params = params;
        ThreadPoolExecutor executor = getExecutor();
        if (null != executor) {
            executor.execute(future);
        } else {
            // With no executor, nothing is submitted and null is returned, but status stays
            // RUNNING, so any later execute call throws.
            return null;
        }
        return this;
    }

    protected final void publishProgress(Progress... values) {
        // May be called from doInBackground2; the values are posted to the handler and delivered
        // to onProgressUpdate on its thread.
        messageHandler.obtainMessage(MESSAGE_PROGRESS, new TaskResult<Progress>(this, values)).sendToTarget();
    }

    protected abstract ThreadPoolExecutor getExecutor();

    protected abstract Result doInBackground2(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class TaskResult<Data> {
        final LDNetAsyncTaskEx task;
        final Data[] data;

        /**
         * Varargs wraps a single result into a one-element array, which the finish branch reads at
         * index 0.
         */
        TaskResult(LDNetAsyncTaskEx task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
