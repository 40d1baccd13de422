/*
 * Pages a fixed list of ready-made Views in a ViewPager, using ListPagerAdapter's identity keys
 * and removal.
 */
package com.solnevik.union.module.lesson.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ViewPagerAdapter extends ListPagerAdapter<View> {
    public ViewPagerAdapter(ArrayList<View> items) {
        super(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Adds the page View at index 0 of the ViewPager and returns it as its own key. A View can
     * have only one parent, so a View still attached elsewhere is detached first. Any exception,
     * including a failed cast of the container, is printed and the View is returned anyway.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            if (items.get(position).getParent()==null){
                ((ViewPager)container).addView(items.get(position), 0);
            }else {
                // 已有父布局时先移除再添加
                ViewGroup mParenta = (ViewGroup) items.get(position).getParent();
                mParenta.removeView(items.get(position));
                ((ViewPager)container).addView(items.get(position), 0);
            }


        }catch (Exception e) {
            e.printStackTrace();
        }
        return items.get(position);
    }
}
