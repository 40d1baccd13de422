/*
 * Shows the courses of one VIP class in an expandable list whose groups are all expanded and
 * cannot be collapsed by tapping. On each onResume the screen either closes, when the user is
 * logged out, or calls loadData. loadData asks UnionApi for the class info and builds a new
 * CourseExpandableAdapter from the response. When the response detail has a subject, a header
 * shows it, and tapping it opens the course details screen for that class. Intent extras supply
 * the class ids, title, course end date and start flag, and onNotify also triggers a reload.
 */
package com.solnevik.union.module.lesson;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.entitys.VipLameLosentiys;
import com.solnevik.union.module.lesson.adapter.CourseExpandableAdapter;
import com.solnevik.union.utils.SharedPrefsHelper;

import java.util.List;

public class NR05_VIPIamelloseActivity extends BaseActivity {
    private CourseExpandableAdapter adapter;// ExpandableListView的数据源
    private ExpandableListView expandList;

    /**
     * Public and static so other code can read it. It is set to the detail's DCourseId when the
     * subject header is shown and reset to an empty string in onDestroy.
     */
    public static String currentDCourseId;
    private String courseEndDate;
    private boolean startNow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nr05_vipiamelloseactivity);
        showTitleText(
                getIntent().getStringExtra("myClassName"),
                Integer.valueOf(R.color.title_head),
                Integer.valueOf(R.color.title_text_black));
        showBackIcon(Integer.valueOf(R.drawable.btn_arrow_grey_left));
        courseEndDate = getIntent().getStringExtra("courseEndDate");
        // Defaults to true when the launching intent has no "startNow" extra.
        startNow = getIntent().getBooleanExtra("startNow", true);
        initExpandList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentDCourseId = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning to this screen after logging out closes it instead
        // of loading.
        if (dataManager.isLoggedOut(activity)) {
            finish();
        } else {
            loadData();
        }
    }

    /**
     * 获取学科数据
     */
    private void loadData() {
        // Request type 1 for the first load; type 2 once an adapter with at least one group
        // exists, for example when resuming after data has been shown.
        int useType = 1;
        if (null != adapter && adapter.getGroupCount() > 0) {
            useType = 2;
        }
        String myClassId = getIntent().getStringExtra("myclassid");
        UnionApi api = new UnionApi();
        api.fetchClassInfo(this, useType, myClassId, new OperationCallback() {

            @Override
            public void onStart(int reqCode) {
                // The full-screen loading view is shown only for request code 1.
                if(reqCode==1){
                    showUploadView();
                }
            }

            @Override
            public void onFinish(int reqCode) {

            }

            @Override
            public void operationWin(int reqCode, Message msg) {
                // msg.obj's string form is parsed into VipLameLosentiys; its list holds the class
                // groups and an optional detail used for the header.
                VipLameLosentiys vipLameLosentiys = VipLameLosentiys.getVipLameLosentiys(msg.obj.toString());
                final VipLameLosentiys.ListBean list = vipLameLosentiys.getList();
                final List<VipLameLosentiys.ListBean.MyClassBean> myClass = list.getMyClass();
                final VipLameLosentiys.ListBean.DetailBean detail = list.getDetail();
                if (myClass.size() > 0) {
                    // A new adapter is built and set on every successful load rather than updating
                    // the previous one.
                    adapter = new CourseExpandableAdapter(activity);
                    // Which setData overload runs depends on the detail and its DCourseId. Both
                    // overloads receive the class groups, combo class id, end date, start flag and
                    // class id.
                    if (null != detail && TextUtils.isEmpty(detail.getDCourseId())) {
                        adapter.setData(
                                myClass,
                                getIntent().getStringExtra("comboClassId"),
                                courseEndDate, detail.getDCourseId(), startNow, myClassId);
                    } else {
                        adapter.setData(
                                myClass,
                                getIntent().getStringExtra("comboClassId"),
                                courseEndDate, startNow, myClassId);
                    }

                    expandList.setAdapter(adapter);
                    // 展开所有组
                    expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView arg0,
                                                    View arg1, int arg2, long arg3) {
                            // Returning true consumes the group click, so groups stay open after
                            // the expandGroup calls below.
                            return true;
                        }
                    });

                    for (int i = 0; i < myClass.size(); i++) {
                        expandList.expandGroup(i);
                    }
                    showSucceedView();
                    View layout01 = findViewById(R.id.nr05_layout01);
                    View layout02 = findViewById(R.id.nr05_layout02);
                    TextView nr05_tv = (TextView) findViewById(R.id.nr05_tv);
                    // The header is shown only when a detail exists and its subject is neither
                    // empty nor the text "null"; otherwise it is hidden.
                    if (null != detail && !detail.getSubject().equals("null") && !detail.getSubject().equals("")) {
                        currentDCourseId = detail.getDCourseId();
                        layout01.setVisibility(View.VISIBLE);
                        nr05_tv.setText(getString(R.string.nr05_string_02) + detail.getSubject());
                        layout02.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String versionId = "0";
                                // The stored value for the class is read as a comma-separated
                                // string, and the third part becomes the version id only when
                                // there are exactly 3 parts. For example, "a,b,5" gives "5" while
                                // "a,b" keeps "0".
                                String myclass = (String) SharedPrefsHelper.getInstance(activity).get(detail.getMyClassId(), (Object) "");
                                if (!TextUtils.isEmpty(myclass)) {
                                    String[] split = myclass.split(",");
                                    if (split.length == 3) {
                                        versionId = split[2];
                                    }
                                }
                                dataManager.isNetworkReady = true;
                                String teacherId = detail.getTeacherId();
                                // An empty teacher id is sent as "0".
                                if (TextUtils.isEmpty(teacherId)) {
                                    teacherId = "0";
                                }
                                Intent intent = new Intent(activity, PolyvCourseDetailsActivity.class);
                                intent.putExtra("myClassId", detail.getMyClassId());
                                intent.putExtra("teacherid", teacherId);
                                intent.putExtra("versionId", versionId);
                                // The detail's class id goes out as both "myClassId" and
                                // "classId", while "queryId" carries this screen's "myclassid"
                                // extra.
                                intent.putExtra("classId", detail.getMyClassId());
                                intent.putExtra("courseEndDate", courseEndDate);
                                intent.putExtra("queryId", myClassId);
                                startActivity(intent);
                            }
                        });
                    } else {
                        layout01.setVisibility(View.GONE);
                    }
                } else {
                    // 显示没数据的failview
                    showFailView(R.drawable.default_no_content, R.string.common_string_nodata,
                            R.string.failview_str9, 0, null, 0, null, "");
                }
            }

            @Override
            public void serviceExceptionError(int reqCode, Message msg) {
                // The error code joins both message args with an underscore. The fail view appears
                // only for request code 1; other codes leave the current content in place.
                String errorCode = msg.arg1 + "_" + msg.arg2;
                if (reqCode == 1) {
                    showFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem,
                            R.string.failview_str1, R.string.common_string_refresh, null,
                            0, null, true, -1,errorCode);
                }
            }

        });
    }

    /**
     * 初始化ExpandableList
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    private void initExpandList() {
        expandList = (ExpandableListView) findViewById(R.id.nr05__expandableListView);
        // 去掉默认的组图依
        expandList.setGroupIndicator(null);
    }

    @Override
    public void onNotify(int flag) {
        super.onNotify(flag);
        loadData();
    }
}
