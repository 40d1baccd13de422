// Backend stand-in routes for orders, payment signing, coupons and the cart page.
// Signing takes no payment: an order turns paid only through markPaid, which only tests call.
package com.solnevik.union.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.synono.library.methods.desandrsautil.Des;
import com.synono.library.methods.util.EncryptUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(BackendStub b) {
        b.route("POST", "/api/v1/union/Order/getorderpaymentdetail", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            JsonObject order = order(b, user, req.param("ordersId"));
            if (order == null) return BackendStub.a(10002, "订单不存在", null);
            JsonObject detail = view(b, order);
            detail.addProperty("tel", BackendStub.str(order, "mobile"));
            return BackendStub.a(10006, "", detail);
        });
        b.route("POST", "/api/v1/union/Order/saveorderexpressinfo", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            JsonObject order = order(b, user, req.param("ordersId"));
            if (order == null) return BackendStub.a(10002, "订单不存在", null);
            for (String field : new String[]{"trueName", "mobile", "address"}) {
                String value = req.param(field);
                if (value == null || value.trim().isEmpty()) return BackendStub.a(10002, "请填写收货信息", null);
                order.addProperty(field, value.trim());
            }
            return BackendStub.a(10006, "", null);
        });
        b.route("POST", "/api/v1/union/Order/getpayfinishorderinfo", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            JsonObject order = order(b, user, req.param("ordersId"));
            if (order == null) return BackendStub.a(10002, "订单不存在", null);
            if (!order.get("paid").getAsBoolean()) return BackendStub.a(10002, "订单未支付", null);
            JsonObject info = view(b, order);
            info.addProperty("stateTF", order.get("stateTF").getAsInt());
            info.addProperty("tel", BackendStub.str(b.union(), "tel"));
            info.addProperty("unionTel", BackendStub.str(b.union(), "tel"));
            return BackendStub.a(10006, "", info);
        });
        // The sign paths sit on the web domain (P02 builds them with DomainUrls).
        b.route("POST", "/payment/alipay/getalipayappbuildsign", req -> sign(b, req, "alipay"));
        b.route("POST", "/payment/wechat/getwechatappbuildsign", req -> sign(b, req, "wechat"));
        b.route("GET", "/api/v1/union/Course/getcouponlist", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            JsonArray list = new JsonArray();
            for (JsonElement e : BackendStub.array(b.state, "coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("userId").getAsString().equals(BackendStub.str(user, "userId"))) continue;
                JsonObject item = c.deepCopy();
                item.remove("userId");
                item.addProperty("isOverdue", c.get("expiresDate").getAsString().compareTo(today) < 0 ? 1 : 0);
                list.add(item);
            }
            return BackendStub.a(10006, "", list);
        });
        // The cart page: the UnionCart cookie names the cart; a cart is made on the first visit. The
        // page's form adds a class to it.
        b.route("*", "/m/shopping/cart", req -> {
            JsonObject carts = b.state.getAsJsonObject("carts");
            if (carts == null) {
                carts = new JsonObject();
                b.state.add("carts", carts);
            }
            String id = req.cookie("UnionCart");
            boolean fresh = id == null || !carts.has(id);
            if (fresh) {
                id = "cart" + (carts.size() + 1);
                carts.add(id, new JsonArray());
            }
            JsonArray items = carts.getAsJsonArray(id);
            String add = req.param("myClassId");
            if ("POST".equals(req.method) && add != null && shopClass(b, add) != null && !items.contains(new JsonPrimitive(add))) {
                items.add(add);
            }
            StringBuilder page = new StringBuilder("<ul>");
            int total = 0;
            for (JsonElement e : items) {
                JsonObject c = shopClass(b, e.getAsString());
                page.append("<li>").append(c.get("myClassName").getAsString()).append(" ￥").append(c.get("goodPrice").getAsInt()).append("</li>");
                total += c.get("goodPrice").getAsInt();
            }
            page.append("</ul><p>合计 ￥").append(total).append("</p><form method=\"post\" action=\"/m/shopping/cart\">")
                    .append("<input name=\"myClassId\"><button type=\"submit\">加入购物车</button></form>");
            BackendStub.Resp resp = BackendStub.html("购物车", page.toString());
            return fresh ? resp.header("Set-Cookie", "UnionCart=" + id + "; Path=/") : resp;
        });
    }

    /** For tests only: the payment service reports the order paid. */
    public static void markPaid(BackendStub b, String ordersId, String payTypes) {
        for (JsonElement e : BackendStub.array(b.state, "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ordersId").getAsString().equals(ordersId)) {
                o.addProperty("paid", true);
                o.addProperty("payTypes", payTypes);
            }
        }
    }

    /** The user's order of that id, or null. */
    private static JsonObject order(BackendStub b, JsonObject user, String ordersId) {
        for (JsonElement e : BackendStub.array(b.state, "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ordersId").getAsString().equals(ordersId) && o.get("userId").getAsString().equals(BackendStub.str(user, "userId"))) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject shopClass(BackendStub b, String myClassId) {
        for (JsonElement e : BackendStub.array(b.state, "shopClasses")) {
            if (e.getAsJsonObject().get("myClassId").getAsString().equals(myClassId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The order as ShopPayModel and PaySuccessModel read it, its classes joined from shopClasses. */
    private static JsonObject view(BackendStub b, JsonObject order) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"ordersId", "ordersType", "orderMoney", "payMoney", "baoMingTime", "payTypes", "trueName", "address"}) {
            v.add(f, order.get(f));
        }
        v.addProperty("defaultCoursePic", b.state.has("defaultCoursePic") ? b.state.get("defaultCoursePic").getAsString() : "");
        v.add("ordersMyClassList", classes(b, order.getAsJsonArray("myClassIds")));
        return v;
    }

    private static JsonArray classes(BackendStub b, JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject c = shopClass(b, id.getAsString()).deepCopy();
            c.add("lianBaoMyClassList", classes(b, (JsonArray) c.remove("lianBao")));
            list.add(c);
        }
        return list;
    }

    /**
     * The signed order of an unpaid order: Alipay's order string, or WeChat's pay request
     * encrypted the way PayHelper decrypts it. Each signing is reported under "paysign".
     */
    private static BackendStub.Resp sign(BackendStub b, BackendStub.Req req, String type) {
        JsonObject user = b.userOf(req);
        if (user == null) return BackendStub.a(10001, "未登录", null);
        JsonObject order = order(b, user, req.param("ordersId"));
        if (order == null) return BackendStub.a(10002, "订单不存在", null);
        if (order.get("paid").getAsBoolean()) return BackendStub.a(10002, "订单已支付", null);
        String id = order.get("ordersId").getAsString();
        String fee = order.get("payMoney").getAsString();
        JsonObject pay = b.union().getAsJsonObject("paymentBaseInfo");
        EncryptUtil md5 = new EncryptUtil();
        String signed;
        if ("alipay".equals(type)) {
            String content = "partner=\"" + BackendStub.str(pay, "alipay_App_Partner") + "\"&out_trade_no=\"" + id
                    + "\"&subject=\"" + id + "\"&total_fee=\"" + fee + "\"";
            signed = content + "&sign=\"" + md5.getMD5(content) + "\"&sign_type=\"MD5\"";
        } else {
            JsonObject req2 = new JsonObject();
            req2.addProperty("partnerId", BackendStub.str(pay, "wechat_AppMchId"));
            req2.addProperty("prepayId", "wx" + id + Long.toHexString(System.nanoTime()));
            req2.addProperty("package", "Sign=WXPay");
            req2.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
            req2.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            req2.addProperty("sign", md5.getMD5(req2.toString()));
            String key = md5.getMD5("DES_KEY_SEED_PLACEHOLDER").substring(0, 8).toLowerCase();
            signed = new Des().encryptToString(req2.toString(), key.getBytes());
        }
        b.report("paysign", type + ":" + id);
        return BackendStub.a(10006, "", new JsonPrimitive(signed));
    }
}
