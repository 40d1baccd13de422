package com.solnevik.union.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnevik.union.entitys.CourseVersion;

import java.util.List;

/**
 * Side panel listing a course's versions, and under a version with several teachers one entry
 * per teacher. The entry of the class and teacher now playing is marked red; tapping another
 * closes the panel and calls onVersionSelected.
 */
public abstract class VersionPopupWindow {
    public PopupWindow popupWindow;

    private final Activity activity;

    /**
     * myClassId and teacherId identify the entry shown as current. Null versions give an empty
     * panel.
     */
    public VersionPopupWindow(Activity activity, View parent, List<CourseVersion> versions, String myClassId, String teacherId) {
        this.activity = activity;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(15);
        list.setPadding(padding, padding, padding, padding);
        if (versions != null) {
            for (CourseVersion version : versions) {
                // Must not be null. An empty list gives one tappable entry for the version itself.
                // Otherwise the version title is a plain heading and each teacher gets an entry.
                List<CourseVersion> teachers = version.getMultiTeacher();
                if (teachers.isEmpty()) {
                    list.addView(entry(version, version.getVersionTitle(), myClassId, teacherId));
                } else {
                    TextView title = text(version.getVersionTitle(), Color.parseColor("#999999"));
                    list.addView(title);
                    for (CourseVersion teacher : teachers) {
                        list.addView(entry(teacher, teacher.getDetailTitle(), myClassId, teacherId));
                    }
                }
            }
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(list);
        // Half the screen wide and full height. The last argument makes it focusable, so Back can
        // close it.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
        popupWindow = new PopupWindow(scrollView, width, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The popup needs a background for outside taps to dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    private TextView text(String value, int color) {
        TextView textView = new TextView(activity);
        textView.setText(value);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setPadding(0, dp(10), 0, dp(10));
        return textView;
    }

    private TextView entry(final CourseVersion version, String title, String myClassId, String teacherId) {
        final String classId = String.valueOf(version.getMyClassId());
        final String versionTeacherId = String.valueOf(version.getTeachderId());
        // Both ids must match, compared as text, for the entry to count as current.
        boolean current = classId.equals(myClassId) && versionTeacherId.equals(teacherId);
        TextView textView = text(title, current ? Color.parseColor("#e13b29") : Color.parseColor("#333333"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel closes first, whatever the callback then does.
                popupWindow.dismiss();
                onVersionSelected(versionTeacherId, classId, version.getVersionId());
            }
        });
        return textView;
    }

    /**
     * Note the order: teacher id first, then class id, unlike the constructor. Both are the
     * String.valueOf text of the tapped version's getters.
     */
    public abstract void onVersionSelected(String teacherId, String classId, String versionId);
}
