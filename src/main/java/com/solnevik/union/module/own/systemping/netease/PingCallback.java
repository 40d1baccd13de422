/*
 * Receives output strings through onOutput and a closing string through onFinish.
 */
package com.solnevik.union.module.own.systemping.netease;

public interface PingCallback {
    void onOutput(String paramString);

    void onFinish(String paramString);
}
