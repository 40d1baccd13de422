/*
 * Backs a ListView of complaint rows (ComplaintRspListBean), with one AnswerAskViewHolder per
 * recycled row. Each bean is bound after the holder receives the current user name and avatar.
 * setItems swaps the list and refreshes. setUserInfo does not refresh, so it only affects rows
 * drawn afterwards. getReadAskIds gathers the ask ids of rows marked read.
 */
package com.solnevik.union.answer.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.JsonArray;
import com.solnevik.union.R;
import com.solnevik.union.answer.ask.AnswerAskViewHolder;
import com.solnevik.union.module.newanswerquestion.entitys.ComplaintRspListBean;

import java.util.List;

public class ComplaintAdapter extends BaseAdapter {

    private Activity activity;
    private List<ComplaintRspListBean> items;
    private String userName, userAvatar;

    public ComplaintAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<ComplaintRspListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list has been set; getView then skips binding for that position.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnswerAskViewHolder holder;

        if (convertView == null) {
            // Holder is stored in the tag so recycled views reuse it; setCids gets the user name
            // and avatar before every bind.
            convertView = LayoutInflater.from(activity).inflate(R.layout.answer_complaint_group, null);
            holder = new AnswerAskViewHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (AnswerAskViewHolder) convertView.getTag();
        }

        ComplaintRspListBean bean = (ComplaintRspListBean) getItem(position);
        // A null entry skips both the user info and the bind.
        if (bean != null) {
            holder.setCids(userName, userAvatar);
            holder.bind(bean);
        }

        return convertView;
    }

    public void setUserInfo(String userName, String userAvatar) {
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    /**
     * Collects getAskId values, not row ids, for rows with read status 1. Returns an empty array,
     * never null, when the list is null or empty.
     */
    public JsonArray getReadAskIds() {
        JsonArray readArray = new JsonArray();
        if (items != null && items.size() > 0) {
            for (ComplaintRspListBean bean : items) {
                if (bean.getReadStatus() == 1) {
                    readArray.add(bean.getAskId());
                }
            }
        }
        return readArray;
    }
}
