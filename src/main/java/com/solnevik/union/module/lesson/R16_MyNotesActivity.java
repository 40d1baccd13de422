/*
 * Shows a pageable list of notes, either the user's own or other users', fetched ten at a time
 * through UnionApi.fetchRecords. onCreate picks either a no-data layout or the list layout; for
 * the list, initTitle reads intent extras into the filter fields before initViews issues the first
 * load, so that order matters. loadNotes builds one OperationCallback per request and uses load
 * codes 3 (first load), 4 (reload page one, replacing the list) and 5 (append the next page). The
 * pageIndex and totalCount from each response decide whether pull-to-load-more stays enabled.
 * startRefresh opens the list header by hand, finishLoading collapses it, and the type toggle is
 * disabled between the two. EventBus and broadcast messages can close the screen on logout or
 * force a reload.
 */
package com.solnevik.union.module.lesson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.library.glide.ImageGlideModule;
import com.synono.library.view.animation.AnimationButton;
import com.synono.library.view.xListView.XListView;
import com.synono.library.view.xListView.XListViewHeader;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.entitys.NoteListModel;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("InflateParams")
public class R16_MyNotesActivity extends BaseActivity {
    /**
     * True only between startRefresh showing the header itself and finishLoading collapsing it;
     * pull-to-refresh from the list never sets it.
     */
    private boolean isRefreshing = false;
    private XListView listView;
    /**
     * Found lazily by startRefresh and cached, so the child or reflection lookup runs at most once
     * per successful find.
     */
    private XListViewHeader headerView;
    private NoteAdapter noteAdapter;
    /**
     * Reassigned to the list parsed from every successful response, so it holds the latest page,
     * not the whole list shown.
     */
    private List<NoteListModel.ListBean> notes = new ArrayList<>();
    private TextView noteTypeText;
    private View noteTypeLayout;
    /**
     * Page number last reported by the server, with 0 meaning nothing loaded yet; requests ask for
     * pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * Total note count from the last non-empty response, used by getPageCount.
     */
    private int totalCount = 0;

