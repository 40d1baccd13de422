/*
 * Shows the payment result for one order: the purchased classes, the order number and a single
 * action button. Setup reads the order id from the launching intent and requests the pay result.
 * On success the response is parsed into the model, each class and its bundled classes are
 * flattened into one list, and the adapter draws rows from that list. The button's text is chosen
 * from the result, and the click handler reads that text back to decide between going home and
 * calling the service number. Back and the title arrow both go through navigateBack, and onNotify
 * sends the same request again with its code.
 */
package com.solnevik.union.module.orders;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.synono.library.view.animation.AnimationButton;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.module.orders.entitys.PaySuccessModel;
import com.solnevik.union.module.orders.requests.OrderRequests;
import com.solnevik.union.net.OperationCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class P03_PaymentSuccessReminderActivity extends BaseActivity {

    /**
     * Opens the home page first, then runs the normal back handling, which by default finishes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        navigateBack();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p03_paymentsuccessreminderactivity);

        showTitle(R.string.p03_string_01, R.color.title_head, R.color.title_text_black);
        ImageButton backImageButton = (ImageButton) findViewById(R.id.back);
        // The back button gets no left padding and dp16 on its other three sides.
        int padding = (int) getResources().getDimension(R.dimen.dp16);
        backImageButton.setPadding(0, padding, padding, padding);
        // Unlike the system back key, this arrow only opens the home page and does not call
        // super.onBackPressed.
        showBackIconButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        }, R.drawable.btn_arrow_grey_left);

        // Runs last because it reads the intent, wires the views and starts the first request.
        initViews();
    }

    /**
     * allowGiveUp is 3 on first load or the code that onNotify receives; it is passed on unchanged
     * with the order id and the fixed string argument.
     */
    private void requestOrderData(int allowGiveUp) {
        OrderRequests requests = new OrderRequests();
        requests.queryPayResult(P03_PaymentSuccessReminderActivity.this, allowGiveUp, orderId, "36524", new OperationCallback() {
            @Override
            public void onStart(int iCode) {
                showUploadView();
            }

            @Override
            public void onFinish(int iCode) {

            }

            @Override
            public void operationWin(int iCode, Message msg) {
                // Parses the response's "list" object into the model; the model stays null until
                // the first success.
                JSONObject list = ((JSONObject) msg.obj).optJSONObject("list");
                paySuccessModel = PaySuccessModel.getPaySuccessModel(list.toString());
                showSucceedView();
                // With no model or no classes the order number row is hidden and the adapter is
                // not notified.
                if (paySuccessModel == null || paySuccessModel.getOrdersMyClassList() == null || paySuccessModel.getOrdersMyClassList().size() == 0) {
                    findViewById(R.id.orderIdLayout).setVisibility(View.GONE);
                } else {
                    // Must run before notifyDataSetChanged, because getCount and getView read only
                    // the flattened list.
                    buildAllOrdersList();
                    adapter.notifyDataSetChanged();
                    orderTextView.setText(getResources().getString(R.string.p02_string_12, paySuccessModel.getOrdersId()));
                    // The text set here also decides the click action. stateTF 0 with a phone
                    // number gives "contact" plus the number, which never equals the start-learn
                    // string, so the click places a call. stateTF 0 without a number, or stateTF
                    // 1, gives start-learn. Any other value leaves the text as it was.
                    if (paySuccessModel.getStateTF() == 0) {
                        if (!TextUtils.isEmpty(paySuccessModel.getTel())) {//如果有客服电话 显示拨打电话
                            startButton.setText(getResources().getString(R.string.r10_string_contact) + " " + paySuccessModel.getTel());
                        } else {//没有客服电话 显示开始学习
                            startButton.setText(getResources().getString(R.string.r10_string_startlearn));
                        }
                    } else if (paySuccessModel.getStateTF() == 1) {
                        startButton.setText(getResources().getString(R.string.r10_string_startlearn));
                    }
                }
            }

            @Override
            public void serviceExceptionError(int iCode, Message msg) {
                // callType joins the two message arguments, for example arg1 5 and arg2 7 give
                // "5_7", and is passed to the failure view with iCode.
                String callType = msg.arg1 + "_" + msg.arg2;
                showFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.common_string_network_tip, R.string.common_string_refresh, null, 0, null, false, iCode, callType);
            }

        });
    }

    /**
     * Puts each class first and its bundled classes straight after it. For example, A bundling B
     * and C, followed by D, gives A, B, C, D. Only one level is expanded: a bundled class's own
     * bundled list is not added. A null or empty source still stores an empty list.
     */
    private void buildAllOrdersList() {
        if (paySuccessModel == null) return;
        List<PaySuccessModel.OrdersMyClassListBean> ordersMyClassList = paySuccessModel.getOrdersMyClassList();
        List<PaySuccessModel.OrdersMyClassListBean> allOrdersMyClassList = new ArrayList<>();
        if (ordersMyClassList != null && ordersMyClassList.size() > 0) {
            for (int i = 0; i < ordersMyClassList.size(); i++) {
                allOrdersMyClassList.add(ordersMyClassList.get(i));
                if (ordersMyClassList.get(i).getLianBaoMyClassList() != null && ordersMyClassList.get(i).getLianBaoMyClassList().size() > 0) {
                    allOrdersMyClassList.addAll(ordersMyClassList.get(i).getLianBaoMyClassList());
                }
            }
        }
        paySuccessModel.setAllOrdersMyClassList(allOrdersMyClassList);
    }

    /**
     * Opens the home page through dataManager with argument 2.
     */
    private void navigateBack() {
        dataManager.openHomePage(activity, 2);
    }

    private MyClassListAdapter adapter;
    private ListView courseListView;
    private TextView orderTextView;
    private AnimationButton startButton;
    /**
     * Null until the first successful response; getCount returns 0 while it is null.
     */
    private PaySuccessModel paySuccessModel;
    private String orderId;

    private void initViews() {
        Intent i = getIntent();
        // Null when the intent has no "orderId" extra; it is passed to the request as it is.
        orderId = i.getStringExtra("orderId");
        courseListView = (ListView) findViewById(R.id.nr17_courselistview);
        courseListView.setFocusable(false);
        adapter = new MyClassListAdapter();
        courseListView.setAdapter(adapter);
        orderTextView = (TextView) findViewById(R.id.orderTextView);
        startButton = (AnimationButton) findViewById(R.id.button_start);
        startButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {//按钮有2个功能，一个是开始学习，一个是拨打电话和开始学习互斥 如果点击后显示的是开始学习 就直接回到首页
                // Picks the action by comparing the shown text with the start-learn string.
                String buttonText = startButton.getText().toString();
                if (getString(R.string.r10_string_startlearn).equals(buttonText)) {
                    navigateBack();
                } else {
                    // Without CALL_PHONE granted the click does nothing, and no permission is
                    // requested here.
                    if (ContextCompat.checkSelfPermission(P03_PaymentSuccessReminderActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // ACTION_CALL dials the model's number at once. Any exception while starting
                    // it, such as no activity able to handle it, is only printed.
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + paySuccessModel.getTel()));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The first load always uses 3 as allowGiveUp.
        requestOrderData(3);
    }

    @Override
    public void onNotify(int iCode) {
        super.onNotify(iCode);
        // Repeats the request with the notify code as allowGiveUp, after the base handling.
        requestOrderData(iCode);
    }

    private class MyClassListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts rows from the flattened list, or returns 0 while there is no model.
            return paySuccessModel != null && paySuccessModel.getAllOrdersMyClassList().size() > 0 ? paySuccessModel.getAllOrdersMyClassList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return paySuccessModel.getAllOrdersMyClassList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, since items carry no id of their own.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Inflates and builds a holder only when no recycled row is given; a recycled row
            // brings its holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.p01_success_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            PaySuccessModel.OrdersMyClassListBean myPurchaseDetailsBean = paySuccessModel.getAllOrdersMyClassList().get(position);
            vh.nameText.setText(myPurchaseDetailsBean.getMyClassName());//设置课程名字
            // A course picture is loaded with a listener that falls back to the order's default
            // picture. Without a course picture, the default picture is loaded straight away.
            if (!TextUtils.isEmpty(myPurchaseDetailsBean.getCoursePic())) {
                final ViewHolder holder = vh;
                Glide.with(P03_PaymentSuccessReminderActivity.this).
                        load(myPurchaseDetailsBean.getCoursePic()).
                        placeholder(R.drawable.imformation_moren_advertisement).
                        error(R.drawable.imformation_moren_advertisement).
                        listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (!TextUtils.isEmpty(paySuccessModel.getDefaultCoursePic())) {
                                    // Glide refuses a new load on this target from inside its callback, so it
                                    // starts once the callback has returned.
                                    holder.image.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.with(P03_PaymentSuccessReminderActivity.this).load(paySuccessModel.getDefaultCoursePic()).
                                                    placeholder(R.drawable.imformation_moren_advertisement).
                                                    error(R.drawable.imformation_moren_advertisement).
                                                    listener(new RequestListener<Drawable>() {
                                                        @Override
                                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                            // Returning false lets Glide show its error drawable
                                                            // if the default picture also fails.
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                            return false;
                                                        }
                                                    }).into(holder.image);
                                        }
                                    });

                                }
                                // Returning true marks the failure as handled, so Glide skips
                                // putting its error drawable into the target. The fallback load,
                                // or the placeholder, decides what is shown.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded drawable into the view
                                // as usual.
                                return false;
                            }
                        }).into(vh.image);//设置课程展位图
            } else {
                Glide.with(P03_PaymentSuccessReminderActivity.this).load(paySuccessModel.getDefaultCoursePic()).placeholder(R.drawable.imformation_moren_advertisement).error(R.drawable.imformation_moren_advertisement).into(vh.image);//设置课程展位图
            }

            // Type 1 shows the extra row with labelled teacher and lesson count. Type 2 makes it
            // INVISIBLE, so it keeps its space, clears the teacher and shows the bare lesson
            // count. Other types change none of these views.
            if (paySuccessModel.getOrdersType() == 1) {
                vh.layout.setVisibility(View.VISIBLE);
                vh.teacherText.setText(getResources().getString(R.string.r10_string_05) + myPurchaseDetailsBean.getTeacherName());//设置老师名字
                vh.courseNumText.setText(getResources().getString(R.string.r10_string_06) + myPurchaseDetailsBean.getCourseNum());//设置课时数
            } else if (paySuccessModel.getOrdersType() == 2) {
                vh.layout.setVisibility(View.INVISIBLE);
                vh.teacherText.setText("");//清空老师名字
                vh.courseNumText.setText(String.valueOf(myPurchaseDetailsBean.getCourseNum()));//设置课时数
            }
            // setFlags(0) clears every paint flag, including any strike-through on a reused row,
            // and it clears anti-aliasing too, so the next line turns that back on.
            vh.validityText.getPaint().setFlags(0);
            vh.validityText.getPaint().setAntiAlias(true);
            vh.validityText.setText(getString(R.string.r10_string_08) + myPurchaseDetailsBean.getValidity());//设置课程有效期
            vh.priceText.setText(getString(R.string.r10_string_09) + myPurchaseDetailsBean.getGoodPrice());//设置班型价格
            return convertView;
        }

        /**
         * Looks up each row's child views once at inflation, so rebinding a recycled row needs no
         * findViewById calls.
         */
        private class ViewHolder {
            public View layout;
            public ImageView image;
            public TextView nameText;
            public TextView teacherText;
            public TextView courseNumText;
            public TextView validityText;
            public TextView priceText;

            public ViewHolder(View cv) {
                layout = (View) cv.findViewById(R.id.p01_item_layout02);
                image = (ImageView) cv.findViewById(R.id.p01_item_image);
                nameText = (TextView) cv.findViewById(R.id.p01_item_name);
                teacherText = (TextView) cv.findViewById(R.id.p01_item_zhujiang);
                courseNumText = (TextView) cv.findViewById(R.id.p01_item_keshi);
                validityText = (TextView) cv.findViewById(R.id.p01_item_m01);
                priceText = (TextView) cv.findViewById(R.id.p01_price);
            }
        }
    }


}
