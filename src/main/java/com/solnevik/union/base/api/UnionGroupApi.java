/*
 * Posts a caller-supplied parameter map, signed, to the entry URL, sending the authorization
 * argument as the "group" header.
 */
package com.solnevik.union.base.api;

import com.solnevik.union.net.HttpApi;
import com.solnevik.union.net.OperationCallback;

import java.util.HashMap;
import java.util.Map;

public class UnionGroupApi {

    public void requestWithGroup(Object requestTag, int requestCode, Map<String, String> map, String authorization, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("group", authorization);
        HttpApi.postSignedForm(requestTag, requestCode, ApiUrls.EntryApi.entryUrl, map, header, handler);
    }
}
