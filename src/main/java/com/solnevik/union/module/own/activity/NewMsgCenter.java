package com.solnevik.union.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.entitys.Parclass;
import com.solnevik.union.entitys.UserMessageforParInfo;
import com.solnevik.union.view.DateSelectorListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class NewMsgCenter extends BaseActivity {

    private DateSelectorListView listView;
    private View divider;
    private List<Parclass.ListBean> parClasses;
    private MessageAdapter adapter;
    private List<UserMessageforParInfo.ListBean> messages;
    /**
     * Set from the tapped row's class id just before each detail launch; ids outside 3–6 keep the
     * previous value.
     */
    private int messageType = 0;
    /**
     * Set after the first loadMessages call, so the loading view shows only for the first load and
     * later resumes refresh quietly.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o14_msg_center);

        showTitle(R.string.my_messagecenter, R.color.title_head, R.color.title_text_black);
        showBackIcon(R.drawable.btn_arrow_grey_left);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume so unread counts reflect messages read in the detail screen.
        loadMessages(1);
        resumed = true;
    }

    private void loadMessages(int flag) {
        new UnionApi().fetchUnionList(NewMsgCenter.class, flag, "1", new OperationCallback() {

            @Override
            public void onStart(int operaID) {
                // Only request id 1 may show the loading view, and only before the first resume.
                if (operaID == 1) {
                    if (!resumed)
                        showUploadView();
                }
            }

            @Override
            public void operationWin(int operaID, Message msg) {
                // Assumes msg.obj is non-null and that getList never returns null; either would
                // throw here.
                UserMessageforParInfo userMessageforParInfo = UserMessageforParInfo.getUserMessageforParInfo(msg.obj.toString());
                messages = userMessageforParInfo.getList();

                // An empty list shows the no-content view and leaves the adapter unchanged.
                if (messages.size() <= 0) {
                    showFailView(R.drawable.default_no_content, R.string.co01_topic_20, R.string.failview_str9, 0, null,
                            "");
                    return;
                }

                // The adapter is set on each successful load; getCount reads messages, so it must
                // not be attached while messages is null.
                listView.setAdapter(adapter);
                showSucceedView();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void serviceExceptionError(int operaID, Message msg) {
                // Combines arg1 and arg2 as "arg1_arg2", e.g. "1_500", and passes it to the fail
                // view.
                String useless = msg.arg1 + "_" + msg.arg2;
                showFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.failview_str2,
                        R.string.common_string_refresh, null, useless);
            }

            @Override
            public void onFinish(int operaID) {

            }
        });
    }

    public void initViews() {
        listView = (DateSelectorListView) findViewById(R.id.o14_listview);
        divider = findViewById(R.id.o14_line);

        parClasses = new ArrayList<>();
        adapter = new MessageAdapter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                // messages stays null until the first successful load, so taps before then do
                // nothing.
                if (messages != null) {
                    // Maps class id to detail type: 3→0, 4→1, 5→2, 6→3.
                    switch (messages.get(i).getParClassId()) {
                        case 6:
                            messageType = 3;
                            break;
                        case 3:
                            messageType = 0;
                            break;
                        case 5:
                            messageType = 2;
                            break;
                        case 4:
                            messageType = 1;
                            break;
                    }
                    Intent intent = new Intent(activity, MsgDetialActivity.class);
                    // Sent as a String, while type is sent as an int.
                    intent.putExtra("classId", messages.get(i).getParClassId() + "");
                    intent.putExtra("type", messageType);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the activity's messages field directly, so its contents follow the latest loaded list.
     */
    @SuppressLint("InlinedApi")
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int arg0) {
            return messages.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHolder holder;
            View layout = arg1;

            if (null == layout) {
                layout = activity.getLayoutInflater().inflate(R.layout.o14_msg_listview_item, null);
                holder = new ViewHolder(layout);
                layout.setTag(holder);
            } else {
                holder = (ViewHolder) layout.getTag();
            }
            UserMessageforParInfo.ListBean message = messages.get(arg0);
            holder.titleText.setText(message.getParClassName());
            holder.contentText.setText(message.getMessageContent());
            holder.timeText.setText(message.getLastPriveteTime());

            // A zero count hides the badge; any other value, including negatives, is shown as
            // text.
            if (message.getNoReadNum() == 0) {
                holder.unreadBadge.setVisibility(View.GONE);
            } else {
                holder.unreadBadge.setVisibility(View.VISIBLE);
                holder.unreadBadge.setText(message.getNoReadNum() + "");
            }

            switch (message.getParClassId()) {
                case 6:
                    holder.iconImage.setImageResource(R.drawable.xxzx_ks);
                    break;
                case 3:
                    holder.iconImage.setImageResource(R.drawable.xxzx_zs);
                    break;
                case 5:
                    holder.iconImage.setImageResource(R.drawable.xxzx_kc);
                    break;
                // Falls through to default with no extra effect; ids outside 3–6 keep the icon
                // left on a recycled row.
                case 4:
                    holder.iconImage.setImageResource(R.drawable.xxzx_wx);
                default:
                    break;
            }

            return layout;
        }

        public class ViewHolder {
            private TextView titleText;
            private TextView contentText;
            private TextView unreadBadge;
            private TextView timeText;

            private ImageView iconImage;

            public ViewHolder(View view) {
                titleText = (TextView) view.findViewById(R.id.o14_type_title);
                contentText = (TextView) view.findViewById(R.id.o14_type_content);
                // The unread badge uses the view with id o14_type_arrow.
                unreadBadge = (TextView) view.findViewById(R.id.o14_type_arrow);
                iconImage = (ImageView) view.findViewById(R.id.o14_type_img);
                timeText = (TextView) view.findViewById(R.id.o14_type_time);
            }
        }
    }
}
