/*
 * Interface for reporting an operation, identified by an int code, at start, on success or service
 * error (each with an android Message), and at finish.
 */
package com.solnevik.union.net;

import android.os.Message;

public interface OperationCallback {

    void onStart(int operationCode);

    void operationWin(int operationCode, Message msg);

    void serviceExceptionError(int operationCode, Message msg);

    void onFinish(int operationCode);

}
