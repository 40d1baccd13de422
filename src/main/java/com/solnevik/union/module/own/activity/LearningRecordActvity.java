/*
 * Shows the user's study records in a paged, pull-to-refresh list and lets them mark records and
 * delete them in one request. loadRecords takes a request type: 1 for a full load with loading
 * view, 2 for refresh, 3 for load more. That type comes back in the callback and decides whether a
 * page replaces or extends the adapter's items, while mode tracks the next page. Selection lives
 * in each Studylog's canRemove flag, which RecordAdapter's counters, refreshBottomBar and
 * getSelectedIds read. Outside edit mode a tap either returns the course id to the caller or opens
 * course details, and needRefresh makes onResume reload.
 */
package com.solnevik.union.module.own.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synono.library.glide.ImageGlideModule;
import com.synono.library.view.animation.AnimationLinearLayout;
import com.synono.library.view.xListView.XListView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.entitys.Studylog;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningRecordActvity extends BaseActivity {

    private XListView listView;
    /**
     * Passed as the first argument of every UnionApi call made here.
     */
    private String tag = "LearningRecordActvity";
    private CheckBox selectAllBox;
    private TextView deleteButton;

    /**
     * Toggled by the title's right button. getView reads it to show the row checkboxes and the
     * bottom delete bar.
     */
    private boolean editMode = false;
    private TextView menuText;
    private ImageView menuIcon;
    private RecordAdapter recordAdapter;
    private LinearLayout bottomLayout;
    /**
     * Starts true so onResume loads. It is set false after a successful type 1 or 2 load, and set
     * back to true before course details open, so returning from there reloads.
     */
    private boolean needRefresh = true;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learningrecordactivity);
        showTitle(R.string.nr01_string_03, R.color.title_head, R.color.title_text_black);

        showBackIcon(R.drawable.btn_arrow_grey_left);

        listView = (XListView) findViewById(R.id.xlistview);
        AnimationLinearLayout p01_but_layout = (AnimationLinearLayout) findViewById(R.id.p01_but_layout);
        selectAllBox = (CheckBox) findViewById(R.id.remove_radiobutton);
        deleteButton = (TextView) findViewById(R.id.nr15_delete);
        bottomLayout = (LinearLayout) findViewById(R.id.nr15_layoutbottom);
        RelativeLayout rightButton = (RelativeLayout) findViewById(R.id.but_layoutmenu);
        rightButton.setVisibility(View.VISIBLE);
        menuIcon = (ImageView) findViewById(R.id.but_imgmenu);
        menuText = (TextView) findViewById(R.id.but_txtimgmenu);

        menuIcon.setBackgroundResource(R.drawable.zxsc_icon_del);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // In edit mode the delete icon is swapped for a cancel label. Leaving edit mode
                // does not clear the marks on the records.
                editMode = !editMode;
                if (editMode) {
                    menuText.setVisibility(View.VISIBLE);
                    menuText.setText(getString(R.string.comstring_cacel));
                    menuIcon.setVisibility(View.GONE);
                } else {
                    menuIcon.setVisibility(View.VISIBLE);
                    menuText.setVisibility(View.GONE);
                }

                refreshBottomBar();
                // Rebinds every row so the checkboxes and the bottom bar follow the new mode.
                recordAdapter.notifyDataSetChanged();
            }
        });

        recordAdapter = new RecordAdapter();
        listView.setAdapter(recordAdapter);
        // Type 1 also makes onStart show the full loading view.
        loadRecords(1);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadRecords(2);
            }

            @Override
            public void onLoadMore() {
                loadRecords(3);
            }

        });

        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all acts as a whole: if every record is marked it clears them all,
                // otherwise it marks them all. On an empty list allRemovable is true, so it clears
                // nothing.
                recordAdapter.setAllCanRemove(!recordAdapter.allRemovable());
                refreshBottomBar();
            }
        });

        p01_but_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing marked, no request is sent.
                if (!recordAdapter.hasRemovable()) {
                    return;
                }
                // The list is reloaded only after the server confirms, inside deleteRecords'
                // callback.
                deleteRecords();
                recordAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            loadRecords(1);
        }
    }

    private void loadRecords(int p) {

        // First load and refresh restart paging, since mode 0 asks for page 1. For example, type 1
        // sends page 1; if fewer records than the total arrive, mode becomes 1. The next load more
        // (type 3) then sends page 2 and sets mode to 2, and so on.
        if (1 == p || 2 == p) {
            mode = 0;
        }
        UnionApi api = new UnionApi();
        // After the context, p is used as the callback's type, mode + 1 is the page number and 20
        // is the page size.
        api.fetchPagedCourses(tag, activity, p,mode + 1,20, new OperationCallback() {

            @Override
            public void serviceExceptionError(int type, Message msg) {

                // Type 1 shows a full-screen network failure view with a refresh action, tagged
                // with msg.arg1 and msg.arg2 joined by an underscore. Other types show msg.obj as
                // a warning toast.
                if (1 == type) {
                    String type1 = msg.arg1 + "_" + msg.arg2;
                    showFailView(R.drawable.default_no_internet,
                            R.string.common_string_networkproblem,
                            R.string.common_string_network_tip,
                            R.string.common_string_refresh,
                            null, type1);
                } else {
                    ToastUtils.showIconToast(activity, (String) msg.obj,
                            R.drawable.icon_warning);
                }

            }

            @Override
            public void operationWin(int type, Message msg) {

                List<Studylog> mdata = new ArrayList<Studylog>();
                // arg2 carries the server's result code. Any other value goes to the else branch,
                // which shows the response's "message" field.
                if (msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {

                    if (msg.obj != null) {

                        // "total" is the record count across all pages. "data" holds this page's
                        // records, each parsed from its JSON string by Studylog.getStudylog.
                        int totalcount = ((JSONObject) msg.obj)
                                .optInt("total");
                        JSONArray recordArray = ((JSONObject) msg.obj)
                                .optJSONArray("data");
                        if (recordArray != null) {
                            for (int i = 0; i < recordArray.length(); i++) {
                                Studylog studylog = Studylog.getStudylog(recordArray.opt(i).toString());
                                mdata.add(studylog);
                            }
                        }
                        // An empty first load or refresh shows the no-record view. An empty
                        // load-more page falls through and appends nothing.
                        if ((type == 1 || type == 2) && mdata.size() <= 0) {

                            showFailView(R.drawable.default_no_record,
                                    R.string.string_lesson_nolistnen,
                                    R.string.failview_str9, 0, null, "");
                        } else {

                            // 初始化
                            if (type == 1 || type == 2) {
                                LearningRecordActvity.this.showSucceedView();
                                recordAdapter.setItems(mdata);
                            } else if (type == 3) {
                                recordAdapter.appendItems(mdata);
                            }
                            // 如果页面数据小于总数,允许再加载
                            if (recordAdapter.getCount() < totalcount) {
                                listView.setPullLoadEnable(true);
                                // Loading continues while the adapter holds fewer records than
                                // total. For example, with a total of 45 and full pages of 20, the
                                // counts go 20, 40, then 45, and the third page disables load
                                // more.
                                mode = (type == 3) ? mode + 1 : 1;
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                        }

                        // Set false even when the result was empty, so onResume does not load
                        // again.
                        if (type == 1 || type == 2) {
                            needRefresh = false;
                        }

                    }

                } else {

                    if (msg.obj != null) {
                        ToastUtils.showIconToast(activity,
                                ((JSONObject) msg.obj).optString("message"),
                                R.drawable.icon_warning);
                        // 错误显示

                    }
                }

            }

            @Override
            public void onStart(int type) {
                // Only type 1 shows the full loading view; refresh and load more show nothing
                // here.
                if (type == 1) {
                    showUploadView();
                }

            }

            @Override
            public void onFinish(int type) {

                // Runs after every request type, unlike onStart, which acts only for type 1.
                listView.onLoad();
            }
        });

    }

    private void deleteRecords() {
        UnionApi unionApi = new UnionApi();
        // Sends all marked detail ids as one comma-joined string, with request type 1.
        unionApi.fetchDetailsByIds(tag, activity, 1, recordAdapter.getSelectedIds(), new OperationCallback() {
            @Override
            public void operationWin(int type, Message msg) {
                if (msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    ToastUtils.showToast(activity, getString(R.string.q18_string_01));
                    // A type 2 reload resets paging and replaces the items, so the deleted rows
                    // disappear.
                    loadRecords(2);
                } else {
                    if (msg.obj != null) {
                        ToastUtils.showIconToast(activity, ((JSONObject) msg.obj).optString("message"), R.drawable.icon_warning);
                    }
                }
            }

            @Override
            public void serviceExceptionError(int type, Message msg) {
                ToastUtils.showIconToast(activity, (String) msg.obj, R.drawable.icon_warning);
            }

            @Override
            public void onStart(int type) {
                // The first delete only constructs the dialog, and from the second on the same
                // instance is shown again. onFinish dismisses it only once it exists.
                if (null != loadingDialog) {
                    loadingDialog.show();
                } else {
                    loadingDialog = new LoadingDialog(activity, R.string.remove, false);
                }
            }

            @Override
            public void onFinish(int type) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void refreshBottomBar() {
        // The select-all box mirrors whether every record is marked. The label gets a count
        // suffix, e.g. 3 marked records give the revert string followed by "(3)"; with none
        // marked, only the string remains.
        selectAllBox.setChecked(recordAdapter.allRemovable());
        String deleteText = recordAdapter.hasRemovable() ? "(" + recordAdapter.countRemovable() + ")" : "";
        deleteButton.setText(getString(R.string.revert) + deleteText);
    }

    @Override
    public void onNotify(int type) {
        super.onNotify(type);
        // Any notification reloads from page 1 with the full loading view.
        loadRecords(1);

    }

    /**
     * Keeps the row's child views so a recycled row skips the lookups.
     */
    private class RecordViewHolder {

        public ImageView coverImage;
        public TextView titleText;
        public TextView percentText;
        public TextView timeText;
        public LinearLayout historyLayout;
        public TextView watchText;
        public CheckBox removeBox;
        public View divider;
        public View itemView;
        public ImageView iconImage;

        public RecordViewHolder(View view) {
            itemView = view.findViewById(R.id.item_view);
            divider = view.findViewById(R.id.nr15_item01_view1);
            timeText = (TextView) view.findViewById(R.id.nr15_item_time);
            coverImage = (ImageView) view.findViewById(R.id.nr15_item_image);
            titleText = (TextView) view.findViewById(R.id.nr15_item_title);
            percentText = (TextView) view.findViewById(R.id.nr15_item_percent);
            watchText = (TextView) view.findViewById(R.id.nr15_item_watchhistory);
            removeBox = (CheckBox) view.findViewById(R.id.nr15_item_remove);
            iconImage = (ImageView) view.findViewById(R.id.nr15_item_icon);
            historyLayout = (LinearLayout) view.findViewById(R.id.nr15_item_historylayout);
        }
    }

    private class RecordAdapter extends BaseAdapter {

        private List<Studylog> items = new ArrayList<>();

        public RecordAdapter() {
        }

        /**
         * Adds to whatever list is currently held, which after setItems is the callback's own
         * list.
         */
        public void appendItems(List<Studylog> items) {
            this.items.addAll(items);
            refreshBottomBar();
            notifyDataSetChanged();
        }

        public void setItems(List<Studylog> items) {
            // Keeps the given list itself, not a copy, so later appends go into it.
            this.items = items;
            refreshBottomBar();
            notifyDataSetChanged();
        }

        /**
         * An empty list gives false here but true from allRemovable.
         */
        public boolean hasRemovable() {
            for (Studylog log : items) {
                if (log.isCanRemove()) {
                    return true;
                }
            }
            return false;
        }

        public boolean allRemovable() {
            for (Studylog log : items) {
                if (!log.isCanRemove()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getCount() {
            // items starts as an empty list, and this also covers a null one.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            RecordViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(LearningRecordActvity.this, R.layout.learnrecord_item, null);
                holder = new RecordViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }

            final Studylog log = items.get(i);
            holder.timeText.setText(log.getUpdateTime());
            holder.titleText.setText(log.getProductName());
            if (TextUtils.isEmpty(log.getDetailName())) {
                holder.historyLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.historyLayout.setVisibility(View.VISIBLE);
                holder.watchText.setText(log.getDetailName());
            }
            // Float division gives the share played, e.g. position 45 of duration 60 gives 0.75,
            // so 75. With a zero duration the division yields NaN, which rounds to 0, when nothing
            // was played. Otherwise it yields Infinity, which rounds to Integer.MAX_VALUE.
            int precent = Math.round((float) log.getLastPlayPosition() / (float) log.getTotalDuration() * 100);
            // Capped so a position past the duration, or the Infinity case, shows 100.
            int progress = precent > 100 ? 100 : precent;
            holder.percentText.setText(getResources().getString(R.string.study_progress, progress) + "%");

            // getIsFromweb 0 picks the phone icon; any other value picks the PC icon.
            if (log.getIsFromweb() == 0) {
                // 1电脑
                holder.iconImage.setBackgroundResource(R.drawable.xxjl_icon_phone);
            } else {
                holder.iconImage.setBackgroundResource(R.drawable.xxjl_icon_pc);
            }
            // 封面图
            ImageGlideModule.showImageBitmap(log.getCoverPic(),holder.coverImage, R.drawable.imformation_moren_advertisement);
            // The shared bottom delete bar is shown or hidden on each row bind, following
            // editMode.
            if (editMode) {
                holder.removeBox.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                holder.removeBox.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

            // Set from the log on every bind, because a recycled row's checkbox may still show
            // another record's mark.
            holder.removeBox.setChecked(log.isCanRemove());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        // In edit mode a tap only flips this record's mark, then refreshes the
                        // count and the rows.
                        log.setCanRemove(!log.isCanRemove());
                        refreshBottomBar();
                        notifyDataSetChanged();
                    } else {
                        // When started with an int extra "type" of 1, the course id goes back as
                        // RESULT_OK and this screen closes instead of opening details.
                        if (LearningRecordActvity.this.getIntent() != null
                                && LearningRecordActvity.this.getIntent().getExtras() != null
                                && LearningRecordActvity.this.getIntent().getExtras().getInt("type") == 1) {
                            Intent i = new Intent();
                            i.putExtra("free", 0);
                            i.putExtra("courseId", "" + log.getNetCourseId());
                            i.putExtra("myclassid", "0");
                            i.putExtra("teacherid", "0");

                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            LearningRecordActvity.this.setResult(Activity.RESULT_OK, i);
                            LearningRecordActvity.this.finish();

                        }else {
                            // Set before leaving, so onResume reloads when the user comes back.
                            needRefresh = true;
                            // netCourseId is passed as both of the first two ids, followed by the
                            // detail id, "0", the teacher id and the group product id.
                            PolyvCourseDetailsActivity.startPolyvCourseDetailsActivityfromRecordActivity(activity, "" + log.getNetCourseId(), "" + log.getNetCourseId(), "" + log.getNetDetailId(), "0",
                                log.getTeacherId(),  "" + log.getNetGroupProductId());
                        }



                    }
                }
            });

            // The first row hides its divider; every other row shows it.
            if (i == 0) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        public String getSelectedIds() {

            StringBuilder sb = new StringBuilder();
            for (Studylog log : items) {
                if (log.isCanRemove()) {
                    sb.append(log.getDetailId() + ",");
                }
            }
            // Joins the marked detail ids with commas and drops the trailing one, e.g. ids 5 and 9
            // give "5,9". With no marks it returns an empty string.
            return sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1) : "";
        }

        public int countRemovable() {
            int count = 0;
            for (Studylog log : items) {
                if (log.isCanRemove()) {
                    count += 1;
                }
            }
            return count;
        }

        /**
         * Sets every record's mark and rebinds the rows. The caller refreshes the bottom bar
         * itself.
         */
        public void setAllCanRemove(boolean canRemove) {
            for (Studylog log : items) {
                log.setCanRemove(canRemove);
            }
            notifyDataSetChanged();
        }
    }
}
