package com.solnevik.union.module.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.module.orders.entitys.ShopPayModel;
import com.solnevik.union.module.orders.requests.OrderRequests;
import com.solnevik.union.net.HttpApi;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.DomainUrls;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.LoadingDialog;
import com.solnevik.union.wxapi.PayHelper;
import com.solnevik.union.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pays the order that a web page hands over through JsBridge.startPayment ("orderNo"): shows the
 * order detail, lets the user pick WeChat or Alipay and passes the server-signed order to
 * PayHelper. Only a successful result from WeChat (broadcast) or Alipay ("9000") opens the success
 * page, which reads the order state from the server.
 */
public class P02_OrderPaymentActivity extends BaseActivity implements View.OnClickListener {

    // Same union id as P03_PaymentSuccessReminderActivity sends.
    private static final String UNION_ID = "36524";
    /**
     * Codes that tag each request in its callbacks; the detail code comes back through onNotify on
     * retry.
     */
    private static final int CODE_DETAIL = 1;
    private static final int CODE_EXPRESS = 2;
    private static final int CODE_SIGN = 3;

    private String orderNo;
    private ShopPayModel payModel;
    private View expressLayout;
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText addressEdit;
    private RadioButton weChatButton;
    private LoadingDialog loadingDialog;

    /**
     * WeChat's result arrives as a broadcast; errCode 0 is success, and any other value or a
     * missing extra (-1) shows the error.
     */
    private final BroadcastReceiver weChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int errCode = intent.getIntExtra("errCode", -1);
            if (errCode == 0) {
                openSuccessPage();
            } else {
                String errStr = intent.getStringExtra("errStr");
                ToastUtils.showIconToast(activity, TextUtils.isEmpty(errStr) ? getString(R.string.errcode_unknown) : errStr, R.drawable.icon_warning);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p02_order_payment);
        showTitleText("订单支付", R.color.title_head, R.color.title_text_black);
        showBackIcon(R.drawable.btn_arrow_grey_left);

        orderNo = getIntent().getStringExtra("orderNo");
        expressLayout = findViewById(R.id.p02_express_layout);
        nameEdit = (EditText) findViewById(R.id.p02_true_name);
        mobileEdit = (EditText) findViewById(R.id.p02_mobile);
        addressEdit = (EditText) findViewById(R.id.p02_address);
        weChatButton = (RadioButton) findViewById(R.id.p02_pay_wechat);
        findViewById(R.id.p02_pay_button).setOnClickListener(this);
        // Not exported, so other apps cannot send it results; it is unregistered in onDestroy.
        ContextCompat.registerReceiver(this, weChatReceiver, new IntentFilter(WXPayEntryActivity.PAY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);

        requestOrderDetail(CODE_DETAIL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also drops a loading dialog left open by a payment step still running.
        unregisterReceiver(weChatReceiver);
        dismissLoading();
    }

    @Override
    public void onNotify(int iCode) {
        super.onNotify(iCode);
        // Retry from the fail view reloads the order detail.
        requestOrderDetail(iCode);
    }

    private void requestOrderDetail(int code) {
        new OrderRequests().getOrderDetail(this, code, orderNo, UNION_ID, new OperationCallback() {
            @Override
            public void onStart(int iCode) {
                showUploadView();
            }

            @Override
            public void onFinish(int iCode) {
            }

            @Override
            public void operationWin(int iCode, Message msg) {
                // A missing list object, or a model that comes back null, shows the no-data page;
                // pay stays inert because onClick needs payModel.
                JSONObject list = ((JSONObject) msg.obj).optJSONObject("list");
                payModel = list != null ? ShopPayModel.getShopPayModel(list.toString()) : null;
                if (payModel == null) {
                    showFailView(R.drawable.default_no_content, R.string.common_string_nodata, R.string.failview_str9, 0, null, "");
                    return;
                }
                showSucceedView();
                showOrder();
            }

            @Override
            public void serviceExceptionError(int iCode, Message msg) {
                String callType = msg.arg1 + "_" + msg.arg2;
                showFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.common_string_network_tip, R.string.common_string_refresh, null, 0, null, false, iCode, callType);
            }
        });
    }

