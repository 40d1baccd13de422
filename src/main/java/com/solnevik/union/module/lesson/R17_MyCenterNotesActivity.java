/*
 * Shows a paged list of notes, fetched ten per page through UnionApi.fetchRecords, and lets the
 * user mark notes and send the marked ids through UnionApi.fetchByIds. Each load passes a request
 * code that the callbacks branch on. Code 1 is the first load, with full-page loading and fail
 * views and the adapter being attached. Code 2 replaces the list, on refresh or after a removal,
 * and code 3 appends a page on load-more. Selection lives in each note's canRemove flag; the
 * adapter counts these flags to drive the select-all box and the delete label through
 * updateBottomBar, while editMode decides whether rows show their check boxes.
 */
package com.solnevik.union.module.lesson;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synono.library.view.animation.AnimationButton;
import com.synono.library.view.animation.AnimationLinearLayout;
import com.synono.library.view.xListView.XListView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.entitys.NoteListModel;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("InflateParams")
public class R17_MyCenterNotesActivity extends BaseActivity {
    private XListView listView;
    private NoteAdapter adapter;
    private CheckBox selectAllCheckBox;
    private TextView deleteText;
    private LinearLayout bottomLayout;
    private ImageView menuImage;
    private TextView menuText;
    private LoadingDialog progressDialog;
    private RelativeLayout menuLayout;
    /**
     * Holds the items from the most recent successful response; a load-more response replaces it
     * just before the adapter appends it.
     */
    private List<NoteListModel.ListBean> notes = new ArrayList<NoteListModel.ListBean>();// 笔记列表
    /**
     * Set only by a successful first load (code 1); getPageCount derives the page total from it.
     */
    private int totalCount = 0;// 全部廓笔记的数目
    /**
     * 1-based page sent with every fetch: refresh resets it to 1, load-more advances it, and a
     * successful non-empty response overwrites it with the page index the server returns.
     */
    private int pageIndex = 1;// 分页

