/*
 * Lists the mock exam papers of one class in a pull-to-refresh XListView, fetching pages of ten
 * through UnionApi.fetchPagedById. startExamActivity packs the class id, class name and VIP flag
 * into the intent; onCreate reads them back and issues the first load. Each request carries tag so
 * onDestroy can cancel it. The callback either replaces the adapter data (first load or refresh)
 * or appends to it (load more), then allows load-more only while fewer items are shown than the
 * server's count. Empty pages and service errors go through showEmptyView, which maps a type to a
 * fail image, title and optional refresh button.
 */
package com.solnevik.union.module.lesson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synono.library.view.xListView.XListView;
import com.lzy.okgo.OkGo;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.entitys.ExamPaperEntity;
import com.solnevik.union.module.lesson.adapter.ExamPaperAdapter;
import com.solnevik.union.module.newdown.server.DownloadServiceConstants;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模拟考试
 */
@SuppressLint("HandlerLeak")
public class NQ07_MockExamActivity extends BaseActivity implements DownloadServiceConstants {

    /**
     * Used both as the request tag and as the key passed to cancelTag in onDestroy.
     */
    private final String tag = "NQ07_MockExamActivity";
    private XListView listView;
    private ExamPaperAdapter adapter;

    private String classId;

    /**
     * Server-reported total from "count", compared with the adapter's count to decide whether more
     * pages exist.
     */
    private int totalCount;
    private int pageSize = 10;
    /**
     * Page last loaded, overwritten from the response's "pgIndex"; load-more asks for the next
     * one.
     */
    private int pageIndex = 1;
    /**
     * Checked before refresh and load-more; cleared when a request finishes and on service errors.
     */
    private boolean loading = false;
    private boolean isPayVip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nq07_mockexam_page);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(tag);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initData() {
        initTitleBar();
        initListView();
        ((TextView) findViewById(R.id.coursename)).setText(getIntent().getStringExtra("className"));
        classId = getIntent().getStringExtra("myClassId");
        isPayVip = getIntent().getBooleanExtra("isPayVip",false);
        // Request id 1 means first load, and starts from page 1.
        loadExamPapers(1, 1);
    }

    @SuppressLint("RestrictedApi")
    private void initTitleBar() {
        showBackIcon(R.drawable.course_icon_returnwhite);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        int imageLeft = getResources().getDimensionPixelOffset(R.dimen.dp6);
        back.setPadding(imageLeft, 0, imageLeft, 0);
        showTitle(R.string.icon_xyzx, R.color.title_head, R.color.C1);
    }

    private void initListView() {
        findViewById(R.id.specializelayout).setVisibility(View.VISIBLE);
        listView = (XListView) findViewById(R.id.succeedview);
        // Load-more stays off until a response shows the server has more items than are displayed.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    // Refresh refetches page 1 under id 2, so the result replaces the list.
                    loadExamPapers(2, 1);
                }
            }

            @Override
            public void onLoadMore() {
                if (!loading) {
                    // Example: after a response with pgIndex 1, this requests page 2 under id 3.
                    loadExamPapers(3, pageIndex + 1);
                }
            }
        });
    }

    /**
     * The adapter is created once with the flag given on first call; later calls only reattach it.
     */
    private void bindAdapter(boolean isPayVip) {
        if (adapter == null) {
            adapter = new ExamPaperAdapter(activity, true, isPayVip);
        }
        listView.setAdapter(adapter);
    }

    public static void startExamActivity(Activity activity, String classId, String className, boolean isPayVip) {
        Intent intent = new Intent(activity, NQ07_MockExamActivity.class);
        // Empty values are left out, so getStringExtra returns null for them on the other side.
        if (!TextUtils.isEmpty(classId)) {
            intent.putExtra("myClassId", classId);
        }
        if (!TextUtils.isEmpty(className)) {
            intent.putExtra("className", className);
        }
        intent.putExtra("isPayVip", isPayVip);
        activity.startActivity(intent);
    }

    /**
     * 班级课程试卷数据加载
     *
     * @param requestId 1 首次加载，2 刷新，3 加载更多
     */
    private void loadExamPapers(final int requestId, final int pageIndex) {
        new UnionApi().fetchPagedById(tag, requestId, classId, pageIndex, pageSize, new OperationCallback() {
            @Override
            public void onStart(int requestId) {
            }

            @Override
            public void onFinish(int requestId) {
                loading = false;//加载完毕
                // Ends the list's pull-down or load-more indicator, whether the request won or
                // failed.
                listView.onLoad();
            }

            @Override
            public void operationWin(int requestId, Message msg) {
                // A NODATA code or a null body shows the no-data fail view and leaves the adapter
                // untouched.
                if (msg.arg2 == ApiResponseCode.NODATA.TYPEVALUE || msg.obj == null) {
                    showFailView(R.drawable.default_no_content,
                            R.string.common_string_nodata,
                            R.string.common_string_nodata_desc,
                            0,
                            null, 0, null, false, 0, "");
                } else {
                    bindAdapter(isPayVip);
                    showSucceedView();
                    JSONObject json = (JSONObject) msg.obj;
                    totalCount = json.optInt("count");
                    // Qualified with the outer class because the parameter pageIndex shadows the
                    // field.
                    NQ07_MockExamActivity.this.pageIndex = json.optInt("pgIndex");
                    JSONArray array = json.optJSONArray("list");
                    List<ExamPaperEntity> resultTag = new ArrayList();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            ExamPaperEntity data = ExamPaperEntity.getExamPaper(array.optJSONObject(i), false);
                            resultTag.add(data);
                        }
                    }
                    List<ExamPaperEntity> data = adapter.getData();
                    //判断数据是否有可显示的
                    if (resultTag.size() > 0) {
                        int position = 0;
                        // First load and refresh clear the existing list in place, fill it with
                        // the new page and scroll back to the top.
                        if ((requestId == 1) || (requestId == 2)) {
                            position = 0;
                            if (data != null) {
                                data.clear();
                                data.addAll(resultTag);
                            } else {
                                data = resultTag;
                            }
                            adapter.setData(data);
                        } else {
                            // Load-more appends only when items are already shown; position
                            // becomes the old size, so the list jumps to the first new item.
                            // Example: 10 shown plus 10 fetched gives position 10 and a count of
                            // 20.
                            if ((data != null) && (data.size() > 0)) {
                                position = data.size();
                                data.addAll(resultTag);
                                adapter.setData(data);
                            }
                        }
                        listView.setSelection(position);
                        int count = adapter.getCount();
                        // Example: totalCount 37 with 20 shown enables load-more; with all 37
                        // shown it is disabled.
                        if (count < totalCount) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    } else {
                        // Type 1 picks the no-content image and the no-data title, with no refresh
                        // button.
                        showEmptyView(R.string.failview_str9, requestId, msg.arg1 + "_" + msg.arg2,1);
                    }
                }
            }

            @Override
            public void serviceExceptionError(int requestId, Message msg) {
                loading = false;
                // Only a failed first load shows a fail view; failed refresh and load-more just
                // end loading.
                if (requestId == 1) {
                    String cacheKey = msg.arg1 + "_" + msg.arg2;
                    // Both cases use type 2, the no-internet image with a refresh button; only the
                    // detail text differs by connectivity.
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        showEmptyView(R.string.failview_str2, requestId, cacheKey, 2);
                    } else {
                        showEmptyView(R.string.common_string_network_tip, requestId, cacheKey, 2);
                    }
                }
            }
        });
    }

    @Override
    public void onNotify(int actionId) {
        // Only action 1 triggers a reload, restarting from page 1 as a first load.
        if (actionId == 1) {
            loadExamPapers(1, 1);
        }
    }

    /**
     * 显示错误提示
     *
     * @param fragment
     * @param cacheKey
     */
    private void showEmptyView(int code, int fragment, String cacheKey, int type) {
        //根据业务逻辑判断显示哪一个相对应的图，确定详情文案
        showFailView(type == 3 ? R.drawable.default_no_course : type == 1 ? R.drawable.default_no_content : R.drawable.default_no_internet,
                type == 3 ? R.string.common_string_networkproblem : type == 2?R.string.common_string_networkproblem1:R.string.common_string_nodata,
                code,
                type == 1 ? 0 : R.string.common_string_refresh,
                null, 0, null, false, fragment, cacheKey);
    }
}