    private void showOrder() {
        ((TextView) findViewById(R.id.p02_order_no)).setText(getString(R.string.p02_string_12, payModel.getOrdersId()));
        ((TextView) findViewById(R.id.p02_pay_money)).setText("¥" + payModel.getPayMoney());
        // Each class followed by its package classes, as P03 lists them.
        List<ShopPayModel.OrdersMyClassListBean> allClasses = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        if (payModel.getOrdersMyClassList() != null) {
            for (ShopPayModel.OrdersMyClassListBean bean : payModel.getOrdersMyClassList()) {
                allClasses.add(bean);
                if (bean.getLianBaoMyClassList() != null) {
                    allClasses.addAll(bean.getLianBaoMyClassList());
                }
            }
        }
        // One name per line with no leading newline: a class with two package classes gives three
        // lines.
        for (ShopPayModel.OrdersMyClassListBean bean : allClasses) {
            names.append(names.length() > 0 ? "\n" : "").append(bean.getMyClassName());
        }
        ((TextView) findViewById(R.id.p02_class_names)).setText(names.toString());
        payModel.setAllOrdersMyClassList(allClasses);
        // Orders with books need a delivery address, saved before paying.
        if (payModel.isHaveBook()) {
            expressLayout.setVisibility(View.VISIBLE);
            // Prefilled from the order, so a saved address need not be retyped.
            nameEdit.setText(payModel.getTrueName());
            mobileEdit.setText(payModel.getTel());
            addressEdit.setText(payModel.getAddress());
        } else {
            expressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Pay does nothing until the order detail has loaded.
        if (v.getId() != R.id.p02_pay_button || payModel == null) {
            return;
        }
        // The address form shows only for orders with books, so its visibility decides whether an
        // address is required.
        if (expressLayout.getVisibility() == View.VISIBLE) {
            String name = nameEdit.getText().toString().trim();
            String mobile = mobileEdit.getText().toString().trim();
            String address = addressEdit.getText().toString().trim();
            // All three fields are required; text of only spaces counts as empty after trim.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(address)) {
                ToastUtils.showIconToast(activity, "请填写收货信息", R.drawable.icon_warning);
                return;
            }
            // The signed order is requested only after the address saves; a failed save stops with
            // a toast.
            new OrderRequests().saveExpressInfo(this, CODE_EXPRESS, orderNo, name, mobile, address, new PayStepCallback() {
                @Override
                public void operationWin(int iCode, Message msg) {
                    requestPaySign();
                }
            });
        } else {
            requestPaySign();
        }
    }

    /**
     * Asks the web domain for the signed order of the chosen payment: an Alipay order string, or
     * the encrypted WeChat order that PayHelper decrypts.
     */
    private void requestPaySign() {
        // Read once when the request starts, so the result goes to the payment that was signed
        // even if the user switches buttons meanwhile.
        final boolean weChat = weChatButton.isChecked();
        String url = DomainUrls.buildDomainUrl(activity, weChat ? ApiUrls.OrderApi.wechatSignPath : ApiUrls.OrderApi.alipaySignPath);
        Map<String, String> params = new HashMap<>();
        params.put("ordersId", orderNo);
        params.put("unionId", UNION_ID);
        HttpApi.postFormBasic(this, CODE_SIGN, url, params, new PayStepCallback() {
            @Override
            public void operationWin(int iCode, Message msg) {
                String orderInfo = ((JSONObject) msg.obj).optString("list");
                // An empty signed order cannot be paid and is shown as a data error.
                if (TextUtils.isEmpty(orderInfo)) {
                    ToastUtils.showToastRes(activity, R.string.errcode_data);
                } else if (weChat) {
                    new PayHelper(activity).payWithWeChat(activity, orderInfo);
                } else {
                    new PayHelper(activity).payWithAlipay(activity, new PayHelper.PayCallback() {
                        @Override
                        public void onResult(Message resultMsg, String result) {
                            // Only Alipay's 9000 counts as paid; any other code shows the memo
                            // carried in obj.
                            if (resultMsg.what == 9000) {
                                openSuccessPage();
                            } else {
                                String memo = (String) resultMsg.obj;
                                // An empty memo falls back to the deny message.
                                ToastUtils.showIconToast(activity, TextUtils.isEmpty(memo) ? getString(R.string.errcode_deny) : memo, R.drawable.icon_warning);
                            }
                        }
                    }, orderInfo);
                }
            }
        });
    }

    private void openSuccessPage() {
        // The order goes under "orderId", and finish keeps back from returning to the paid order.
        Intent intent = new Intent(activity, P03_PaymentSuccessReminderActivity.class);
        intent.putExtra("orderId", orderNo);
        startActivity(intent);
        finish();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so a second call does nothing.
            loadingDialog = null;
        }
    }

    /**
     * Shows a loading dialog while a payment step runs and toasts its error.
     */
    private abstract class PayStepCallback implements OperationCallback {
        @Override
        public void onStart(int iCode) {
            // Any dialog from an earlier step is closed first, so only one is tracked.
            dismissLoading();
            loadingDialog = new LoadingDialog(activity, R.string.submit, false);
        }

        @Override
        public void onFinish(int iCode) {
            dismissLoading();
        }

        @Override
        public void serviceExceptionError(int iCode, Message msg) {
            // msg.obj is taken as the error text.
            ToastUtils.showIconToast(activity, (String) msg.obj, R.drawable.icon_warning);
        }
    }
}
