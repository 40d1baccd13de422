package com.solnevik.union.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.activity.NewHomeActivity;
import com.solnevik.union.module.orders.P02_OrderPaymentActivity;
import com.solnevik.union.module.orders.P03_PaymentSuccessReminderActivity;
import com.solnevik.union.stub.BackendStub;
import com.solnevik.union.stub.OrderRoutes;
import com.solnevik.union.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webjs.JsBridge;

/** Pay for an order from a web page's startPayment, and the payment result. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {

    @After
    public void unpaidAgain() {
        PayTask.setTestResult(null);
    }

    /** Signs student1 in and lets the home page's script call startPayment for the order. */
    static Activity openPayment(String ordersId) throws Exception {
        return startPayment(CartAndCouponsTest.signedInHome(), ordersId);
    }

    static Activity startPayment(Activity home, String ordersId) throws Exception {
        WebView web = AppDriver.webView(home);
        ((JsBridge) shadowOf(web).getJavascriptInterface("android")).startPayment("{\"ordersid\":\"" + ordersId + "\"}");
        return AppDriver.run(home, 1500);
    }

    /** What WeChat sends back to the app after a payment: its SDK's message to WXPayEntryActivity. */
    static void weChatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
    }

    static JsonObject order(String ordersId) {
        for (JsonElement e : AppDriver.backend().state.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("ordersId").getAsString().equals(ordersId)) return e.getAsJsonObject();
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void payingWithoutAWalletLeavesTheOrderUnpaid() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity pay = openPayment("A2026001");
        assertEquals(P02_OrderPaymentActivity.class, pay.getClass());
        assertEquals("订单号：A2026001", text(pay, R.id.p02_order_no));
        assertEquals("¥680", text(pay, R.id.p02_pay_money));
        assertEquals("2027初级会计职称 精讲班\n经济法基础 习题班", text(pay, R.id.p02_class_names));
        assertEquals(View.GONE, pay.findViewById(R.id.p02_express_layout).getVisibility());

        // WeChat is chosen first: the order is signed, but there is no WeChat app to pay with.
        pay.findViewById(R.id.p02_pay_button).performClick();
        pay = AppDriver.run(pay, 1000);
        assertTrue(b.reports("paysign").contains("wechat:A2026001"));
        assertEquals(pay.getString(R.string.errcode_app02), AppDriver.toast());

        // Alipay answers unpaid.
        ((RadioButton) pay.findViewById(R.id.p02_pay_alipay)).setChecked(true);
        pay.findViewById(R.id.p02_pay_button).performClick();
        pay = AppDriver.run(pay, 1000);
        assertTrue(b.reports("paysign").contains("alipay:A2026001"));
        assertEquals(pay.getString(R.string.errcode_deny), AppDriver.toast());
        assertEquals(P02_OrderPaymentActivity.class, pay.getClass());
        assertFalse(order("A2026001").get("paid").getAsBoolean());
    }

    @Test
    public void weChatResultsComeBackThroughTheBroadcastAndOnlyThePaidStateCounts() throws Exception {
        Activity pay = openPayment("A2026001");
        weChatAnswers(-2);
        Activity entry = AppDriver.run(pay, 1000);
        assertEquals(WXPayEntryActivity.class, entry.getClass());
        assertTrue(entry.isFinishing());
        assertFalse(pay.isFinishing());
        assertEquals(pay.getString(R.string.errcode_cancel), AppDriver.toast());

        // WeChat says paid, and so does Alipay, but the backend has no payment: the result page
        // shows no order.
        weChatAnswers(0);
        Activity result = AppDriver.run(pay, 1500);
        assertEquals(P03_PaymentSuccessReminderActivity.class, result.getClass());
        assertEquals(View.VISIBLE, result.findViewById(R.id.commonfailview).getVisibility());
        assertFalse(order("A2026001").get("paid").getAsBoolean());
    }

    @Test
    public void anAlipayPaidAnswerStillNeedsTheBackendsPayment() throws Exception {
        Activity pay = openPayment("A2026001");
        PayTask.setTestResult("9000");
        ((RadioButton) pay.findViewById(R.id.p02_pay_alipay)).setChecked(true);
        pay.findViewById(R.id.p02_pay_button).performClick();
        Activity result = AppDriver.run(pay, 1500);
        assertEquals(P03_PaymentSuccessReminderActivity.class, result.getClass());
        assertEquals(View.VISIBLE, result.findViewById(R.id.commonfailview).getVisibility());
    }

    @Test
    public void anOrderWithBooksSavesTheDeliveryAddressFirst() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity pay = openPayment("A2026002");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.p02_express_layout).getVisibility());
        pay.findViewById(R.id.p02_pay_button).performClick();
        pay = AppDriver.run(pay, 500);
        assertEquals("请填写收货信息", AppDriver.toast());
        assertFalse(b.reports("paysign").contains("wechat:A2026002"));

        ((EditText) pay.findViewById(R.id.p02_true_name)).setText("张三");
        ((EditText) pay.findViewById(R.id.p02_mobile)).setText("13800001001");
        ((EditText) pay.findViewById(R.id.p02_address)).setText("北京市海淀区1号");
        pay.findViewById(R.id.p02_pay_button).performClick();
        pay = AppDriver.run(pay, 1000);
        assertEquals("北京市海淀区1号", order("A2026002").get("address").getAsString());
        assertTrue(b.reports("paysign").contains("wechat:A2026002"));
    }

    @Test
    public void aPaidOrderShowsItsClassesAndTheButtonCallsTheUnion() throws Exception {
        Activity pay = openPayment("A2026004");
        // The payment service tells the backend, then WeChat tells the app.
        OrderRoutes.markPaid(AppDriver.backend(), "A2026004", "wechat");
        weChatAnswers(0);
        Activity result = AppDriver.run(pay, 1500);
        assertEquals(P03_PaymentSuccessReminderActivity.class, result.getClass());
        assertEquals("订单号：A2026004", text(result, R.id.orderTextView));
        ListView classes = result.findViewById(R.id.nr17_courselistview);
        assertEquals(2, classes.getAdapter().getCount());
        View row = classes.getAdapter().getView(1, null, classes);
        assertEquals("经济法基础 习题班", ((TextView) row.findViewById(R.id.p01_item_name)).getText().toString());

        // The button dials the union's phone, once the app may call.
        TextView button = result.findViewById(R.id.button_start);
        assertEquals("联系客服 4000000000", button.getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        button.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        button.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        result.onBackPressed();
        assertEquals(NewHomeActivity.class, AppDriver.run(result, 500).getClass());
    }

    @Test
    public void aPaidOrderWhoseClassPictureFailsTriesTheDefaultPicture() throws Exception {
        BackendStub b = AppDriver.backend();
        JsonObject shopClass = b.state.getAsJsonArray("shopClasses").get(0).getAsJsonObject();
        shopClass.addProperty("coursePic", b.base + "/files/none.png");
        b.state.addProperty("defaultCoursePic", b.base + "/files/splash.png");
        try {
            Activity pay = openPayment("A2026004");
            OrderRoutes.markPaid(b, "A2026004", "wechat");
            weChatAnswers(0);
            Activity result = AppDriver.run(pay, 4000);
            assertEquals(P03_PaymentSuccessReminderActivity.class, result.getClass());
            assertFalse(result.isFinishing());
        } finally {
            shopClass.addProperty("coursePic", "");
            b.state.remove("defaultCoursePic");
        }
    }

    @Test
    public void refusedOrdersAreNotPaid() throws Exception {
        Activity home = CartAndCouponsTest.signedInHome();
        // Another user's order: nothing to show.
        Activity pay = startPayment(home, "A2026003");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.commonfailview).getVisibility());
        pay.finish();

        // A paid order is not signed again.
        OrderRoutes.markPaid(AppDriver.backend(), "A2026004", "wechat");
        pay = startPayment(home, "A2026004");
        pay.findViewById(R.id.p02_pay_button).performClick();
        AppDriver.run(pay, 1000);
        assertEquals("订单已支付", AppDriver.toast());
    }

    @Test
    public void webPageAlipayLinksLoadTheReturnPageOnlyWhenPaid() throws Exception {
        Activity home = CartAndCouponsTest.signedInHome();
        WebView web = AppDriver.webView(home);
        String returnUrl = AppDriver.backend().base + "/m/payment/alipay/alipayappreturn?ordersid=A2026001";
        String link = "https://mclient.alipay.com/cashier/mobilepay.htm?return_url=" + java.net.URLEncoder.encode(returnUrl, "UTF-8");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        AppDriver.run(home, 300);
        assertNotEquals(returnUrl, shadowOf(web).getLastLoadedUrl());

        PayTask.setTestResult("9000");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        AppDriver.run(home, 300);
        assertEquals(returnUrl, shadowOf(web).getLastLoadedUrl());
    }
}
