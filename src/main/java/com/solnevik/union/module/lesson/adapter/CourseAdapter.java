/*
 * Lists UserCourse items through ListHolderAdapter, building every row as a MyCourseItemView
 * styled with the skin items given at construction.
 */
package com.solnevik.union.module.lesson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solnevik.union.entitys.UserCourse;
import com.solnevik.union.module.lesson.adapter2.BaseItemView;
import com.solnevik.union.module.lesson.adapter2.MyCourseItemView;
import com.solnevik.union.skin.SkinBean;

import java.util.ArrayList;

public class CourseAdapter extends ListHolderAdapter<UserCourse> {

    private Context context;
    private ArrayList<SkinBean.ListBean.ItemsBean> skinItems;

    public CourseAdapter(Context context, ArrayList<UserCourse> items, ArrayList<SkinBean.ListBean.ItemsBean> skinItems) {
        super(items);
        this.context = context;
        this.skinItems = skinItems;
    }

    @Override
    public BaseItemView createViewHolder(int position) {
        // The position is ignored, so every row is built the same way from the shared context and
        // skin list.
        return new MyCourseItemView(context, skinItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemView holderView;
        View itemView;
        if (convertView == null) {
            holderView = createViewHolder(position);
            itemView = holderView.getView();
            itemView.setTag(holderView);
        } else {
            holderView = (BaseItemView) convertView.getTag();
            itemView = convertView;
        }
        holderView.updateAt(items.get(position), position, items.size());
        return itemView;
    }
}
