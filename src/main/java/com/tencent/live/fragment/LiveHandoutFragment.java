/*
 * Shows the handouts of one live session as a list of rows, each with a download status badge, and
 * lets the user download a handout or open one that is already downloaded. The list comes from the
 * fragment arguments, or from the server on reload. Before each redraw, the download states stored
 * for the current user are copied onto the list. Downloads are queued through a download helper,
 * and their results come back as DOWNFINISH or DOWNERROR broadcasts, which the inner receiver
 * turns into a state change and a full redraw. handoutList and liveId are the state every path
 * reads, and download or open goes to the login page when there is no user.
 */
package com.tencent.live.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzy.okgo.OkGo;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.CommonStateFragment;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.database.LiveHandoutDbHelper;
import com.solnevik.union.entitys.MaterialsDataEntiy;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.module.own.activity.PDFViewActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.CompatResources;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.JudgeNestedScrollView;
import com.solnevik.union.view.dialog.LoadingDialog;
import com.tencent.live.down.LiveHandoutDownManager;
import com.tencent.live.down.LiveHandoutDownload;
import com.tencent.live.entitys.LiveHandoutBean;
import com.tencent.live.entitys.LiveHandoutDbDataEntiy;
import com.tencent.live.networking.ClientTxLive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveHandoutFragment extends CommonStateFragment {

    /**
     * Request tag passed with the server list call and cancelled through OkGo in onDestroy, so
     * requests still running when the fragment is destroyed are dropped.
     */
    private String tag = "LiveHandoutFragment";
    private View rootView;
    /**
     * The bean objects in this list are changed in place when a download state changes, and
     * initItemView rebuilds every row from them.
     */
    private List<LiveHandoutBean> handoutList;
    private JudgeNestedScrollView sl_group_view;
    private LinearLayout ll_live_handout_add;
    private LoadingDialog loadingDialog;
    /**
     * Created on the first download with the dialog current at that moment, then reused for every
     * later download of this fragment.
     */
    private LiveHandoutDownload liveHandoutDownload;
    /**
     * Live session id; it is stamped onto beans so that refreshAdapterList can match broadcasts to
     * rows of this session.
     */
    private String liveId;
    /**
     * Broadcast actions for download results; the receiver reads the lectureId and userId extras,
     * plus a title extra for errors.
     */
    public static final String DOWNFINISH = "com.synono.down.handout.finish";
    public static final String DOWNERROR = "com.synono.down.handout.error";
    /**
     * Host activity kept from onAttach and used as the context for inflating rows, toasts,
     * database lookups and starting other screens.
     */
    private Activity activity;
    private MyReceiver myReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public static LiveHandoutFragment newInstance(List<LiveHandoutBean> handoutList, String liveId) {
        Bundle args = new Bundle();
        // The list is stored as a Serializable through a cast, so the caller must pass a
        // serializable List such as ArrayList, or the cast throws ClassCastException.
        args.putSerializable("handoutList", (Serializable) handoutList);
        args.putString("liveId", liveId);
        LiveHandoutFragment fragment = new LiveHandoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.live_handout_fragment, container, false);
        // The receiver is built and registered once, the first time the view is created, and
        // unregistered in onDestroy.
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LiveHandoutFragment.DOWNFINISH);
            intentFilter.addAction(LiveHandoutFragment.DOWNERROR);
            if (getActivity() != null) {
                getActivity().registerReceiver(myReceiver, intentFilter);
            }
        }
        initView();
        return rootView;
    }

    private void initView() {
        sl_group_view = (JudgeNestedScrollView) rootView.findViewById(R.id.sl_group_view);
        ll_live_handout_add = (LinearLayout) rootView.findViewById(R.id.ll_live_handout_add);
        // Arguments are read again each time the view is created, so a recreated view starts from
        // the list passed to newInstance.
        if (getArguments() != null) {
            liveId = getArguments().getString("liveId");
            handoutList = (List<LiveHandoutBean>) getArguments().getSerializable("handoutList");
        }
        sl_group_view.setBackgroundResource(R.color.color_424242);
        // A missing or empty list shows the no-content placeholder with the network-problem text
        // instead of rows.
        if (handoutList != null && handoutList.size() > 0) {
            initItemView();
        } else {
            // Replacing null with an empty list gives getLiveHandoutList a list to append into
            // after a reload.
            handoutList = new ArrayList<>();
            comFailView(rootView, R.drawable.default_no_content, getActivity().getResources().getString(R.string.common_string_networkproblem), getActivity().getResources().getString(R.string.failview_str2),
                    getActivity().getResources().getString(R.string.common_string_refresh), null, 1, "", 2, 2, false);
        }
    }

    /**
     * Rebuilds all rows from handoutList and is called on every state change, not just once.
     */
    private void initItemView() {
        if (getActivity() != null && ll_live_handout_add != null) {
            if (handoutList != null && handoutList.size() > 0) {
                showSucceedView(rootView);
                // Stored states are applied first so that rows reflect downloads made in earlier
                // sessions.
                reFreshListDownState(handoutList);
                // Old rows must be removed because this method runs again on each refresh, and
                // without this the rows would pile up in duplicate.
                ll_live_handout_add.removeAllViews();
                for (int i = 0; i < handoutList.size(); i++) {
                    LiveHandoutBean liveHandoutBean = handoutList.get(i);
                    if (liveHandoutBean != null) {
                        // Inflated with a null parent because the row is added to the container
                        // explicitly below.
                        View childView = View.inflate(activity, R.layout.live_handout_item, null);
                        TextView tv_live_handout_child_title = (TextView) childView.findViewById(R.id.tv_live_handout_child_title);
                        LinearLayout al_live_handout_down = (LinearLayout) childView.findViewById(R.id.al_live_handout_down);
                        TextView tv_live_status = (TextView) childView.findViewById(R.id.tv_live_statue);
                        tv_live_handout_child_title.setText(liveHandoutBean.getCourseName());
                        tv_live_handout_child_title.setTextColor(CompatResources.getColorCompat(activity, R.color.color_c5c5c5));
                        childView.findViewById(R.id.view_child).setBackgroundColor(getActivity().getResources().getColor(R.color.color_666666));
                        LinearLayout ll_item_view = (LinearLayout) childView.findViewById(R.id.ll_item_view);
                        // Waiting shows "downloading", finished allows opening the file, failed
                        // shows failure, and any other value shows the default download prompt.
                        if (liveHandoutBean.getDownloadState() == LiveHandoutDbHelper.STATUS_WAITING) {
                            tv_live_status.setText(getActivity().getString(R.string.d03_downloading));
                            tv_live_status.setTextColor(CompatResources.getColorCompat(activity, com.synono.library.R.color.C4));
                            al_live_handout_down.setBackgroundResource(R.drawable.bg_addtag_activated_pink_01);
                        } else if (liveHandoutBean.getDownloadState() == LiveHandoutDbHelper.STATUS_FINISHED) {
                            tv_live_status.setText(getActivity().getString(R.string.d04_string_d));
                            al_live_handout_down.setBackgroundResource(R.drawable.bg_addtag_activated_yellow);
                            tv_live_status.setTextColor(CompatResources.getColorCompat(activity, R.color.color_995A36));
                            // Only a finished row makes the whole item clickable; because each
                            // redraw inflates fresh views, rows in other states carry no stale
                            // listener.
                            ll_item_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goPDFViewActivityClick(liveHandoutBean);
                                }
                            });
                        } else if (liveHandoutBean.getDownloadState() == LiveHandoutDbHelper.STATUS_FAILED) {
                            tv_live_status.setText(getActivity().getString(R.string.handout_detail_down_fail));
                            al_live_handout_down.setBackgroundResource(R.drawable.bg_addtag_activated_yellow);
                            tv_live_status.setTextColor(CompatResources.getColorCompat(activity, R.color.color_995A36));
                        } else {
                            tv_live_status.setText(getActivity().getString(R.string.r05_string_03));
                            tv_live_status.setTextColor(CompatResources.getColorCompat(activity, com.synono.library.R.color.C4));
                            al_live_handout_down.setBackgroundResource(R.drawable.bg_addtag_activated_pink_01);
                        }
                        // The listener reads the bean's state at click time, so it acts on the
                        // latest in-memory state even before a redraw.
                        al_live_handout_down.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ignore repeated clicks within 500 ms
                                if (DateUtils.isWithinInterval(500L))
                                    return;
                                // A handout that is already waiting is not queued a second time;
                                // the user only sees a warning toast.
                                if (liveHandoutBean.getDownloadState() == LiveHandoutDbHelper.STATUS_WAITING) {
                                    ToastUtils.showIconToast(activity, getString(R.string.e03_string_16), R.drawable.icon_warning);
                                } else if (liveHandoutBean.getDownloadState() == LiveHandoutDbHelper.STATUS_FINISHED) {
                                    goPDFViewActivityClick(liveHandoutBean);
                                } else {
                                    // Failed and never-downloaded handouts, meaning every other
                                    // state, start a new download.
                                    startDownHandout(liveHandoutBean);
                                }
                            }
                        });
                        ll_live_handout_add.addView(childView);
                    }
                }
                // Returning here skips the placeholder below, which is reached only when there is
                // no activity, no container or no handouts.
                return;
            }
        }
        comFailView(rootView, R.drawable.default_no_content, getActivity().getResources().getString(R.string.common_string_networkproblem), getActivity().getResources().getString(R.string.failview_str2),
                getActivity().getResources().getString(R.string.common_string_refresh), null, 1, "", 2, 2, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same tag as the list request, so only this fragment's requests are cancelled.
        OkGo.getInstance().cancelTag(tag);
        if (getActivity() != null) {
            // Pairs with the registration made in onCreateView on the same activity.
            getActivity().unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Updates the download state of the matching handout and redraws the list.
     */
    public void refreshAdapterList(String lectureId, String userId, int downStatus) {
        // Does nothing when there are no rows or the broadcast carried no user id.
        if (handoutList == null || handoutList.size() <= 0 || TextUtils.isEmpty(userId)) {
            return;
        }
        for (int i = 0; i < handoutList.size(); i++) {
            LiveHandoutBean liveHandouts = handoutList.get(i);
            // Only beans stamped with this fragment's liveId can match; for example, a finished
            // broadcast for lectureId "12" sets FINISHED on the bean whose id is "12", redraws,
            // and stops at that first match.
            if (liveHandouts != null && !TextUtils.isEmpty(liveHandouts.getLiveId()) && liveHandouts.getLiveId().equals(liveId)) {
                if (!TextUtils.isEmpty(liveHandouts.getId()) && liveHandouts.getId().equals(lectureId)) {
                    liveHandouts.setDownloadState(downStatus);
                    // The redraw first re-reads stored states, so a stored record for this lecture
                    // overrides the value just set whenever one exists.
                    initItemView();
                    break;
                }
            }
        }
    }

    /**
     * Opens a downloaded handout: PDF files in the PDF viewer, other files externally.
     */
    private void goPDFViewActivityClick(LiveHandoutBean itemData) {
        // Without a logged-in user the login page opens instead of the file.
        User user = controller.getUser(activity);
        if (user != null) {
            if (itemData != null) {
                if (itemData.getDownloadState() == LiveHandoutDbHelper.STATUS_FINISHED) {
                    // The file path comes from the stored download record for this lecture and
                    // user, not from the bean.
                    LiveHandoutDbDataEntiy entiy = LiveHandoutDbHelper.getInstance(activity).findByLectureAndUser(itemData.getId(), user.getUserId());
                    if (entiy != null && !TextUtils.isEmpty(entiy.getLoadPath())) {
                        // The extension check is case-insensitive, so "notes.PDF" opens in the PDF
                        // viewer and any other file goes to FileUtils.openFile.
                        if (entiy.getLoadPath().toLowerCase().endsWith(".pdf")) {
                            MaterialsDataEntiy dataEntiy = new MaterialsDataEntiy();
                            dataEntiy.setId(entiy.getId());
                            if (!TextUtils.isEmpty(entiy.getLectureId()))
                                dataEntiy.setDatumId(Integer.parseInt(entiy.getLectureId()));
                            dataEntiy.setDownloadState(entiy.getDownloadState());
                            dataEntiy.setLoadPath(entiy.getLoadPath());
                            dataEntiy.setTitle(entiy.getTitle());
                            dataEntiy.setReadPlan(entiy.getReadPlan());
                            dataEntiy.setUserId(entiy.getUserId());
                            dataEntiy.setSourceFromType(4);
                            dataEntiy.setHandoutDownType(entiy.getDownType());
                            PDFViewActivity.start(activity, dataEntiy);
                        } else {
                            FileUtils.openFile(activity, entiy.getLoadPath());
                        }
                    } else {
                        // Shown when the record is missing or has no path, for example after the
                        // stored entry was removed.
                        ToastUtils.showToastRes(activity, R.string.datum_file_lost);
                    }
                }
            }
        } else {
            LoginWebActivity.startLoginPage(activity);
        }
    }

    /**
     * Copies the stored download states of the current user onto the handout list.
     */
    private void reFreshListDownState(List<LiveHandoutBean> handoutList) {
        // Compares every bean with every stored record, so the work grows with the number of
        // handouts times the number of records.
        User user = controller.getUser(activity);
        if (user != null) {
            List<LiveHandoutDbDataEntiy> downData = LiveHandoutDownManager.getInstance(activity).getDownData(user.getUserId());
            // With no user or no stored records, the beans keep whatever state they already had.
            if (downData != null && downData.size() > 0) {
                for (int i = 0; i < handoutList.size(); i++) {
                    LiveHandoutBean liveh = handoutList.get(i);
                    if (liveh != null) {
                        for (int j = 0; j < downData.size(); j++) {
                            LiveHandoutDbDataEntiy entiy = downData.get(j);
                            if (entiy != null) {
                                String lectrueId = entiy.getLectureId();
                                // Every non-null bean gets this session's liveId once at least one
                                // stored record exists, which is what lets refreshAdapterList
                                // match it later.
                                liveh.setLiveId(liveId);
                                // For example, with beans "1" and "2" and one finished record for
                                // "2", only bean "2" becomes FINISHED and gets the user id; a
                                // later record for the same lecture overwrites an earlier one.
                                if (!TextUtils.isEmpty(lectrueId) && lectrueId.equals(liveh.getId())) {
                                    liveh.setUserId(user.getUserId());
                                    liveh.setDownloadState(entiy.getDownloadState());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues the handout for download, or asks the user to log in first.
     */
    private void startDownHandout(LiveHandoutBean liveHandouts) {
        User user = controller.getUser(activity);
        if (user != null) {
            if (liveHandouts != null) {
                // Stamping user id, live id and WAITING lets the result broadcast find this bean;
                // the badge changes only on the next initItemView, not here.
                liveHandouts.setUserId(user.getUserId());
                liveHandouts.setLiveId(liveId);
                liveHandouts.setDownloadState(LiveHandoutDbHelper.STATUS_WAITING);
            }
            // A new dialog is built only when none exists or the previous one is no longer
            // showing.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(activity, R.string.d03_downloading, true);
            }
            if (liveHandoutDownload == null) {
                liveHandoutDownload = new LiveHandoutDownload(activity, loadingDialog);
            }
            liveHandoutDownload.addDownloadFile(liveHandouts);
        } else {
            LoginWebActivity.startLoginPage(activity);
        }
    }

    /**
     * Loads the handout list of the live session from the server.
     */
    private void getLiveHandoutList() {
        // Target 1 makes onStart show the loading view and routes service errors to the full-page
        // failure view.
        new ClientTxLive().getLiveHandoutList(tag, activity, 1, liveId, new OperationCallback() {
            @Override
            public void onStart(int taget) {
                if (taget == 1) {
                    showUploadView(rootView);
                }
            }

            @Override
            public void operationWin(int taget, Message msg) {
                // Only a success code in arg2 parses the data array; any other response falls
                // through to the check below unchanged.
                if (msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    JSONObject response = (JSONObject) msg.obj;
                    JSONArray jsonArr = response.optJSONArray("data");
                    if (jsonArr != null && jsonArr.length() > 0) {
                        // Parsed beans are appended to the existing list rather than replacing it.
                        if (handoutList == null) {
                            handoutList = new ArrayList<>();
                        }
                        for (int i = 0; i < jsonArr.length(); i++) {
                            LiveHandoutBean liveTeacherInfo = LiveHandoutBean.getLiveHandoutBean(jsonArr.optJSONObject(i).toString());
                            handoutList.add(liveTeacherInfo);
                        }
                    }
                }
                // Runs for both success and non-success responses, drawing rows whenever the list
                // holds anything.
                if (handoutList != null && handoutList.size() > 0) {
                    initItemView();
                } else {
                    comFailView(rootView, R.drawable.default_no_content, getActivity().getResources().getString(R.string.common_string_networkproblem), getActivity().getResources().getString(R.string.failview_str2),
                            getActivity().getResources().getString(R.string.common_string_refresh), null, 1, "", 2, 2, false);
                }
            }

            @Override
            public void onFinish(int target) {
            }

            @Override
            public void serviceExceptionError(int taget, Message msg) {
                // Guards against a callback arriving after the fragment has been detached.
                if (getActivity() == null)
                    return;
                if (taget == 1) {
                    // The failure view receives the error code as "arg1_arg2"; for example, arg1
                    // 500 and arg2 3 give "500_3".
                    comFailView(rootView, R.drawable.default_no_internet, getActivity().getResources().getString(R.string.common_string_networkproblem), getActivity().getResources().getString(R.string.failview_str2),
                            getActivity().getString(R.string.common_string_refresh), null, taget, msg.arg1 + "_" + msg.arg2, 1, 2, false);
                } else if (taget == 2) {
                    // For target 2 the server message in msg.obj is shown as a toast instead of
                    // the failure view.
                    ToastUtils.showIconToast(getActivity(), (String) msg.obj, R.drawable.icon_warning);
                }
            }
        });
    }

    /**
     * Receives handout download results and updates the list.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any download result ends the loading dialog, whether it succeeded or failed.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (!TextUtils.isEmpty(action)) {
                String lectureId = intent.getStringExtra("lectureId");
                String userId = intent.getStringExtra("userId");
                if (action.equals(DOWNFINISH)) {
                    refreshAdapterList(lectureId, userId, LiveHandoutDbHelper.STATUS_FINISHED);
                } else if (action.equals(DOWNERROR)) {
                    // The failure state is set and the rows are redrawn before the toast, which
                    // shows only when the broadcast carried a title.
                    refreshAdapterList(lectureId, userId, LiveHandoutDbHelper.STATUS_FAILED);
                    String title = intent.getStringExtra("title");
                    if (!TextUtils.isEmpty(title)) {
                        // The title is inserted into the datum_fail format string.
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.datum_fail, title));
                    }
                }
            }
        }
    }

    @Override
    public void reload(int target) {
        // The base class runs first, then the handout list is fetched again from the server.
        super.reload(target);
        getLiveHandoutList();
    }
}
