package com.solnevik.union.adapter;

import android.app.Activity;

import com.solnevik.union.R;
import com.solnevik.union.adapter.holder.CommonViewHolder;
import com.solnevik.union.entitys.MsgDetialInfo.ListBean;

import java.util.List;

/**
 * Rows of the message detail list: time, title and content of each message. The list is shared
 * with the activity, which refills it and calls notifyDataSetChanged.
 */
public class MsgDetailAdapter extends CommonAdapter<ListBean> {

    /**
     * The activity's list is held, not copied, so refills show without a new adapter.
     */
    public MsgDetailAdapter(Activity activity, List<ListBean> items) {
        super(activity, items, R.layout.msgdetail_item);
    }

    @Override
    public void convert(CommonViewHolder holder, ListBean message) {
        holder.setText(R.id.msgdetail_time, message.getAddTime());
        holder.setText(R.id.msgdetail_title, message.getTitle());
        holder.setText(R.id.msgdetail_content, message.getContent());
    }
}
