/*
 * Base PagerAdapter over an ArrayList whose page keys are the page Views themselves:
 * isViewFromObject compares by identity, and destroyItem removes the key as a View. Subclasses
 * provide instantiateItem, which must return that same View.
 */
package com.solnevik.union.module.lesson.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ListPagerAdapter<T> extends PagerAdapter {
    public ArrayList<T> items;

    public ListPagerAdapter(ArrayList<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
