/*
 * Callback receiving an int code, an id string and a result string.
 */
package com.solnevik.union.answerquestion.listener;

public interface ActionResultListener {
    /**
     * 操作后的回调
     */
    void onResult(int code, String id,String result);
}
