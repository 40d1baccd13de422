/*
 * Screen that lists a course's chapters and lessons in a pinned-header expandable list, marks each
 * lesson as downloading or cached offline, and queues lessons for download at a chosen quality.
 * The course arrives as an intent extra, and onResume passes its chapters to the adapter. The
 * adapter sets each lesson's state by matching a concatenated id key against the download list
 * (the download cache, or the database when the cache is empty) and against the offline records.
 * Tapping a lesson or the download-all button turns lesson data plus the current sharpness into
 * DownloadMovieItem entries for DownloadService.addDownloads. Items already queued or cached are
 * first removed through the database and a delete request to the service. A background course
 * fetch sets loadOk and errorMessage, which the download button and lesson taps check first.
 */
package com.solnevik.union.module.newdown.activty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.library.view.custom.PinnedHeaderExpandableListView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.database2.CourseDatabase;
import com.solnevik.union.entitys.CourseDetail;
import com.solnevik.union.entitys.DownloadMovieItem;
import com.solnevik.union.entitys.EOffDetall;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.newdown.server.DownloadMovieCache;
import com.solnevik.union.module.newdown.server.DownloadService;
import com.solnevik.union.module.newdown.server.DownloadServiceConstants;
import com.solnevik.union.module.own.activity.O06_SettingActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.CommonDialogs;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManagerActivity extends BaseActivity {
    private PinnedHeaderExpandableListView expandableList;
    /**
     * Created in initView and filled on every onResume through bindButtons, so onCreate must run
     * initView before the first resume.
     */
    private DownloadListAdapter adapter;
    /**
     * Course passed in the "data" extra. Its myClassId drives the fetch, its subDetails become the
     * chapter list, and its name, teacher and year fields are copied into every queued
     * DownloadMovieItem. When it is null no fetch runs and the list stays empty.
     */
    private CourseDetail course;
    /**
     * Shared between the activity and the adapter: the adapter constructor starts it as an empty
     * list and setData replaces it, so group and child positions always index into the latest list
     * passed in.
     */
    List<CourseDetail> chapters; // 章节列表
    private Dialog dialog;

    /**
     * Read from the "sharpness" extra and changed by the three quality buttons; Bundle.getInt
     * yields 0 when the extra is absent. The values 0, 1 and 2 each pick a video URL and a suffix
     * in downloadSingle and downloadAll.
     */
    private int sharpness;// 默认流畅画质

    /**
     * Starts true, so downloads are allowed before the course fetch answers. Only a service error
     * sets it false, after which the stored errorMessage is shown instead of downloading.
     */
    boolean loadOk = true;
    String errorMessage;
    /**
     * Replaced at each fetch start after the previous one is dismissed, and reused by downloadAll
     * for its own progress dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set false in onResume and true in onPause, onStop and onDestroy, so it is true whenever the
     * screen is not in the foreground.
     */
    private boolean paused = false;

    /**
     * Passed through unchanged, together with oldMyClassId, into each DownloadMovieItem built on
     * this screen.
     */
    private String queryId;
    private String oldMyClassId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d05_dlgtriggereditactivity);

        showTitleText(getString(R.string.r04_string_01), R.color.color_f5f5f5, R.color.color_000000);
        showBackIcon(R.drawable.btn_arrow_grey_left);

        course = (CourseDetail) getIntent().getSerializableExtra("data");
        // 0流畅 1标清 2超清/高清
        sharpness = getIntent().getExtras().getInt("sharpness");

        queryId = getIntent().getStringExtra("queryId");
        oldMyClassId = getIntent().getStringExtra("oldmyClassId");

        // initView must run after the extras are read, because it uses course for the fetch and
        // sharpness for the tab style.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paused = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on every resume recomputes each lesson's downloading and cached flags from the
        // current download and offline records, so the list is current after returning from
        // another screen.
        bindButtons();
        paused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }

    /**
     * Pushes the course chapters into the adapter, then sets the two bottom buttons' text and
     * click handlers. Because this runs on every resume, the listeners are simply replaced each
     * time.
     */
    private void bindButtons() {
        if (course != null && course.getSubDetails() != null) {
            adapter.setData(course.getSubDetails());
        }

        Button but01 = (Button) findViewById(R.id.r18_but01);
        Button but02 = (Button) findViewById(R.id.r18_but02);

        but01.setText(R.string.r04_string_06);
        but02.setText(R.string.r04_string_07);

        findViewById(R.id.r18_but01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DateUtils.isRapidRepeat()) {
                    return;
                }
                startActivity(new Intent(activity, D04_CachePublicActivity.class));
            }
        });

        but02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed course fetch blocks the download-all action and shows the stored server
                // message.
                if (!loadOk) {
                    ToastUtils.showIconToast(activity, errorMessage, R.drawable.icon_warning);
                    return;
                }

                // The scan keeps going after a match, because it only needs to know whether any
                // lesson in any chapter is downloading or cached.
                boolean hasDowned = false;
                for (CourseDetail g : adapter.getData()) {
                    for (CourseDetail d : g.getSubDetails()) {
                        if (d.isDowning() || d.isDownOk()) {
                            hasDowned = true;
                        }
                    }
                }

                // When downloads already exist the user chooses: the first listener re-downloads
                // everything (deleteAll true), and the second adds only lessons that are neither
                // downloading nor cached. With no existing downloads, the second path runs
                // directly.
                if (hasDowned) {
                    CommonDialogs.showDoubleButtonDialogResDefault(
                            activity,
                            R.string.prompt_message,
                            getString(R.string.d05_string_18),
                            R.string.d05_string_19,
                            R.string.d05_string_20,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downloadAll(true);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downloadAll(false);
                                }
                            });
                } else {
                    downloadAll(false);
                }

            }
        });
    }


    /**
     * Starts the course fetch, styles the quality tabs, wires the list and its pinned header, and
     * hooks up the three quality buttons. Each quality button only changes sharpness and restyles,
     * so the new value takes effect at the next download action.
     */
    private void initView() {
        if (course != null) {
            loadCourseData();
        }

        // 画质
        updateTabStyle();

        expandableList = (PinnedHeaderExpandableListView) findViewById(R.id.expandableList);
        // The pinned header uses the same layout as a group row, and configureHeader fills it with
        // the chapter name.
        expandableList.setHeaderView(getLayoutInflater().inflate(R.layout.d05_dlgtriggereditactivity_itemview01, expandableList, false));
        expandableList.setGroupIndicator(null);

        // Creating the adapter resets chapters to an empty list, so the list shows nothing until
        // bindButtons calls setData in onResume.
        adapter = new DownloadListAdapter(activity);
        expandableList.setAdapter(adapter);

        // 超清 画质
        findViewById(R.id.r18_chaoqing_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharpness = 2;
                updateTabStyle();
            }
        });

        // 标清 画质
        findViewById(R.id.r18_biaoqing_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharpness = 1;
                updateTabStyle();
            }
        });

        // 流畅 画质
        findViewById(R.id.r18_liuchang_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharpness = 0;
                updateTabStyle();
            }
        });

        // For a logged-in user with an empty download cache, the service is sent
        // TYPE_LOAD_DOWNLOADS. Until the cache holds entries, the other methods here read the
        // download list from the database instead.
        if(dataManager.getUser(activity) != null){

            Intent intent = null;

            // 下载缓存为空时启动下载服务
            if (DownloadMovieCache.getInstance().getMovieList() == null || DownloadMovieCache.getInstance().getMovieList().size() <= 0) {
                intent = new Intent(activity, DownloadService.class);
                intent.putExtra(DownloadServiceConstants.EXTRA_SERVICE_TYPE, DownloadServiceConstants.TYPE_LOAD_DOWNLOADS);
                startService(intent);
            }
        }

    }

    /**
     * Fetches class data for course.getMyClassId. The outcome only sets loadOk, so here the fetch
     * decides whether download actions are allowed.
     */
    private void loadCourseData() {
        UnionApi api = new UnionApi();
        api.fetchClassCode(DownloadManagerActivity.class, activity,
                1, course.getMyClassId(),
                new OperationCallback() {
                    @Override
                    public void onFinish(int operationId) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }

                    @Override
                    public void onStart(int operationId) {
                        // Any dialog left from an earlier call is dismissed before a new one is
                        // created, so loadingDialog always refers to the latest fetch.
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        loadingDialog = new LoadingDialog(activity, R.string.submit, false);
                    }

                    @Override
                    public void operationWin(int operationId, Message msg) {
                        loadOk = true;

                    }

                    @Override
                    public void serviceExceptionError(int operationId, Message msg) {
                        // The server message is kept so that later taps can show it. When arg2
                        // equals the LOGINOUTTIME code, the message is shown at once and the
                        // screen closes.
                        loadOk = false;
                        errorMessage = (String) msg.obj;
                        if (msg.arg2 == ApiResponseCode.LOGINOUTTIME.TYPEVALUE) {
                            ToastUtils.showIconToast(activity, (String) msg.obj, R.drawable.icon_warning);
                            finish();
                        }
                    }
                });
    }

    /**
     * Gives the button for the current sharpness red text and a red-stroked background, and gives
     * the other two grey. A value outside 0 to 2 matches no case and leaves the buttons as they
     * were. Example: sharpness 1 highlights only the biaoqing button.
     */
    private void updateTabStyle() {
        Button chaoqing = (Button) findViewById(R.id.r18_chaoqing_but);
        Button biaoqing = (Button) findViewById(R.id.r18_biaoqing_but);
        Button liuchang = (Button) findViewById(R.id.r18_liuchang_but);

        switch (sharpness) {
            case 0:
                chaoqing.setTextColor(getResources().getColor(R.color.color_555555));
                biaoqing.setTextColor(getResources().getColor(R.color.color_555555));
                liuchang.setTextColor(getResources().getColor(R.color.color_e13b29));

                chaoqing.setBackgroundResource(R.drawable.radius_db_stroke_fa_solid);
                biaoqing.setBackgroundResource(R.drawable.radius_db_stroke_fa_solid);
                liuchang.setBackgroundResource(R.drawable.radius_red_stroke_fa_solid);

                break;
            case 1:
                chaoqing.setTextColor(getResources().getColor(R.color.color_555555));
                biaoqing.setTextColor(getResources().getColor(R.color.color_e13b29));
                liuchang.setTextColor(getResources().getColor(R.color.color_555555));

                chaoqing.setBackgroundResource(R.drawable.radius_db_stroke_fa_solid);
                biaoqing.setBackgroundResource(R.drawable.radius_red_stroke_fa_solid);
                liuchang.setBackgroundResource(R.drawable.radius_db_stroke_fa_solid);

                break;
            case 2:
                chaoqing.setTextColor(getResources().getColor(R.color.color_e13b29));
                biaoqing.setTextColor(getResources().getColor(R.color.color_555555));
                liuchang.setTextColor(getResources().getColor(R.color.color_555555));

                chaoqing.setBackgroundResource(R.drawable.radius_red_stroke_fa_solid);
                biaoqing.setBackgroundResource(R.drawable.radius_db_stroke_fa_solid);
                liuchang.setBackgroundResource(R.drawable.radius_db_stroke_fa_solid);

                break;
        }

    }

    /**
     * Expandable adapter over the shared chapters list: groups are chapters and children are each
     * chapter's subDetails lessons. It also feeds the pinned header, and setData computes every
     * lesson's download state from the database and the download cache.
     */
    @SuppressLint("HandlerLeak")
    class DownloadListAdapter extends BaseExpandableListAdapter
            implements PinnedHeaderExpandableListView.HeaderAdapter {

        Context context;

        public DownloadListAdapter(Context context) {
            this.context = context;
            chapters = new ArrayList<CourseDetail>();
        }

        @Override
        public int getGroupCount() {
            // A null chapter list counts as zero groups, so the list renders empty.
            return chapters != null ? chapters.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Any out-of-range position, null chapter or null lesson list counts as zero children.
            return (chapters == null || groupPosition >= chapters.size() || groupPosition < 0 ||
                    chapters.get(groupPosition) == null || chapters.get(groupPosition).getSubDetails() == null) ? 0 :
                    chapters.get(groupPosition).getSubDetails().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return chapters != null ? chapters.get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return (chapters == null || chapters.get(groupPosition) == null || chapters.get(groupPosition).getSubDetails() == null) ? null :
                    chapters.get(groupPosition).getSubDetails().get(childPosition);
        }

        @Override

        public long getGroupId(int groupPosition) {
            // Ids are the positions themselves: group 3 has id 3, and a child's id is its index
            // within its group.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Rows are reused through convertView with the holder stored in its tag, so each bind must
         * reset every view it changes. Here the arrow follows isExpanded and the checkbox is
         * always hidden.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.d05_dlgtriggereditactivity_itemview01, null);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            final CourseDetail g = chapters.get(groupPosition);

            if (isExpanded) {
                holder.icon.setImageResource(R.drawable.ico_arrow_up);
            } else {
                holder.icon.setImageResource(R.drawable.ico_arrow_down);
            }
            holder.checkBox.setVisibility(View.GONE);
            holder.title.setText(g.getChapterName());

            // 章节点击事件
            holder.container.setOnClickListener(new View.OnClickListener() {
                // The click toggles from the isExpanded value captured at bind time, using the
                // activity's list to collapse or expand this group.
                @Override
                public void onClick(View v) {
                    // 收缩伸展
                    if (isExpanded) {
                        expandableList.collapseGroup(groupPosition);
                    } else {
                        expandableList.expandGroup(groupPosition);
                    }
                }
            });
            return convertView;
        }

        /**
         * Each lesson row is bound in one of two modes. Downloading or cached lessons show a
         * status icon and a grey title, and on tap offer to remove and re-queue the lesson. Other
         * lessons show no icon and queue a download on tap when the network check allows it. Every
         * bind replaces the container's click listener, since a recycled row still holds the
         * previous one.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.d05_dlgtriggereditactivity_itemview02, null);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            final CourseDetail d = chapters.get(groupPosition).getSubDetails().get(childPosition);

            if (d.isDowning() || d.isDownOk()) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);

                if (d.isDowning()) {
                    holder.icon.setImageResource(R.drawable.ico_course_cache_down);
                } else {
                    holder.icon.setImageResource(R.drawable.ico_course_cache_downfinish);
                }

                holder.title.setTextColor(getResources().getColor(R.color.color_a0a0a0));

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!loadOk) {
                            ToastUtils.showIconToast(activity, errorMessage, R.drawable.icon_warning);
                            return;
                        }

                        // The confirmation text differs for a lesson still downloading and one
                        // already cached.
                        String msg = d.isDowning() ? getString(R.string.d05_string_17) : getString(R.string.d05_string_16);
                        CommonDialogs.showDoubleButtonDialogResDefault(
                                context,
                                R.string.prompt_message,
                                msg,
                                R.string.d05_string_19,
                                R.string.d05_string_21,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Nothing happens without a logged-in user, since both the
                                        // removal and the re-queue need the user id.
                                        User user = dataManager.getUser(activity);
                                        if (user != null) {
                                            if (d.isDowning()) {
                                                List<DownloadMovieItem> list;
                                                // A downloading lesson is looked up in the download
                                                // list by the same id key that setData and
                                                // hasDownloaded build. The list comes from the
                                                // cache, or from the database after the service is
                                                // asked to load when the cache is empty.
                                                if (DownloadMovieCache.getInstance().getMovieList() == null
                                                        || DownloadMovieCache.getInstance().getMovieList().size() <= 0) {
                                                    // 缓存为空时启动服务并从数据库读取下载列表
                                                    Intent intent = new Intent(activity, DownloadService.class);
                                                    intent.putExtra(DownloadServiceConstants.EXTRA_SERVICE_TYPE, DownloadServiceConstants.TYPE_LOAD_DOWNLOADS);
                                                    startService(intent);
                                                    list = CourseDatabase.getInstance(activity).getDownloadsByUser(user.getUserId());
                                                } else {
                                                    list = DownloadMovieCache.getInstance().getMovieList();
                                                }
                                                for (DownloadMovieItem downLoadItem : list) {
                                                    // Example: myClassId "c1", teacherId "t2", chapter
                                                    // id "h3" and lesson id "d4" give the key
                                                    // "c1t2h3d4new233".
                                                    String string = d.getMyClassId() + d.getTeacherId() + chapters.get(groupPosition).getId() + d.getId() + "new233";
                                                    if (downLoadItem.getString().equals(string)) {
                                                        // Each matching entry is removed from the database
                                                        // and flagged selected, and a TYPE_DELETE_SELECTED
                                                        // request is sent so the service handles the
                                                        // selected entries.
                                                        CourseDatabase.getInstance(DownloadManagerActivity.this).deleteDownload(downLoadItem);
                                                        // 标记相应的视频记录并通知服务
                                                        downLoadItem.setSelected(true);
                                                        Intent intent = new Intent(context, DownloadService.class);
                                                        intent.putExtra(DownloadServiceConstants.EXTRA_SERVICE_TYPE, DownloadServiceConstants.TYPE_DELETE_SELECTED);
                                                        context.startService(intent);
                                                    }
                                                }

                                            } else {
                                                // A cached lesson's offline record is deleted by
                                                // class, teacher, chapter, lesson and user id.
                                                CourseDatabase.getInstance(context).deleteDetail(d.getMyClassId(), d.getTeacherId(), chapters.get(groupPosition).getId(), d.getId(), user.getUserId());
                                            }
                                            // The lesson is re-queued one second later through a
                                            // Handler created on the UI thread. This way the
                                            // delete requests above are issued before
                                            // downloadSingle adds the lesson again at the current
                                            // sharpness.
                                            new Handler() {
                                                @Override
                                                public void dispatchMessage(Message msg) {
                                                    downloadSingle(d, groupPosition);
                                                    super.dispatchMessage(msg);
                                                };
                                            }.sendEmptyMessageDelayed(1, 1000);
                                        }
                                    }
                                },
                                null);
                    }
                });

            } else {
                // INVISIBLE, unlike GONE, still takes up layout space in the row.
                holder.icon.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.title.setTextColor(getResources().getColor(R.color.color_333333));
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!loadOk) {
                            ToastUtils.showIconToast(activity, errorMessage, R.drawable.icon_warning);
                            return;
                        }

                        // The state is checked again at tap time because downloadSingle may have
                        // set downing since the row was bound. A lesson without an outer video id
                        // is never queued from here.
                        if (!d.isDowning() && !d.isDownOk() && !TextUtils.isEmpty(d.getOuterVideoId())) {
                            // When NetworkUtils.isWifiAllowed returns false, a dialog offers to
                            // open the settings screen; the listener for its other button has an
                            // empty body.
                            boolean isWifiAllowed = new NetworkUtils().isWifiAllowed(activity);
                            if (isWifiAllowed) {
                                // 可以下载
                                downloadSingle(d, groupPosition);
                            } else {
                                // 网络状况不允许下载
                                CommonDialog.showTwoButtonDialog(activity,
                                        getResources().getString(R.string.nq17_reminder),
                                        getResources().getString(R.string.nq_string_downloadtip01),
                                        getResources().getString(R.string.e03_string_10),
                                        getResources().getString(R.string.my_set),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent toSetActivity = new Intent(activity, O06_SettingActivity.class);
                                                startActivity(toSetActivity);
                                            }
                                        });
                            }
                        }
                    }
                });

            }

            // Example: the second lesson of the first chapter is titled "1.2 " followed by its
            // subject.
            holder.title.setText("" + (groupPosition + 1) + "." + (childPosition + 1) + " " + d.getSubject());
            return convertView;
        }

        /**
         * Returns 2 at a group's last child, 0 for the group row itself (childPosition -1) when
         * that group is collapsed, and 1 otherwise. Example: in a group of 4 lessons,
         * childPosition 3 gives 2 and childPosition 1 gives 1. For an empty group childCount - 1
         * is -1, so its group row gives 2 even when collapsed.
         */
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1 && !expandableList.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Fills the pinned header from the chapter at groupPosition, always drawing the arrow
         * pointing up and hiding the checkbox.
         */
        @Override
        public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
            CourseDetail g = chapters.get(groupPosition);
            ((TextView) header.findViewById(R.id.chapter_grop_text)).setText(g.getChapterName());

            ((ImageView) header.findViewById(R.id.imageview)).setImageResource(R.drawable.ico_arrow_up);
            ((CheckBox) header.findViewById(R.id.checkBox)).setVisibility(View.GONE);
        }

        /**
         * Group click status is not tracked: the setter ignores its input and the getter always
         * reports 0.
         */
        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            return 0;
        }

        // 提供列表数据

        public void setData(final List<CourseDetail> chapters) {
            // Replaces the shared chapters list, then recomputes each lesson's flags for a
            // logged-in user. downOk is set when an offline record has the same key, downing is
            // set when the download list (the cache, or the database if the cache is empty) has
            // the same key, and downOn is cleared. The method then notifies the list and expands
            // every group. Without a user the list is swapped but is neither refreshed nor
            // expanded here.
            DownloadManagerActivity.this.chapters = chapters;

            User user = dataManager.getUser(activity);
            if (user != null) {
                // 先获取正在下载列表
                CopyOnWriteArrayList<DownloadMovieItem> downloads;

                if (DownloadMovieCache.getInstance().getMovieList() == null
                        || DownloadMovieCache.getInstance().getMovieList().size() <= 0) {
                    downloads = CourseDatabase.getInstance(activity).getDownloadsByUser(user.getUserId());
                } else {
                    downloads = DownloadMovieCache.getInstance().getMovieList();
                }

                // 遍历数据，更新下载状态
                if (context != null) {

                    // 在此获取已下载完成列表

                    List<EOffDetall> detalls = CourseDatabase.getInstance(context).getDetailsByUser(user.getUserId());
                    for (CourseDetail chapter : chapters) {
                        for (CourseDetail d : chapter.getSubDetails()) {
                            boolean isCached = isCachedOffline(detalls, chapter.getMyClassId(),
                                    chapter.getTeacherId(),
                                    chapter.getId(), d.getId());
                            d.setDownOk(isCached);

                            d.setDowning(hasDownloaded(downloads, chapter.getMyClassId(), chapter.getTeacherId(), chapter.getId(), d.getId()));
                            d.setDownOn(false); // 全部重置为false
                        }
                    }
                }
                notifyDataSetChanged();

                // Expanding every group after the notify makes all lessons visible without a tap.
                for (int i = 0; i < chapters.size(); i++) {
                    DownloadManagerActivity.this.expandableList.expandGroup(i);
                }
            }
        }

        /**
         * Builds each record's key from its class, teacher, chapter and own ids plus the fixed
         * suffix, and compares it with the key of the requested lesson. A null or empty record
         * list means nothing is cached. The scan is linear in the number of records and runs once
         * per lesson.
         */
        private boolean isCachedOffline(List<EOffDetall> detalls, String myClassId, String teacherId, String quartersId, String id) {
            if (detalls == null || detalls.size() == 0) {
                return false;
            }
            for (EOffDetall detall : detalls) {
                String key1 = detall.getMyClassId() + detall.getTeacherId() + detall.getChapterId() + detall.getId()
                        + "new233";
                String key2 = myClassId + teacherId + quartersId + id
                        + "new233";
                if (key1.equals(key2)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Compares the lesson's key with each download's getString value and returns at the first
         * match; an empty list returns false.
         */
        private boolean hasDownloaded(List<DownloadMovieItem> downloads, String myClassId, String teacherId, String chapterId, String detailId) {
            for (DownloadMovieItem download : downloads) {
                String key = myClassId + teacherId + chapterId + detailId
                        + "new233";
                if (download.getString().equals(key)) {
                    return true;
                }
            }
            return false;
        }

        // 返回列表数据

        public List<CourseDetail> getData() {
            return chapters;
        }

        /**
         * Looks up a row's views once per inflated view so rebinding skips findViewById; the group
         * and lesson layouts share the same view ids.
         */
        private class GroupViewHolder {
            public ImageView icon;
            public CheckBox checkBox;
            public View container;
            public TextView title;

            public GroupViewHolder(View root) {
                icon = (ImageView) root.findViewById(R.id.imageview);
                checkBox = (CheckBox) root.findViewById(R.id.checkBox);
                container = root.findViewById(R.id.layout);
                title = (TextView) root.findViewById(R.id.chapter_grop_text);
            }
        }

        /**
         * Same lookups as GroupViewHolder, applied to the lesson row layout.
         */
        private class ChildViewHolder {
            public ImageView icon;
            public CheckBox checkBox;
            public View container;
            public TextView title;

            public ChildViewHolder(View root) {
                icon = (ImageView) root.findViewById(R.id.imageview);
                checkBox = (CheckBox) root.findViewById(R.id.checkBox);
                container = root.findViewById(R.id.layout);
                title = (TextView) root.findViewById(R.id.chapter_grop_text);
            }
        }

    }

    // 下载所有
    @SuppressLint("HandlerLeak")
    private void downloadAll(final boolean deleteAll) {
        // 获取个人信息
        final User user = dataManager.getUser(activity);

        // Without a user only a warning toast is shown. Otherwise a loading dialog appears and the
        // work starts one second later on a Handler. With deleteAll, current downloads are flagged
        // for the service to delete and the offline records of cached lessons are deleted. A
        // background thread then builds the items, hands them to the service, opens the cache
        // screen and finishes this one.
        if (user != null) {
            loadingDialog = new LoadingDialog(activity, R.string.load, false);
            new Handler() {
                @Override
                public void dispatchMessage(Message msg) {

                    // 如果是批量下载，要先去掉正在下载的部分，再添加
                    if (deleteAll) {

                        List<DownloadMovieItem> list;

                        if (DownloadMovieCache.getInstance().getMovieList() == null
                                || DownloadMovieCache.getInstance().getMovieList().size() <= 0) {
                            // 缓存为空时启动服务并从数据库读取下载列表
                            Intent intent = new Intent(activity, DownloadService.class);
                            intent.putExtra(DownloadServiceConstants.EXTRA_SERVICE_TYPE, DownloadServiceConstants.TYPE_LOAD_DOWNLOADS);
                            startService(intent);
                            list = CourseDatabase.getInstance(activity).getDownloadsByUser(user.getUserId());
                        } else {
                            list = DownloadMovieCache.getInstance().getMovieList();
                        }

                        // Matching uses the same key as setData, and every list entry whose key
                        // matches a downloading lesson is flagged selected.
                        for (CourseDetail chapter : adapter.getData()) {
                            for (CourseDetail d : chapter.getSubDetails()) {
                                // 标记正在下载的视频
                                if (d.isDowning()) {
                                    for (DownloadMovieItem movieItem : list) {
                                        String key = d.getMyClassId() + d.getTeacherId() + chapter.getId() + d.getId()
                                                + "new233";
                                        if (movieItem.getString().equals(key)) {
                                            movieItem.setSelected(true);
                                        }
                                    }
                                }

                                // 再移除已经下载的视频

                                if (d.isDownOk()) {
                                    if (activity != null) {
                                        // Offline records are removed here by getId, as in the
                                        // single-lesson path.
                                        CourseDatabase.getInstance(activity).deleteDetail(d.getMyClassId(), d.getTeacherId(), chapter.getId(), d.getId(),
                                                user.getUserId());
                                    }
                                }

                            }
                        }

                        // 通知服务处理已经选中的视频
                        Intent intent = new Intent(activity, DownloadService.class);
                        // A single delete request covers all entries flagged in the loop above,
                        // and it is sent before the new items are added.
                        intent.putExtra(DownloadServiceConstants.EXTRA_SERVICE_TYPE, DownloadServiceConstants.TYPE_DELETE_SELECTED);
                        startService(intent);

                    }

                    loadingDialog.dismiss();

                    // The item list is built off the UI thread, and the user is read again inside
                    // it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 准备数据
                            User user = dataManager.getUser(activity);
                            List<DownloadMovieItem> downloads = new ArrayList<DownloadMovieItem>();

                            for (CourseDetail chapter : adapter.getData()) {
                                for (CourseDetail d : chapter.getSubDetails()) {

                                    // Without deleteAll, lessons already downloading or cached are
                                    // skipped so they are not queued twice. With deleteAll every
                                    // lesson is queued again, since its old entries were removed
                                    // above.
                                    if (!deleteAll) {
                                        if (d.isDowning() || d.isDownOk())
                                            continue;
                                    }

                                    String movieUrl;
                                    String downIntelU;
                                    // sharpness 0 takes getLiuchangUrl with suffix "&&1", 1 takes
                                    // getFreeListenUrl with "&&0", and 2 takes getChaoqingUrl with
                                    // "&&2". Any other value gives an empty URL and suffix. The
                                    // suffix is appended to the lesson order, so order 5 at
                                    // sharpness 2 becomes "5&&2".
                                    switch (sharpness) {
                                        case 0:
                                            movieUrl = d.getLiuchangUrl();
                                            downIntelU = "&&1";
                                            break;
                                        case 1:
                                            movieUrl = d.getFreeListenUrl();
                                            downIntelU = "&&0";
                                            break;
                                        case 2:
                                            movieUrl = d.getChaoqingUrl();
                                            downIntelU = "&&2";
                                            break;
                                        default:
                                            movieUrl = "";
                                            downIntelU = "";
                                    }

                                    if (user != null) {
                                        // The item also receives sharpness + 1 (0 becomes 1, 2
                                        // becomes 3), the chapter order as text, and the class
                                        // name, teacher and year taken from the course rather than
                                        // the chapter.
                                        downloads.add(new DownloadMovieItem(d.getId(), d.getSubject(),
                                                chapter.getChapterName(), chapter.getId(), chapter.getMyClassId(),
                                                course.getMyClassName(), course.getTeacherId(),
                                                course.getTeacherName(), course.getYearth(), d.getOrders() + downIntelU,
                                                4, movieUrl, d.getOuterVideoId(),
                                                sharpness + 1, String.valueOf(chapter.getOrders()), user.getUserId(), queryId, oldMyClassId));
                                    } else {
                                        ToastUtils.showIconToast(activity, getResources().getString(R.string.o06_string_03), R.drawable.icon_warning);
                                    }
                                }
                            }

                            // All new items go to the service in one call, after which the cache
                            // screen opens and this screen closes.
                            DownloadService.addDownloads(activity, downloads);
                            startActivity(new Intent(activity, D04_CachePublicActivity.class));
                            finish();
                        }
                    }).start();

                    super.dispatchMessage(msg);
                };
            }.sendEmptyMessageDelayed(1, 1000);
        } else {
            ToastUtils.showIconToast(this.activity, getResources().getString(R.string.o06_string_03), R.drawable.icon_warning);
        }
    }

    /**
     * Queues one lesson of chapter groupPosition at the current sharpness, using the same URL and
     * suffix mapping as downloadAll, then shows a confirmation toast and refreshes the list. The
     * chapter fields are read from chapters at groupPosition, so that index must still refer to
     * the lesson's chapter when the delayed re-queue runs.
     */
    private void downloadSingle(CourseDetail d, final int groupPosition) {
        User user = dataManager.getUser(activity);
        if (user != null) {
            List<DownloadMovieItem> downloads = new ArrayList<DownloadMovieItem>();
            String movieUrl;
            String downIntelU;

            switch (sharpness) {
                case 0:
                    movieUrl = d.getLiuchangUrl();
                    downIntelU = "&&1";
                    break;
                case 1:
                    movieUrl = d.getFreeListenUrl();
                    downIntelU = "&&0";
                    break;
                case 2:
                    movieUrl = d.getChaoqingUrl();
                    downIntelU = "&&2";
                    break;
                default:
                    movieUrl = "";
                    downIntelU = "";
            }

            downloads.add(new DownloadMovieItem(d.getId(), d.getSubject(),
                    chapters.get(groupPosition).getChapterName(), chapters.get(groupPosition).getId(),
                    chapters.get(groupPosition).getMyClassId(),
                    course.getMyClassName(), course.getTeacherId(),
                    course.getTeacherName(), course.getYearth(),
                    d.getOrders() + downIntelU,
                    4, movieUrl, d.getOuterVideoId(),
                    sharpness + 1, String.valueOf(chapters.get(groupPosition).getOrders()), user.getUserId(), queryId, oldMyClassId));

            DownloadService.addDownloads(activity, downloads);
            // Setting downing locally turns the row grey with the download icon at once, without
            // waiting for the next setData.
            d.setDowning(true);
            ToastUtils.showToastRes(activity, R.string.d05_string_11);

            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showIconToast(this.activity, getResources().getString(R.string.o06_string_03), R.drawable.icon_warning);
        }
    }
}
