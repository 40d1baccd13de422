/*
 * Handles taps on a child course row of CourseExpandableAdapter by working out which class,
 * teacher and version to open and passing them to the adapter's openCourseDetails. The last-viewed
 * record is read from SharedPrefsHelper under a class id and parsed as comma-separated fields.
 * When isOpenable is false, a two-button dialog is shown first, and each button repeats the same
 * parsing against a different class id: newMyClassId or myClassId.
 */
package com.solnevik.union.module.lesson.adapter;

import android.text.TextUtils;
import android.view.View;

import com.solnevik.union.R;
import com.solnevik.union.entitys.VipLameLosentiys;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.solnevik.union.view.dialog.CommonDialog;

class ChildClickListener implements View.OnClickListener {

    /**
     * Row data captured when the row is bound; its myClassId and newMyClassId are the keys used to
     * look up the stored record in SharedPrefsHelper.
     */
    final VipLameLosentiys.ListBean.MyClassBean.ChildCourseBean bean;
    /**
     * Computed by getChildView: true when the bean's newMyClassId is null, empty, "0" or the text
     * "null".
     */
    final boolean isOpenable;
    final CourseExpandableAdapter adapter;

    ChildClickListener(CourseExpandableAdapter adapter, boolean isOpenable, VipLameLosentiys.ListBean.MyClassBean.ChildCourseBean bean) {
        this.adapter = adapter;
        this.isOpenable = isOpenable;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // 跳转到课程详情，优先使用上一次学习的记录
        if (isOpenable) {
            // The stored value defaults to an empty string, so a class with no record takes the
            // fallback branch below.
            String lastLookCourse = (String) SharedPrefsHelper.getInstance(adapter.activity).get(bean.getMyClassId(), "");
            String myClassId = "";
            String versionId = "0";
            String teacherid = "0";
            if (!TextUtils.isEmpty(lastLookCourse)) {
                // Parsing example: "123,45,7" gives class 123, teacher 45 and version 7. "123,45"
                // gives class 123 and teacher 45, and version stays "0". A single field such as
                // "123" falls back to the bean's own id, with teacher and version both "0". Java's
                // split drops trailing empty fields, so "123,45," also counts as two fields.
                String[] split = lastLookCourse.split(",");
                if (split.length == 3) {
                    myClassId = split[0];
                    teacherid = split[1];
                    versionId = split[2];
                } else if (split.length == 2) {
                    myClassId = split[0];
                    teacherid = split[1];
                } else {
                    myClassId = bean.getMyClassId();
                }
            } else {
                myClassId = bean.getMyClassId();
            }
            // The last argument is always the bean's own myClassId, while the second may come from
            // the stored record.
            adapter.openCourseDetails(teacherid, myClassId, versionId ,bean.getMyClassId());
        } else {
            // The first listener reads the record and opens the course under newMyClassId; the
            // second does the same under myClassId. Both use the same "0" defaults and the same
            // field layout.
            CommonDialog.showTwoButtonDialogByResIdDefault(adapter.activity, R.string.prompt_message, adapter.activity.getString(R.string.nr02_string_11), R.string.nr02_string_12, R.string.nr02_string_13, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String lastLookCourse = ((String) SharedPrefsHelper.getInstance(adapter.activity).get(bean.getNewMyClassId(), ""));
                    String myClassId = "";
                    String versionId = "0";
                    String teacherid = "0";
                    if (TextUtils.isEmpty(lastLookCourse)) {
                        myClassId = bean.getNewMyClassId();
                    } else {
                        String[] split = lastLookCourse.split(",");
                        if (split.length == 3) {
                            myClassId = split[0];
                            teacherid = split[1];
                            versionId = split[2];
                        } else if (split.length == 2) {
                            myClassId = split[0];
                            teacherid = split[1];
                        } else {
                            myClassId = bean.getNewMyClassId();
                        }
                    }
                    adapter.openCourseDetails(teacherid, myClassId, versionId,bean.getNewMyClassId());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String lastLookCourse = (String) SharedPrefsHelper.getInstance(adapter.activity).get(bean.getMyClassId(), "");
                    String myClassId = "";
                    String versionId = "0";
                    String teacherid = "0";
                    if (TextUtils.isEmpty(lastLookCourse)) {
                        myClassId = bean.getMyClassId();
                    } else {
                        String[] split = lastLookCourse.split(",");
                        if (split.length == 3) {
                            myClassId = split[0];
                            teacherid = split[1];
                            versionId = split[2];
                        } else if (split.length == 2) {
                            myClassId = split[0];
                            teacherid = split[1];
                        } else {
                            myClassId = bean.getMyClassId();
                        }
                    }
                    adapter.openCourseDetails(teacherid, myClassId, versionId ,bean.getMyClassId());
                }
            }).setCancelable(true);
        }
    }

}
