/*
 * Generic BaseAdapter over an ArrayList that pairs each row View with a BaseItemView holder kept
 * in the view's tag. Subclasses supply createViewHolder; getView creates a holder only when no
 * view is being recycled, then binds the item at that position.
 */
package com.solnevik.union.module.lesson.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnevik.union.module.lesson.adapter2.BaseItemView;

import java.util.ArrayList;

/**
 * 基础列表适配器。
 * adapter会持有HolderView来进行视图回收和设置，同时会存储数据。
 * 在getView方法处，position会对应数据，convertView是重复利用的视图。
 *
 * @param <T> 数据类型
 */
public abstract class ListHolderAdapter<T> extends BaseAdapter {

    /**
     * Held by reference and public, and count and lookups read it live, so a caller that changes
     * it must notify the adapter.
     */
    public ArrayList<T> items;

    public ListHolderAdapter(ArrayList<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemView holderView;
        View itemView;
        if (convertView == null) {
            holderView = createViewHolder(position);
            itemView = holderView.getView();
            // The tag lets a recycled convertView give back its holder in the other branch. Every
            // row must come from createViewHolder for that cast to hold.
            itemView.setTag(holderView);
        } else {
            holderView = (BaseItemView) convertView.getTag();
            itemView = convertView;
        }
        holderView.bindData(items.get(position));
        return itemView;
    }

    public abstract BaseItemView createViewHolder(int position);
}
