package com.solnevik.union.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.solnevik.union.entitys.UserCourse;
import com.solnevik.union.module.lesson.adapter.CourseAdapter;
import com.solnevik.union.skin.SkinBean;

import java.util.ArrayList;

/**
 * Builds the pages of the my-courses pager: one list of course rows per course group.
 */
public class CourseListViewFactory {
    private final Activity activity;
    private final ArrayList<SkinBean.ListBean.ItemsBean> skinItems;

    public CourseListViewFactory(Activity activity, ArrayList<SkinBean.ListBean.ItemsBean> skinItems) {
        this.activity = activity;
        this.skinItems = skinItems;
    }

    public ArrayList<View> createListViews(ArrayList<ArrayList<UserCourse>> groups) {
        ArrayList<View> pages = new ArrayList<>();
        for (ArrayList<UserCourse> courses : groups) {
            ListView listView = new ListView(activity);
            listView.setDivider(null);
            listView.setSelector(android.R.color.transparent);
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setAdapter(new CourseAdapter(activity, courses, skinItems));
            pages.add(listView);
        }
        return pages;
    }
}
