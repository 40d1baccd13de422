/*
 * Callback interface taking a single RspListBean through onAskInfoLoaded.
 */
package com.solnevik.union.answerquestion.listener;

import com.solnevik.union.module.newanswerquestion.entitys.RspListBean;

public interface AskInfoListener {
    void onAskInfoLoaded(RspListBean entity);
}
