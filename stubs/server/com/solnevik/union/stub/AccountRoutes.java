// Backend stand-in routes for the account screens: forgotten password, session state,
// study-card page, nickname, password, unread messages, phone binding with SMS codes, and the
// privacy and agreement pages.
package com.solnevik.union.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(BackendStub b) {
        b.union().addProperty("privacyPolicy", b.base + "/m/privacy");
        b.union().addProperty("agreement", b.base + "/m/agreement");
        b.route("GET", "/m/privacy", req -> BackendStub.html("隐私政策", "<h1>隐私政策</h1>"));
        b.route("GET", "/m/agreement", req -> BackendStub.html("用户协议", "<h1>用户协议</h1>"));

        // Forgotten password: name and bound phone prove the account; the new password ends its sessions.
        b.route("GET", "/m/uc/findpwd", req -> findForm(""));
        b.route("POST", "/m/uc/findpwd", req -> {
            String newPwd = req.param("password");
            for (JsonElement e : b.state.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                String phone = BackendStub.str(u, "mobilePhone");
                if (u.get("userName").getAsString().equals(req.param("userName")) && phone != null && !phone.isEmpty()
                        && phone.equals(req.param("mobile")) && newPwd != null && newPwd.length() >= 6) {
                    u.addProperty("password", newPwd);
                    b.sessions.values().removeIf(BackendStub.str(u, "userId")::equals);
                    return BackendStub.html("找回密码", "<script>android.findpwd_Success();</script>");
                }
            }
            return findForm("<p>用户名或手机号不正确</p>");
        });
        b.route("GET", "/api/v1/union/login/getuserloginstate", req ->
                b.userOf(req) == null ? BackendStub.a(10001, "账号已在其他设备登录", null) : BackendStub.a(10006, "", null));
        // Study card: a card of the state that no one has used activates the signed-in user, and the page
        // calls the app's openMyCourse.
        b.route("GET", "/m/usercenter/studyCard", req -> cardForm(""));
        b.route("POST", "/m/usercenter/studyCard", req -> {
            JsonObject user = b.userOf(req);
            for (JsonElement e : BackendStub.array(b.state, "studyCards")) {
                JsonObject card = e.getAsJsonObject();
                if (user != null && card.get("cardNo").getAsString().equals(req.param("cardNo"))
                        && card.get("password").getAsString().equals(req.param("password")) && BackendStub.str(card, "userId").isEmpty()) {
                    card.addProperty("userId", BackendStub.str(user, "userId"));
                    user.addProperty("activeCard", 0);
                    return BackendStub.html("学习卡激活", "<script>android.openMyCourse();</script>");
                }
            }
            return cardForm(user == null ? "<p>请先登录</p>" : "<p>卡号或密码错误，或该卡已使用</p>");
        });

        b.route("POST", "/api/account/setting/setNickName", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            String nick = req.param("nickname");
            if (nick == null || nick.trim().isEmpty()) return BackendStub.a(10002, "昵称不能为空", null);
            user.addProperty("nickName", nick.trim());
            return BackendStub.a(10006, "修改成功", null);
        });
        b.route("GET", "/api/account/setting/updatePwd", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            if (!user.get("password").getAsString().equals(req.param("oldPwd"))) {
                return BackendStub.a(10002, "原密码错误", null);
            }
            user.addProperty("password", req.param("newPwd"));
            return BackendStub.a(10006, "修改成功", null);
        });
        b.route("GET", "/api/v1/union/innermessage/getunreadmsgcount", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            int count = 0;
            for (JsonElement e : BackendStub.array(b.state, "messages")) {
                JsonObject m = e.getAsJsonObject();
                if (BackendStub.str(user, "userId").equals(BackendStub.str(m, "userId")) && m.get("stateTf").getAsInt() == 0) count++;
            }
            return BackendStub.a(10006, "", new com.google.gson.JsonPrimitive(count));
        });

        // Phone binding: a passed captcha gets an SMS code for the phone; the code proves the phone.
        Map<String, String> codes = new ConcurrentHashMap<>();
        Map<String, String> pendingMoves = new ConcurrentHashMap<>();
        b.route("POST", "/api/v1/union/safebind/getmobileidentifycode", req -> {
            if (b.userOf(req) == null) return BackendStub.a(10001, "未登录", null);
            String mobile = req.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) return BackendStub.a(10002, "手机号格式不正确", null);
            // Only checks that each captcha field is present and non-empty; nothing here verifies
            // that the captcha was passed.
            for (String part : new String[]{"captcha_id", "lot_number", "captcha_output", "pass_token", "gen_time"}) {
                String v = req.param("imgscode[" + part + "]");
                if (v == null || v.isEmpty()) return BackendStub.a(10003, "人机验证未通过", null);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes.put(mobile, code);
            // The code goes to the stub's report instead of being sent to the phone by SMS.
            b.report("sms", mobile + ":" + code);
            return BackendStub.a(10006, "验证码已发送", null);
        });
        b.route("GET", "/api/v1/union/safebind/bindmobileorvalidateidentity", req -> {
            JsonObject user = b.userOf(req);
            if (user == null) return BackendStub.a(10001, "未登录", null);
            String userId = BackendStub.str(user, "userId");
            if (!userId.equals(req.param("userId"))) return BackendStub.a(10002, "用户不符", null);
            String flag = req.param("isFlag");
            String mobile = req.param("mobile");
            if ("2".equals(flag)) {
                // Confirms moving a phone that a code proved, after 10069.
                if (mobile == null || !mobile.equals(pendingMoves.remove(userId))) return BackendStub.a(10002, "请先验证手机号", null);
                for (JsonElement e : b.state.getAsJsonArray("users")) {
                    JsonObject other = e.getAsJsonObject();
                    if (mobile.equals(BackendStub.str(other, "mobilePhone"))) {
                        other.addProperty("mobilePhone", "");
                        other.addProperty("isBindPhone", 0);
                    }
                }
                return bind(user, mobile);
            }
            String code = mobile == null ? null : codes.get(mobile);
            if (code == null || !code.equals(req.param("code"))) return BackendStub.a(10002, "验证码错误", null);
            codes.remove(mobile);
            if ("0".equals(flag)) {
                return mobile.equals(BackendStub.str(user, "mobilePhone"))
                        ? BackendStub.a(10006, "验证成功", null) : BackendStub.a(10002, "不是当前绑定的手机号", null);
            }
            for (JsonElement e : b.state.getAsJsonArray("users")) {
                JsonObject other = e.getAsJsonObject();
                if (other != user && mobile.equals(BackendStub.str(other, "mobilePhone"))) {
                    pendingMoves.put(userId, mobile);
                    return BackendStub.a(10069, "该手机号已绑定其他账号", null);
                }
            }
            return bind(user, mobile);
        });
    }

    private static BackendStub.Resp bind(JsonObject user, String mobile) {
        user.addProperty("mobilePhone", mobile);
        user.addProperty("isBindPhone", 1);
        return BackendStub.a(10006, "绑定成功", null);
    }

    private static BackendStub.Resp cardForm(String error) {
        return BackendStub.html("学习卡激活", "<h1>学习卡激活</h1>" + error + "<form method=\"post\" action=\"/m/usercenter/studyCard\">"
                + "<input name=\"cardNo\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">激活</button></form>");
    }

    private static BackendStub.Resp findForm(String error) {
        return BackendStub.html("找回密码", error + "<form method=\"post\" action=\"/m/uc/findpwd\">"
                + "<input name=\"userName\"><input name=\"mobile\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">提交</button></form>");
    }
}
