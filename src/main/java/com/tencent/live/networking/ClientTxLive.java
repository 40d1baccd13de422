/*
 * Issues signed HTTP requests for live-stream data through HttpApi.getSignedParams, one method per
 * endpoint. Each method builds a parameter map and a header map, adding the stored user's Java
 * token as the "token" header only when a user exists and the token is non-empty. The tag,
 * actionId and callback are passed straight through, so the caller can match the response to its
 * request.
 */
package com.tencent.live.networking;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.entitys.User;
import com.solnevik.union.net.HttpApi;
import com.solnevik.union.net.OperationCallback;

import java.util.HashMap;
import java.util.Map;

public class ClientTxLive {

    /**
     * 获取直播信息
     */
    public void getLiveInfo(Object tag, Context activity, int actionId, String liveId, String unionId, OperationCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        // The caller-supplied union id is sent as the unioncode parameter, unlike
        // getUnionLiveInfo, which puts it in a header.
        map.put("unioncode", unionId);
        Map<String, String> headMap = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user != null && !TextUtils.isEmpty(user.getJavaToken())) {
            headMap.put("token", user.getJavaToken());
        }
        HttpApi.getSignedParams(tag, actionId, ApiUrls.LiveApi.liveInfoUrl, map, headMap, callback);
    }


    /**
     * 获取联盟下直播标识
     */
    public void getUnionLiveInfo(Object tag, Activity activity, int actionId, OperationCallback callback) {
        // This request sends no parameters; the union code goes in the headers instead, taken from
        // the stored union info and omitted when none is stored.
        HashMap<String, String> map = new HashMap<>();

        Map<String, String> headMap = new HashMap<>();
        AppHelper appHelper = AppHelper.getInstance();
        User user = appHelper.getUser(activity);
        if (user != null && !TextUtils.isEmpty(user.getJavaToken())) {
            headMap.put("token", user.getJavaToken());
        }
        UnionInfo unionInfo = appHelper.getUnionInfo(activity);
        if (unionInfo != null) {
            headMap.put("unioncode", unionInfo.getUnionId());
        }
        HttpApi.getSignedParams(tag, actionId, ApiUrls.LiveApi.liveUnionInfoUrl, map, headMap, callback);
    }


    /**
     * 添加直播间用户获取token
     */
    public void getUserAddLiveToken(Object tag, Context activity, int actionId, String liveId, String unionId, OperationCallback callback) {
        Map<String, String> map = new HashMap<>();
        // Same parameters and token header as getLiveInfo; only the target URL differs.
        map.put("liveId", liveId);
        map.put("unioncode", unionId);
        Map<String, String> headMap = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user != null && !TextUtils.isEmpty(user.getJavaToken())) {
            headMap.put("token", user.getJavaToken());
        }
        HttpApi.getSignedParams(tag, actionId, ApiUrls.LiveApi.signUserUrl, map, headMap, callback);
    }

    /**
     * 获取手卡数据
     */
    public void getLiveHandoutList(Object tag, Activity activity, int actionId, String liveId, OperationCallback callback) {
        Map<String, String> map = new HashMap<>();
        // Only the live id is sent; no union code is included for the handout list.
        map.put("liveId", liveId);
        Map<String, String> headMap = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user != null && !TextUtils.isEmpty(user.getJavaToken())) {
            headMap.put("token", user.getJavaToken());
        }
        HttpApi.getSignedParams(tag, actionId, ApiUrls.LiveApi.wordListUrl, map, headMap, callback);
    }

}