    // 表示我的笔记与网友笔记
    private String types = "0";
    /**
     * These ids default to "0" and are only replaced by intent extras that are present.
     */
    private String teacherId = "0";
    private String courseId = "0";
    private String classId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy.
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
        // With the no-data layout initTitle is skipped, so listView, noteTypeLayout and
        // noteTypeText stay null for the life of the screen.
        if (getIntent().getBooleanExtra("coursenodata", false)) {
            setContentView(R.layout.course_nodata_view);
        } else {
            setContentView(R.layout.r16__mynotesactivity);
            initTitle();
        }
    }

    /**
     * EventBus消息订阅main线程
     *
     * @param messageEvent 消息实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage messageEvent) {

        // Only event type 3 is handled, and the screen closes only if the data manager reports the
        // user as logged out at that moment.
        if (messageEvent != null && messageEvent.getType() == 3) {
            if (dataManager.isLoggedOut(activity)) {
                ToastUtils.showToastRes(activity, R.string.o01_string_09);
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rounds up with a page size of 10, matching the page size sent in loadNotes: 25 notes gives 2
     * + 1 = 3 pages, 20 gives 2, and 0 gives 0.
     */
    private int getPageCount() {
        if (totalCount % 10 == 0) {
            return totalCount / 10;
        } else {
            return totalCount / 10 + 1;
        }
    }

    /**
     * Copies each extra into its field only when the key exists, and returns whether the title
     * should be hidden, which defaults to false.
     */
    private boolean readIntentExtras() {
        boolean isHideTitle = false;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("types")) {
                types = intent.getStringExtra("types");
            }
            if (intent.hasExtra("teacherid")) {
                teacherId = intent.getStringExtra("teacherid");
            }
            if (intent.hasExtra("dCourseId")) {
                courseId = intent.getStringExtra("dCourseId");
            }
            if (intent.hasExtra("myclassid")) {
                classId = intent.getStringExtra("myclassid");
            }
            if (intent.hasExtra("isHideTitle")) {
                isHideTitle = intent.getBooleanExtra("isHideTitle", false);
            }
        }
        return isHideTitle;
    }

    private void initTitle() {
        // Must run before initViews, because the first loadNotes call reads the class, course and
        // teacher ids set here.
        if (readIntentExtras()) {
            findViewById(R.id.title_layout).setVisibility(View.GONE);
            findViewById(R.id.r16_x).setVisibility(View.GONE);
        } else {
            showTitleText(getString(R.string.r13_string_05),
                    Integer.valueOf(R.color.title_head),
                    Integer.valueOf(R.color.title_text_black));
            showBackIcon(Integer.valueOf(R.drawable.btn_arrow_grey_left));
        }
        initViews();
    }

    /**
     * Undoes startRefresh: collapses the header if it was opened by hand, ends the list's pull
     * state and re-enables the type toggle.
     */
    private void finishLoading() {
        if (isRefreshing) {
            headerView.setVisiableHeight(0);
            // isRefreshing was true here, so this resets it to false.
            isRefreshing = !isRefreshing;
        }
        listView.onLoad();
        noteTypeLayout.setEnabled(true);
    }

    /**
     * Shows the list header as if pulled down and reloads page one; used when the note type is
     * toggled.
     */
    public void startRefresh() {
        if (listView.getFirstVisiblePosition() != 0) {
            listView.setSelection(0);
        }
        // The header is looked up first as the list's first visible child, then through the
        // private mHeaderView field of XListView by reflection.
        if (headerView == null) {
            View header = listView.getChildAt(0);
            if (header instanceof XListViewHeader) {
                headerView = (XListViewHeader) header;
                // Clearing the header's listeners means touches on it are not handled while it is
                // shown programmatically.
                headerView.setOnTouchListener(null);
                headerView.setOnClickListener(null);
            } else {
                // the header is not a visible child, read it from the list view's private field
                Object mHeaderView = null;
                try {
                    Class<? extends XListView> listViewClass = listView.getClass();
                    Field headerViewField = listViewClass.getDeclaredField("mHeaderView");
                    headerViewField.setAccessible(true);
                    mHeaderView = headerViewField.get(listView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mHeaderView instanceof XListViewHeader) {
                    headerView = (XListViewHeader) mHeaderView;
                    headerView.setOnTouchListener(null);
                    headerView.setOnClickListener(null);
                } else {
                    // Without a header the reload still happens, just with no visible refresh
                    // indicator.
                    pageIndex = 0;
                    noteTypeLayout.setEnabled(false);
                    loadNotes(4);
                    return;
                }
            }
        }
        Resources mResources = getResources();
        int headerHeight;
        if (mResources != null) {
            // Header height is 50dp; the fallback converts by density, e.g. 50 * 2.0 + 0.5 =
            // 100.5, truncated to 100 pixels.
            headerHeight = mResources.getDimensionPixelOffset(R.dimen.dp50);
        } else {
            headerHeight = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        }
        headerView.setState(2);
        headerView.setVisiableHeight(headerHeight);
        // Lets finishLoading know it must collapse the header again.
        isRefreshing = true;
        pageIndex = 0;
        // Kept disabled until finishLoading so another toggle can't start an overlapping load.
        noteTypeLayout.setEnabled(false);
        loadNotes(4);
    }

    @SuppressLint({"NewApi", "InlinedApi"})
    public void initViews() {
        noteTypeLayout = findViewById(R.id.r16_layout);
        noteTypeText = (TextView) findViewById(R.id.r16_tv_notetype);
        noteTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Flips the label between the two note types and restarts paging; loadNotes later
                // reads this label to choose the types value sent to the server.
                switch ((String) noteTypeText.getText()) {
                    case "查看网友笔记":
                        pageIndex = 0;
                        noteTypeText.setText(getString(R.string.nq04_string_checkemynote));
                        break;
                    case "查看我的笔记":
                        pageIndex = 0;
                        noteTypeText.setText(getString(R.string.nq04_string_checkefriendnote));
                        break;
                    default:

                        break;
                }
                startRefresh();
            }
        });

        listView = (XListView) findViewById(R.id.r16_course_mynotes_listview);
        // The first load uses code 3, which shows the loading view and a full-page failure view on
        // network errors.
        loadNotes(3);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page one with code 4, replacing the list instead of
                // appending.
                pageIndex = 0;
                loadNotes(4);
            }

            @Override
            public void onLoadMore() {
                loadNotes(5);
            }
        });
    }

    /**
     * loadType is one of the codes 3, 4 or 5 handled by the callback below; the callback's
     * statType is compared against the same codes.
     */
    private void loadNotes(int loadType) {
        OperationCallback listener = new OperationCallback() {
            @Override
            public void operationWin(int statType, Message msg) {

                // The response body is parsed from msg.obj's string form.
                NoteListModel listModel = NoteListModel.getNoteListModel(msg.obj.toString());
                notes = listModel.getList();

                // Key built from the message's two int arguments and handed to showFailView with
                // the failure state.
                String listkey = msg.arg1 + "_" + msg.arg2;
                // An empty or 10009 next page only ends paging; the notes already shown stay.
                if (statType == 5 && (msg.arg2 == ApiResponseCode.NODATA.TYPEVALUE || notes == null || notes.size() <= 0)) {
                    listView.setPullLoadEnable(false);
                    return;
                }
                // For loads other than 5, a null list, a no-data code or an empty list all show
                // the no-content failure view.
                if (notes != null) {
                    if (msg.arg2 == ApiResponseCode.NODATA.TYPEVALUE) {
                        showFailView(R.drawable.default_no_content, R.string.failview_str10,
                                R.string.failview_str9, 0, null, 0, null, true, statType, listkey);
                    } else {
                        if (notes.size() > 0) {
                            // Paging state is taken from the server only when the page had notes.
                            pageIndex = listModel.getPgIndex();
                            totalCount = listModel.getCount();
                            switch (statType) {
                                case 3:
                                    showSucceedView();
                                    // The adapter is created on the first successful load; later
                                    // loads with code 3 only notify the existing adapter.
                                    if (noteAdapter == null) {
                                        noteAdapter = new NoteAdapter(activity, notes);
                                        listView.setAdapter(noteAdapter);
                                    } else {
                                        noteAdapter.notifyDataSetChanged();
                                    }

                                    break;

                                case 4:
                                    // Code 4 swaps the adapter over to the new page's list, which
                                    // drops any pages appended before.
                                    if (noteAdapter != null && notes != null) {
                                        showSucceedView();
                                        noteAdapter.setNotes(notes);
                                        noteAdapter.notifyDataSetChanged();
                                    } else if (noteAdapter == null) {
                                        showSucceedView();
                                        noteAdapter = new NoteAdapter(activity, notes);
                                        listView.setAdapter(noteAdapter);
                                    }
                                    break;
                                case 5:
                                    // Code 5 adds the new page to the end of the list the adapter
                                    // already holds.
                                    noteAdapter.appendNotes(notes);
                                    noteAdapter.notifyDataSetChanged();
                                    break;

                                default:
                                    break;
                            }
                            // Example: pageIndex 2 with totalCount 25 gives 3 pages, so load-more
                            // stays on and the next request asks for page 3.
                            if (pageIndex < getPageCount()) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                            }

                        } else {
                            showFailView(R.drawable.default_no_content,
                                    R.string.failview_str10, R.string.failview_str9, 0, null, 0, null, true, statType, listkey);
                        }
                    }
                } else {
                    showFailView(R.drawable.default_no_content, R.string.failview_str10,
                            R.string.failview_str9, 0, null, 0, null, true, statType, listkey);
                }
            }

            @Override
            public void serviceExceptionError(int statType, Message msg) {
                // A logged-out user gets a toast and the screen closes, whatever the load type.
                if (dataManager.isLoggedOut(activity)) {
                    ToastUtils.showToastRes(activity, R.string.o01_string_09);
                    finish();
                } else {
                    String listKey = msg.arg1 + "_" + msg.arg2;
                    // Only the first load replaces the screen with a network failure view, whose
                    // message depends on the Wi-Fi setting; later loads show the error text from
                    // msg.obj as a toast.
                    if (statType == 3) {
                        NetworkUtils networkUtils = new NetworkUtils();
                        if (networkUtils.isWifiAllowed(activity)) {
                            showFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.failview_str2, R.string.common_string_refresh, null, 0,
                                    null, true, statType, listKey);
                        } else {
                            showFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.failview_str1, R.string.common_string_refresh, null, 0,
                                    null, true, statType, listKey);
                        }

                    } else {
                        ToastUtils.showToast(activity, (String) msg.obj);
                    }
                }
            }

            @Override
            public void onStart(int statType) {
                // Only the first load shows the full-screen loading view; refreshes and load-more
                // use the list's own indicators.
                if (statType == 3) {

                    showUploadView();
                }
            }

            @Override
            public void onFinish(int statType) {
                // Every code except 1 ends loading through finishLoading, so codes 3, 4 and 5 all
                // collapse the header and end the pull state.
                if (statType != 1) {
                    finishLoading();
                }
            }
        };
        // A label other than these two leaves types unchanged, keeping the value from the intent
        // or the last toggle.
        switch ((String) noteTypeText.getText()) {
            case "查看网友笔记":
                types = "2";
                break;
            case "查看我的笔记":
                types = "0";
                break;
            default:
                break;
        }

        // The requested page is one past the last page loaded, with a page size of 10, so a reset
        // pageIndex of 0 asks for page 1.
        new UnionApi().fetchRecords(this, loadType, classId, courseId, teacherId, types, (pageIndex + 1), 10, listener);
    }

    @Override
    public void onNotify(int notifyType) {
        // The notify type is used directly as the load type, and pageIndex is not reset.
        super.onNotify(notifyType);
        loadNotes(notifyType);
    }

    @Override
    protected void onMessageReceived(Context context, int type) {

        switch (type) {
            // Message 18 reloads the first page and scrolls to the top; the no-data layout has no
            // list to reload.
            case 18:
                if (listView == null) {
                    break;
                }
                pageIndex = 0;

                loadNotes(4);
                listView.setSelection(0);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps a reference to the list it is given; appendNotes adds to that list in place, while
     * setNotes replaces the reference.
     */
    public class NoteAdapter extends BaseAdapter {

        private Context context;
        private List<NoteListModel.ListBean> notes;

        public class ViewHolder {

            public ImageView avatar;
            public TextView nameText;
            public TextView timeText;
            public TextView contentText;
            public TextView classNameText;

            public AnimationButton studyTimeButton;
            public TextView fromText;
            public CheckBox removeCheckBox;
        }

        public NoteAdapter(Context context,
                           List<NoteListModel.ListBean> notes) {
            this.context = context;
            this.notes = notes;
        }

        public void appendNotes(List<NoteListModel.ListBean> notes) {
            this.notes.addAll(notes);
        }

        public void setNotes(List<NoteListModel.ListBean> notes) {

            this.notes = notes;

        }

        @Override
        public int getCount() {
            return this.notes.size();
        }

        @Override
        public Object getItem(int arg0) {
            // The position is returned as the item and as the id, not a note object.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through a ViewHolder stored as the view's tag, so the findViewById
            // lookups run only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.r16_mynotexactivity_item, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.r16_image_head);
                holder.nameText = (TextView) convertView.findViewById(R.id.r16_textname);
                holder.timeText = (TextView) convertView.findViewById(R.id.r16_texttime);
                holder.contentText = (TextView) convertView.findViewById(R.id.r16_textcontent);
                holder.classNameText = (TextView) convertView.findViewById(R.id.r16_textclassname);
                holder.studyTimeButton = (AnimationButton) convertView.findViewById(R.id.r16_studyTime);
                holder.fromText = (TextView) convertView.findViewById(R.id.r16_textfrom);
                holder.removeCheckBox = (CheckBox) convertView.findViewById(R.id.nr15_item_remove);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The remove checkbox in the shared row layout is hidden for every row in this screen.
            holder.removeCheckBox.setVisibility(View.GONE);

            // Loads the avatar URL into the row's image, with the course head icon as the fallback
            // image.
            ImageGlideModule.showImageBitmap(
                    notes.get(position).getAvatar(),
                    holder.avatar,
                    9470085, Integer.valueOf(R.drawable.ico_course_head));

            holder.nameText.setText(notes.get(position).getUserName());
            // show only the date part of a longer time string
            if (notes.get(position).getAddTime().length() > 10) {
                holder.timeText.setText(notes.get(position).getAddTime().substring(0, 10));
            } else {
                holder.timeText.setText(notes.get(position).getAddTime());
            }

            holder.contentText.setText(notes.get(position).getContent());
            holder.classNameText.setText(notes.get(position).getOrderHtml());
            final String studyTime = notes.get(position).getStudyTime();
            holder.studyTimeButton.setText(studyTime);
            int fromwebs = notes.get(position).getFromweb();
            // Values 0 and 1 share the PC label; any other value outside 0 to 3 leaves the text
            // unchanged, so a recycled row keeps the source label of its previous note.
            switch (fromwebs) {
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

            // A new listener is set on each bind so the button uses this row's studyTime, captured
            // in a final local.
            holder.studyTimeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getParent returns the hosting activity when this screen is embedded; only a
                    // PolyvCourseDetailsActivity host receives the study time through scheduleUrl,
                    // otherwise the click does nothing.
                    Activity activity = getParent();
                    if (activity instanceof PolyvCourseDetailsActivity) {
                        ((PolyvCourseDetailsActivity) activity).scheduleUrl(studyTime);
                    }
                }
            });

            return convertView;
        }
    }

}
