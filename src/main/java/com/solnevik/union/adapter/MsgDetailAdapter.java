package com.solnevik.union.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.entitys.MsgDetialInfo.ListBean;

import java.util.List;

/**
 * Rows of the message detail list: time, title and content of each message. The list is shared
 * with the activity, which refills it and calls notifyDataSetChanged.
 */
public class MsgDetailAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ListBean> items;

    public MsgDetailAdapter(Activity activity, List<ListBean> items) {
        this.activity = activity;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.msgdetail_item, parent, false);
            holder = new ViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.msgdetail_time);
            holder.titleText = (TextView) convertView.findViewById(R.id.msgdetail_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.msgdetail_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListBean message = items.get(position);
        holder.timeText.setText(message.getAddTime());
        holder.titleText.setText(message.getTitle());
        holder.contentText.setText(message.getContent());
        return convertView;
    }

    private static class ViewHolder {
        TextView timeText;
        TextView titleText;
        TextView contentText;
    }
}
