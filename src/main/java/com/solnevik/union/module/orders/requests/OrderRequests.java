/*
 * Wraps order and settlement server calls: each method builds a new HashMap of string form
 * parameters and hands it to HttpApi with the caller's tag, actionname and callback. Results reach
 * the caller only through that callback, since every method returns void. The class has no fields,
 * so one instance can serve any number of calls. Three methods take the address from the caller,
 * and the other three use fixed ApiUrls.OrderApi constants.
 */
package com.solnevik.union.module.orders.requests;

import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.net.HttpApi;
import com.solnevik.union.net.OperationCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单、结算相关的请求
 */
public class OrderRequests {

    /**
     * 我的报名课程列表
     *
     * @param actionname 操作标识
     * @param ordersid   订单id
     * @param unionid    联盟id
     * @param url        请求地址
     */
    public void getMyEnrollCourseList(Object tag, int actionname, String ordersid, String unionid, String url, OperationCallback callback) {
        // The keys here are lowercase ordersid and unionid, while getOrderDetail and
        // queryPayResult send ordersId and unionId. Keys go out as spelled, so keep each method's
        // casing when editing.
        Map<String, String> params = new HashMap<>();
        params.put("ordersid", ordersid);
        params.put("unionid", unionid);
        HttpApi.postFormBasic(tag, actionname, url, params, callback);
    }

    /**
     * 结算中心预览接口
     *
     * @param actionname 操作标识
     * @param ordersid   订单id
     * @param unionid    联盟id
     * @param url        请求地址
     */
    public void getSettlementPreview(Object tag, int actionname, String ordersid, String unionid, String url, OperationCallback callback) {
        // Sends the same two parameters as getMyEnrollCourseList, so the two calls differ only by
        // the url and actionname the caller passes.
        Map<String, String> params = new HashMap<>();
        params.put("ordersid", ordersid);
        params.put("unionid", unionid);
        HttpApi.postFormBasic(tag, actionname, url, params, callback);
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetail(Object tag, int actionname, String orderId, String unionid,OperationCallback callback) {
        // Uses the fixed orderDetailUrl. A null orderId or unionid is put into the map as a null
        // value, which HashMap accepts.
        Map<String, String> params = new HashMap<>();
        params.put("ordersId", orderId);
        params.put("unionId", unionid);
        HttpApi.postFormBasic(tag, actionname, ApiUrls.OrderApi.orderDetailUrl, params, callback);
    }

    /**
     * @param url      请求地址
     * @param strArray List转化成string的json格式
     * **/
    public void submitResult(Object tag, int actionname, String url, String strArray, OperationCallback callback) {
        // The whole strArray goes in as one value under result, so the caller must already have
        // built the JSON string; nothing is encoded here.
        Map<String, String> params = new HashMap<>();
        params.put("result", strArray);
        // Unlike the other calls here, this goes through postFormOrQuery with null and true as
        // extra arguments.
        HttpApi.postFormOrQuery(tag, actionname, url, params, null, true, callback);
    }

    /**
     * 查询支付结果
     */
    public void queryPayResult(Object tag, int actionname, String orderId, String unionid, OperationCallback callback) {
        // Same two keys as getOrderDetail, sent to payFinishUrl instead.
        Map<String, String> params = new HashMap<>();
        params.put("ordersId", orderId);
        params.put("unionId", unionid);
        HttpApi.postFormBasic(tag, actionname, ApiUrls.OrderApi.payFinishUrl, params, callback);
    }

    /***
     *实物商品购买时传值
     */
    public void saveExpressInfo(Object tag, int actionname, String orderId, String trueName, String mobile, String address, OperationCallback callback) {
        // Puts all four values under camelCase keys without checking them for null or empty, so
        // any validation of name, mobile and address has to happen before this call.
        Map<String, String> params = new HashMap<>();
        params.put("ordersId", orderId);
        params.put("trueName", trueName);
        params.put("mobile", mobile);
        params.put("address", address);
        HttpApi.postFormBasic(tag, actionname, ApiUrls.OrderApi.saveExpressUrl, params, callback);
    }
}
