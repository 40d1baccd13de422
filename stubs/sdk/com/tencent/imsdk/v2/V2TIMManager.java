// Stand-in for the Tencent IM SDK (native, and the served version lacks called members): an
// in-process IM with no server. Login checks nothing; groups and their members live in this
// process; a group text message goes to the sender's send callback and then to every message
// listener, as a message of the group. Callbacks run on the main thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    // The stand-in's error codes; 10013 (already a member) is the one the app tells apart.
    static final int ERR_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NO_SERVER = 6010;
    static final int ERR_NOT_MEMBER = 10007;
    static final int ERR_ALREADY_MEMBER = 10013;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    /** Group id to the users in it. */
    private final Map<String, Set<String>> groups = new HashMap<>();
    private V2TIMSDKListener sdkListener;
    private int sdkAppID;
    private String loginUser;
    private String nickName;
    private long nextMsgID;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    void post(Runnable runnable) {
        main.post(runnable);
    }

    /** Connects to the in-process IM: the listener hears connecting, then connected. */
    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, final V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        this.sdkAppID = sdkAppID;
        sdkListener = listener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnecting();
                    listener.onConnectSuccess();
                }
            });
        }
        return true;
    }

    public synchronized void unInitSDK() {
        logoutNow();
        sdkAppID = 0;
        sdkListener = null;
    }

    public void login(final String userID, String userSig, final V2TIMCallback callback) {
        final boolean ok;
        synchronized (this) {
            ok = sdkAppID > 0;
            if (ok) {
                if (loginUser != null && !loginUser.equals(userID)) {
                    logoutNow();
                }
                loginUser = userID;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERR_NOT_INITIALIZED, "sdk not initialized");
                }
            }
        });
    }

    public void logout(final V2TIMCallback callback) {
        logoutNow();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Leaves every group and forgets the user. */
    private synchronized void logoutNow() {
        // Logout ends group membership here; with the Tencent SDK, membership stays on the server.
        for (Set<String> members : groups.values()) {
            members.remove(loginUser);
        }
        loginUser = null;
        nickName = null;
    }

    public synchronized int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    synchronized int memberCount(String groupID) {
        Set<String> members = groups.get(groupID);
        return members == null ? 0 : members.size();
    }

    public void joinGroup(String groupID, String message, final V2TIMCallback callback) {
        final int code;
        synchronized (this) {
            Set<String> members = groups.get(groupID);
            // A group that does not exist is created here; the Tencent SDK fails such a join.
            if (members == null) {
                members = new HashSet<>();
                groups.put(groupID, members);
            }
            code = loginUser == null ? ERR_NOT_LOGGED_IN : members.add(loginUser) ? 0 : ERR_ALREADY_MEMBER;
        }
        reply(callback, code, code == ERR_ALREADY_MEMBER ? "already a group member" : "not logged in");
    }

    public void quitGroup(String groupID, final V2TIMCallback callback) {
        final int code;
        synchronized (this) {
            Set<String> members = groups.get(groupID);
            code = loginUser == null ? ERR_NOT_LOGGED_IN : members != null && members.remove(loginUser) ? 0 : ERR_NOT_MEMBER;
        }
        reply(callback, code, code == ERR_NOT_MEMBER ? "not a group member" : "not logged in");
    }

    private void reply(final V2TIMCallback callback, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /** Sends a text to a group the user is in; returns the message id (null when it can't be sent). */
    public String sendGroupTextMessage(String text, String groupID, int priority, final V2TIMValueCallback<V2TIMMessage> callback) {
        final V2TIMMessage message;
        final int code;
        synchronized (this) {
            Set<String> members = groups.get(groupID);
            code = loginUser == null ? ERR_NOT_LOGGED_IN : members == null || !members.contains(loginUser) ? ERR_NOT_MEMBER : 0;
            message = code != 0 ? null
                    : new V2TIMMessage(loginUser + "-" + System.currentTimeMillis() + "-" + (++nextMsgID), groupID, loginUser, nickName, null, text);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    if (callback != null) {
                        callback.onError(code, code == ERR_NOT_MEMBER ? "not a group member" : "not logged in");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
                // The sender's own listeners hear the message too, which the Tencent SDK does not
                // do for messages sent from this device.
                for (V2TIMAdvancedMsgListener listener : MESSAGE_MANAGER.listeners) {
                    listener.onRecvNewMessage(message);
                }
            }
        });
        return message == null ? null : message.getMsgID();
    }

    public void setSelfInfo(final V2TIMUserFullInfo info, final V2TIMCallback callback) {
        final int code;
        final V2TIMSDKListener listener;
        synchronized (this) {
            code = loginUser == null ? ERR_NOT_LOGGED_IN : 0;
            if (code == 0) {
                nickName = info.getNickName();
            }
            listener = sdkListener;
        }
        reply(callback, code, "not logged in");
        if (code == 0 && listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSelfInfoUpdated(info);
                }
            });
        }
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null && !groupListeners.contains(listener)) {
            // Listeners added here are never called; the Tencent SDK reports member and group
            // changes to them.
            groupListeners.add(listener);
        }
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }
}