    /**
     * When true, rows show their remove check boxes and the bottom bar is made visible; the menu
     * button toggles it.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nr15_learningrecordactivity);

        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // EventMessage posts only while this activity exists.
        EventBus.getDefault().register(this);

        // 隐藏标题
        if (isTitleHidden()) {
            // The isHideTitle extra hides both the title bar and the r16_x view; otherwise the
            // standard title and grey back arrow are drawn.
            findViewById(R.id.title_layout).setVisibility(View.GONE);
            findViewById(R.id.r16_x).setVisibility(View.GONE);
        } else {
            showTitleText(getString(R.string.no09_string_13),
                    R.color.title_head, R.color.title_text_black);
            showBackIcon(R.drawable.btn_arrow_grey_left);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event != null) {
            // Type 3 events close this screen with a toast, but only when dataManager reports the
            // user as logged out; other types are ignored.
            if (event.getType() == 3) {
                if (dataManager.isLoggedOut(activity)) {
                    ToastUtils.showToastRes(activity, R.string.o01_string_09);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private int getPageCount() {
        // Rounds totalCount up to whole pages of 10: 25 notes give 25/10 + 1 = 3 pages, and 20
        // notes give 2.
        return totalCount % 10 == 0 ? totalCount / 10 : totalCount / 10 + 1;
    }

    private boolean isTitleHidden() {
        // Defaults to false both when there is no intent and when the extra is absent.
        if (getIntent() != null && getIntent().hasExtra("isHideTitle")) {
            return getIntent().getBooleanExtra("isHideTitle", false);
        }
        return false;
    }

    @SuppressLint({"NewApi", "InlinedApi"})
    public void initViews() {
        listView = (XListView) findViewById(R.id.nr15_xlistview);
        selectAllCheckBox = (CheckBox) findViewById(R.id.remove_radiobutton);
        deleteText = (TextView) findViewById(R.id.nr15_delete);
        bottomLayout = (LinearLayout) findViewById(R.id.nr15_layoutbottom);
        menuLayout = (RelativeLayout) findViewById(R.id.but_layoutmenu);
        menuImage = (ImageView) findViewById(R.id.but_imgmenu);
        AnimationLinearLayout but_layout = (AnimationLinearLayout) findViewById(R.id.p01_but_layout);
        menuText = (TextView) findViewById(R.id.but_txtimgmenu);
        // The menu starts in its non-edit state, showing the delete icon.
        menuImage.setBackgroundResource(R.drawable.zxsc_icon_del);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode swaps the delete icon for a text label, and leaving it
                // restores the icon; the list is redrawn because getView reads editMode to show
                // the check boxes and the bottom bar.
                editMode = !editMode;
                if (editMode) {
                    menuText.setVisibility(View.VISIBLE);
                    menuText.setText(getString(R.string.e09_string_08));
                    menuImage.setVisibility(View.GONE);
                } else {
                    menuImage.setVisibility(View.VISIBLE);
                    menuText.setVisibility(View.GONE);
                }
                updateBottomBar();
                adapter.notifyDataSetChanged();
            }
        });

        // Requests the first page with code 1, whose success path attaches the adapter to the
        // list.
        loadNotes(1);

        adapter = new NoteAdapter();
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1 and uses code 2, which replaces the
                // adapter's list instead of appending to it.
                pageIndex = 1;
                loadNotes(2);
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request; on failure it is rolled back.
                pageIndex++;
                loadNotes(3);
            }
        });
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the current state: if every note is marked, all are cleared,
                // otherwise all are marked. With an empty list isAllRemovable is true, so the box
                // stays checked.
                adapter.setAllRemovable(!adapter.isAllRemovable());
                updateBottomBar();
            }
        });
        but_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有选择，不提交服务器
                if (!adapter.hasRemovable()) {
                    return;
                }
                UnionApi unionApi = new UnionApi();
                // Request code 1 is passed through to the callback; on success the list reloads
                // from page 1 with code 2, so the view reflects the server's list after removal.
                unionApi.fetchByIds(R17_MyCenterNotesActivity.this,
                        1,
                        adapter.getSelectedNoteIds(), new OperationCallback() {
                            @Override
                            public void onStart(int what) {
                                // Created when the request starts and dismissed in onFinish.
                                progressDialog = new LoadingDialog(activity,
                                        R.string.remove, false);
                            }

                            @Override
                            public void onFinish(int what) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void operationWin(int what, Message msg) {
                                pageIndex = 1;
                                loadNotes(2);
                                ToastUtils.showToast(activity, getString(R.string.q18_string_01));
                            }

                            @Override
                            public void serviceExceptionError(int what,
                                                              Message msg) {
                                // The server's message from msg.obj is shown in a one-button
                                // dialog, and the notes keep their marks.
                                CommonDialog.showOneButtonDialogByResIdDefault(
                                        activity,
                                        R.string.prompt_message,
                                        (String) msg.obj,
                                        R.string.confirm,
                                        null);
                            }
                        });

                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Syncs the select-all box with isAllRemovable and appends the marked count to the revert
     * label. With three notes marked the label is followed by (3); with none marked only the label
     * is shown.
     */
    protected void updateBottomBar() {
        selectAllCheckBox.setChecked(adapter.isAllRemovable());
        deleteText.setText(getString(R.string.revert)
                + (adapter.hasRemovable() ? "(" + adapter.countRemovable()
                + ")" : ""));
    }

