/*
 * Backs a ListView of question rows (RspListBean). Each row reuses an AskViewHolder kept in the
 * view's tag, receives the display settings held by this adapter, and then binds its bean. Those
 * settings (user info, history limit, answer mode, background style, list type, listener) are read
 * only inside getView, and their setters do not refresh, so a change shows on the next redraw.
 * setItems keeps the caller's list object itself, so removeItem and clearItems change that same
 * list. getReadIds gathers the ids of rows whose read status is 1.
 */
package com.solnevik.union.answer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.JsonArray;
import com.solnevik.union.R;
import com.solnevik.union.answer.ask.AskViewHolder;
import com.solnevik.union.answerquestion.listener.AskInfoListener;
import com.solnevik.union.module.newanswerquestion.entitys.RspListBean;
import com.solnevik.union.utils.CompatResources;

import java.util.List;

public class CourseAnswerAdapter extends BaseAdapter {

    private Activity activity;
    private List<RspListBean> items;
    private AskInfoListener actionListener;
    private int listType;
    private int historyLimit;
    private int bgStyle = 0;//0-白色，1-护眼色，2-b4区块色
    private int answerMode;
    private String userName, userAvatar;

    public CourseAnswerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setUserInfo(String userName, String userAvatar) {
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    public void setHistoryLimit(int historyLimit) {
        this.historyLimit = historyLimit;
    }

    public void setAnswerMode(int mode) {
        this.answerMode = mode;
    }

    public void setBgStyle(int bgStyle) {
        this.bgStyle = bgStyle;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        AskViewHolder holder;

        // Inflating with a null parent means the item root's layout_* attributes are not resolved
        // against the ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.answer_course_ask_item, null);
            holder = new AskViewHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (AskViewHolder) convertView.getTag();
        }
        RspListBean bean = items.get(position);
        if (bean != null) {
            holder.setSource(userName, userAvatar);
            // Reply layout type is fixed at 1. The history limit goes in as the holder's list
            // type, while this adapter's listType goes in as its tab type.
            holder.setReplyLayoutType(1);
            holder.setAskType(answerMode);
            holder.setListType(historyLimit);
            holder.setThemeType(bgStyle);
            holder.setTabType(listType);
            holder.setAskItemListener(actionListener);
            holder.bind(bean);

            // The default is white. bgStyle 2 and bgStyle 1 pick the two other colours, and any
            // other value stays white. The colour is set on every bind, so a recycled row never
            // keeps the colour of an earlier style.
            int bg = CompatResources.getColorCompat(activity, R.color.white);
            if (bgStyle == 2) {
                bg = CompatResources.getColorCompat(activity, R.color.b4_part_bgcolor);
            } else if (bgStyle == 1) {
                bg = CompatResources.getColorCompat(activity, R.color.eyeshield_titlebg);
            }
            convertView.setBackgroundColor(bg);
        }

        return convertView;
    }

    /**
     * Removes only the first row whose non-null id equals bean's id, then refreshes even when
     * nothing matched. Breaking right after the remove keeps the index loop from running on the
     * shortened list.
     */
    public void removeItem(RspListBean bean) {
        if (items == null || items.size() <= 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            RspListBean tempBean = items.get(i);
            if (tempBean.getId() != null && tempBean.getId().equals(bean.getId())) {
                items.remove(tempBean);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setActionListener(AskInfoListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setItems(List<RspListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns an empty array, never null, when the list is null or empty.
     */
    public JsonArray getReadIds() {
        JsonArray readArray = new JsonArray();
        if (items != null && items.size() > 0) {
            for (RspListBean bean : items) {
                if (bean.getReadStatus() == 1) {
                    readArray.add(bean.getId());
                }
            }
        }
        return readArray;
    }

    /**
     * Copies only the collect count and the my-collect flag onto the first row with a matching id.
     * The rest of that row is left unchanged, and if no row matches, no refresh happens.
     */
    public void updateItem(RspListBean bean) {
        if (items == null || items.size() <= 0) {
            return;
        }

        for (RspListBean tempBean : items) {
            if (tempBean.getId() != null && tempBean.getId().equals(bean.getId())) {
                tempBean.setCollects(bean.getCollects());
                tempBean.setIsMyCollect(bean.getIsMyCollect());
                notifyDataSetChanged();
                break;
            }
        }
    }
}