    /**
     * Fetches page pageIndex with 10 items per page; the what code is handed back to every
     * callback and picks how the result is applied: 1 first load, 2 replace, 3 append.
     */
    private void loadNotes(int what) {

        UnionApi unionNoteApi = new UnionApi();
        unionNoteApi.fetchRecords(
                this,
                what,
                "0",
                "0",
                "0",
                "2",
                pageIndex, 10, new OperationCallback() {
                    @Override
                    public void onFinish(int what) {
                        // Code 1 uses the full-page loading view instead of the list's pull
                        // indicators, so only refresh and load-more stop them through onLoad.
                        if (what != 1) {
                            listView.onLoad();
                        }
                    }

                    @Override
                    public void onStart(int what) {
                        if (what == 1) {// 接口去取数据，进入显示正在加载页
                            showUploadView();
                        }
                    }

                    @Override
                    public void operationWin(int what, Message msg) {
                        // The response text in msg.obj is parsed into the list model, and notes
                        // then holds only this page's items.
                        NoteListModel noteListModel = NoteListModel.getNoteListModel(msg.obj
                                .toString());
                        notes = noteListModel.getList();
                        // An empty list or the 10009 result shows the no-notes view for the first
                        // load and refresh; for load-more it only ends paging.
                        if (what == 3 && (msg.arg2 == ApiResponseCode.NODATA.TYPEVALUE || notes == null || notes.size() <= 0)) {
                            listView.setPullLoadEnable(false);
                        } else if (msg.arg2 == ApiResponseCode.NODATA.TYPEVALUE || notes == null || notes.size() <= 0) {
                            showFailView(
                                    R.drawable.default_no_note,
                                    R.string.string_lesson_nonote,
                                    R.string.string_nq_nonote_tip,
                                    0,
                                    null,
                                    0,
                                    null, false, what, "");
                        } else {
                            // Adopts the server's page index, so the next load-more increments
                            // from that value.
                            pageIndex = noteListModel.getPgIndex();
                            switch (what) {
                                // Only the first load attaches the adapter, reveals the menu
                                // button and records the total count.
                                case 1: {
                                    adapter.setNotes(notes);
                                    listView.setAdapter(adapter);
                                    showSucceedView();
                                    menuLayout.setVisibility(View.VISIBLE);
                                    totalCount = noteListModel.getCount();
                                    break;
                                }
                                case 2: {
                                    adapter.refreshNotes(notes);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                                case 3: {
                                    adapter.addNotes(notes);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }

                            }
                            // A full page of 10 leaves paging on and a shorter page ends it; 25
                            // notes load as 10, 10 and then 5, and the last page turns load-more
                            // off.
                            if (notes.size() == 10) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                        }
                    }

                    @Override
                    public void serviceExceptionError(int what, Message msg) {
                        // A logged-out user leaves the screen whatever the request code.
                        if (dataManager.isLoggedOut(activity)) {
                            ToastUtils.showToastRes(activity,
                                    R.string.o01_string_09);
                            finish();
                        } else {
                            if (what == 1) {
                                // The code pair is joined as arg1_arg2, so 2 and 500 give 2_500,
                                // and the result is handed to the fail page.
                                String error = msg.arg1 + "_" + msg.arg2;
                                NetworkUtils signChange = new NetworkUtils();
                                // The two fail pages differ only in their tip text, chosen by
                                // NetworkUtils.isWifiAllowed.
                                if (signChange
                                        .isWifiAllowed(activity)) {
                                    showFailView(
                                            R.drawable.default_no_internet,
                                            R.string.common_string_networkproblem,
                                            R.string.failview_str2,
                                            R.string.common_string_refresh,
                                            null, 0, null, true, what, error);
                                } else {
                                    showFailView(
                                            R.drawable.default_no_internet,
                                            R.string.common_string_networkproblem,
                                            R.string.common_string_network_tip,
                                            R.string.common_string_refresh,
                                            null, 0, null, true, what, error);
                                }
                            } else {
                                // Refresh and load-more keep the list already shown and only toast
                                // the server message.
                                if (what == 3) {
                                    pageIndex--;
                                }
                                ToastUtils.showToast(activity, (String) msg.obj);
                            }
                        }
                    }
                });

    }


    @Override
    public void onNotify(int action) {
        super.onNotify(action);
        loadNotes(action);

    }

    /**
     * Selection is stored on each note's canRemove flag rather than in the adapter, so marks
     * survive redraws and go away when the list object is replaced.
     */
    public class NoteAdapter extends BaseAdapter {
        /**
         * setNotes and refreshNotes store the caller's list itself, and addNotes grows it in
         * place.
         */
        private List<NoteListModel.ListBean> notes;

        public int countRemovable() {
            int count = 0;
            for (NoteListModel.ListBean note : notes) {
                if (note.isCanRemove()) {
                    count++;
                }
            }
            return count;
        }

        public void setNotes(List<NoteListModel.ListBean> notes) {
            this.notes = notes;
            updateBottomBar();
            notifyDataSetChanged();
        }

        /**
         * True when no note is unmarked, which includes an empty list.
         */
        public boolean isAllRemovable() {
            for (NoteListModel.ListBean note : notes) {
                if (!note.isCanRemove()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and caches its child views in a ViewHolder on first use; recycled
            // rows reuse the holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                // 笔记列表的每一项
                convertView = LayoutInflater.from((R17_MyCenterNotesActivity.this.activity))
                        .inflate(R.layout.r16_mynotexactivity_item, null);

                holder.headImage = (ImageView) convertView
                        .findViewById(R.id.r16_image_head);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.r16_textname);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.r16_texttime);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.r16_textcontent);
                holder.classNameText = (TextView) convertView
                        .findViewById(R.id.r16_textclassname);
                holder.studyTimeButton = (AnimationButton) convertView
                        .findViewById(R.id.r16_studyTime);
                holder.fromText = (TextView) convertView
                        .findViewById(R.id.r16_textfrom);
                holder.removeCheckBox = (CheckBox) convertView
                        .findViewById(R.id.nr15_item_remove);
                holder.rootView = convertView
                        .findViewById(R.id.r16_mynote_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 默认头像
            holder.headImage.setImageResource(R.drawable.icon_user_avatrt);

            // Every bound row also sets the bottom bar's visibility from editMode, so the bar
            // follows edit mode whenever rows are drawn.
            if (editMode && holder.removeCheckBox != null) {
                holder.removeCheckBox.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                holder.removeCheckBox.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

            // The box is reset from the note's flag on every bind, because a recycled row would
            // otherwise keep the previous row's state.
            holder.removeCheckBox.setChecked(notes.get(position).isCanRemove());
            // Every row shows the user name held by dataManager, not a field of the note.
            if (dataManager.getUser(activity).getUserName() != null) {
                holder.nameText.setText(dataManager.getUser(activity)
                        .getUserName());
            }
            // Longer values keep only their first 10 characters, so a 19-character timestamp is
            // cut to 10; shorter values are shown whole.
            if (notes.get(position).getAddTime().length() > 10) {
                holder.timeText.setText(notes.get(position).getAddTime()
                        .substring(0, 10));
            } else {
                holder.timeText.setText((notes.get(position).getAddTime()));
            }
            holder.contentText.setText(notes.get(position).getContent());

            holder.classNameText.setText(notes.get(position).getOrderHtml());

            // Tapping anywhere on the row flips that note's mark, then refreshes the counter and
            // redraws the list.
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    notes.get(position).setCanRemove(
                            !notes.get(position).isCanRemove());
                    updateBottomBar();
                    notifyDataSetChanged();
                }
            });

            // 学习时长
            final String studyTime = notes.get(position).getStudyTime();

            holder.studyTimeButton.setText(studyTime);

            // 显示笔记来源
            int from = notes.get(position).getFromweb();
            // Source codes 0 and 1 both show the PC label; values outside 0 to 3 leave the text
            // unchanged.
            switch (from) {
                case 0:
                case 1:
                    holder.fromText.setText(getString(R.string.nl03_string_frompc));
                    break;
                case 2:
                    holder.fromText.setText(getString(R.string.nl03_string_fromapp));
                    break;
                case 3:
                    holder.fromText.setText(getString(R.string.nl03_string_fromwap));
                    break;
                default:
                    break;
            }
            holder.studyTimeButton
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();

                            // Opens the course details with this note's ids as strings; myClassId
                            // and classId both carry getMyClassId, and isFromNote marks the entry
                            // from this screen.
                            intent.setClass(R17_MyCenterNotesActivity.this,
                                    PolyvCourseDetailsActivity.class);

                            intent.putExtra("myClassId", ""
                                    + notes.get(position).getMyClassId());

                            intent.putExtra("classId", ""
                                    + notes.get(position).getMyClassId());

                            intent.putExtra("teacherid", ""
                                    + notes.get(position).getTeacherId());

                            intent.putExtra("recentCourseId", ""
                                    + notes.get(position).getDcourseId());
                            intent.putExtra("addtime", studyTime);

                            intent.putExtra("isFromNote", true);
                            startActivity(intent);

                        }
                    });

            return convertView;
        }

        /**
         * Joins the marked ids with commas and drops the trailing one, so ids 4 and 9 give 4,9;
         * with no marks the result is an empty string.
         */
        public String getSelectedNoteIds() {
            StringBuilder noteIds = new StringBuilder();
            for (NoteListModel.ListBean note : notes) {
                if (note.isCanRemove()) {
                    noteIds.append(note.getNoteId() + ",");
                }
            }
            return noteIds.length() > 0 ? noteIds.toString().substring(0,
                    noteIds.length() - 1) : "";
        }

        public void refreshNotes(List<NoteListModel.ListBean> notes) {
            this.notes = notes;
            updateBottomBar();
            notifyDataSetChanged();
        }

        public boolean hasRemovable() {
            for (NoteListModel.ListBean note : notes) {
                if (note.isCanRemove()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Sets every note's flag and redraws; callers refresh the bottom bar themselves.
         */
        public void setAllRemovable(boolean removable) {
            for (NoteListModel.ListBean note : notes) {
                note.setCanRemove(removable);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends to the stored list in place, so setNotes must have set that list first.
         */
        public void addNotes(List<NoteListModel.ListBean> notes) {
            this.notes.addAll(notes);
            updateBottomBar();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public ImageView headImage;
            public TextView nameText;
            public TextView timeText;
            public TextView contentText;
            public TextView classNameText;
            public TextView fromText;
            public AnimationButton studyTimeButton;
            public CheckBox removeCheckBox;
            public View rootView;
        }
    }
}
