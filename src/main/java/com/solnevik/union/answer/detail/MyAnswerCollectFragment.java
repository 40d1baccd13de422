/*
 * Shows the user's collected answers as a paged, pull-to-refresh list inside a tab of
 * MyCourseAnswerActivity. onCreateView inflates the layout and marks a load as pending. lazyLoad
 * builds the list and adapter once the fragment is visible, and requestList then fetches pages of
 * 10 with operation codes 1 (first load), 2 (refresh) and 3 (load more). The request callbacks
 * replace or extend rspList, turn load-more on or off from the server total, and pass unread flags
 * to the host activity. requestList does nothing until initViews has set listView, and subclasses
 * can change the list kind and unread handling through getAnswerMode and hideUnreadIcon.
 */
package com.solnevik.union.answer.detail;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synono.library.view.xListView.XListView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.CommonStateFragment;
import com.solnevik.union.answer.adapter.CourseAnswerAdapter;
import com.solnevik.union.answerquestion.request.AnswerQuestionRequest;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.module.newanswerquestion.activity.MyCourseAnswerActivity;
import com.solnevik.union.module.newanswerquestion.entitys.AnswerEntitys;
import com.solnevik.union.module.newanswerquestion.entitys.RspListBean;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class MyAnswerCollectFragment extends CommonStateFragment {

    /**
     * Passed as the first argument of every list request made by this fragment.
     */
    private final String tag = "MyAnswerCollectFragment";

    private View rootView;
    /**
     * One-based page counter shared by requestList and its callbacks; it is only meaningful after
     * the first successful load.
     */
    private int pageIndex;
    private XListView listView;
    private CourseAnswerAdapter adapter;
    private String classId;
    private String subjectId;
    private String curDomain;
    /**
     * After a first load or refresh that returns rows, this is the response's own list object,
     * which is then handed to the adapter; load more appends to it.
     */
    private List<RspListBean> rspList;

    /**
     * Set by onCreateView and cleared once initViews has run, so each created view is built and
     * requested once even if lazyLoad is called again; a fragment created while hidden builds its
     * views on a later lazyLoad call with isVisible true.
     */
    private boolean pendingLoad = false;

    /**
     * initViews copies these arguments only into fields that are still null, so values set earlier
     * by updateFilter take precedence over the arguments.
     */
    public static MyAnswerCollectFragment newInstance(String classId, String subjectId, String curDomain) {
        Bundle bundle = new Bundle();
        MyAnswerCollectFragment fragment = new MyAnswerCollectFragment();
        bundle.putString("classId", classId);
        bundle.putString("subjectId", subjectId);
        bundle.putString("curDomain", curDomain);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        if (!isVisible || !pendingLoad) {
            return;
        }
        initViews();
        // Cleared only after initViews, because lazyLoad returns early while this flag is false.
        pendingLoad = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.answer_my_collect_fragment, null);
        // If the fragment is already visible, the views are built and the first page requested
        // right away; otherwise the work waits for the next visible lazyLoad.
        pendingLoad = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void reload(int key) {
        super.reload(key);
        // Only key 1 starts a new first-page request; any other key is handled by the base class
        // alone.
        if (key == 1) {
            requestList(1);
        }
    }


    private void initViews() {
        if (getActivity() == null) {
            return;
        }
        if (getArguments() != null) {
            if (classId == null) {
                classId = getArguments().getString("classId");
            }
            if (subjectId == null) {
                subjectId = getArguments().getString("subjectId");
            }
            if (curDomain == null) {
                curDomain = getArguments().getString("curDomain");
            }
        }
        listView = rootView.findViewById(R.id.listview_my_answer_collect);
        // Load-more stays off until a successful response compares the loaded page with the server
        // total.
        listView.setPullLoadEnable(false);
        adapter = new CourseAnswerAdapter(getActivity());
        adapter.setUserInfo(classId, subjectId);
        adapter.setListType(0);
        adapter.setAnswerMode(getAnswerMode());
        // When an item's bean reports it is no longer collected (getIsMyCollect() is 0), the item
        // is removed from the adapter at once, so this list stays consistent without a new
        // request.
        adapter.setActionListener(bean -> {
            if (bean.getIsMyCollect() == 0) {
                adapter.removeItem(bean);
            }
        });

        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestList(2);
            }

            @Override
            public void onLoadMore() {
                requestList(3);
            }
        });

        requestList(1);
    }

    public List<RspListBean> getRspList() {
        return rspList;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 请求我的收藏列表（1 首次加载，2 刷新，3 加载更多）
     */
    private void requestList(final int operation) {
        // Calls from reload or updateFilter made before initViews has run are dropped here,
        // because listView is still null.
        if (getActivity() == null || listView == null) {
            return;
        }
        int page;
        switch (operation) {
            case 1:
            case 2:
                // First load and refresh both restart at page 1; load-more advances pageIndex
                // before sending and steps it back on failure, so its value is the last page loaded.
                pageIndex = 1;
                page = pageIndex;
                break;
            case 3:
                page = ++pageIndex;
                break;
            default:
                // Only codes 1, 2 and 3 are used in this class, so this page value is never sent
                // from here.
                page = 0;
                break;
        }

        // The page size 10 sent here must match pagesize in computePageCount, or the load-more
        // decision will be wrong.
        new AnswerQuestionRequest().queryAskListWithSubject(tag, getActivity(), operation, "", this.curDomain, 1, getAnswerMode(), subjectId, 0, page, 10, new OperationCallback() {
            @Override
            public void onStart(final int operation) {
                // Only the first load shows the full loading state; refresh and load more use the
                // list's own indicators, which onFinish stops with onLoad.
                if (operation == 1) {
                    showUploadView(rootView);
                }
            }

            @Override
            public void onFinish(final int operation) {
                if (operation != 1) {
                    listView.onLoad();
                }
            }

            @Override
            public void operationWin(final int operation, Message reply) {
                // A success needs both a non-null body and the success code in arg2; anything else
                // falls through to the failure branch below.
                if (reply.obj != null && reply.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    AnswerEntitys entitys = AnswerEntitys.getAnswerEntitys(((JSONObject) reply.obj).optString("data"));
                    int total = entitys.getAllTotal();
                    // The unread flags are updated from every successful response, including one
                    // with no rows.
                    updateCounts(entitys);

                    List<RspListBean> tempList = entitys.getMyRspList();
                    // For a first load or refresh with no rows, the old list is cleared and not
                    // replaced, so the no-data view below is shown; for example, a refresh
                    // returning 0 items empties the screen.
                    if ((operation == 1 || operation == 2) && rspList != null) {
                        rspList.clear();
                    }

                    if (tempList != null && tempList.size() > 0) {
                        // Load more appends the new page to the existing rows, while codes 1 and 2
                        // take the response list as the new rspList.
                        if (operation != 1 && operation != 2) {
                            rspList.addAll(tempList);
                        } else {
                            rspList = tempList;
                        }
                    }

                    if (getActivity() == null) {
                        return;
                    }

                    // The no-data view is shown whenever the combined list is empty, whatever the
                    // operation.
                    if (rspList == null || rspList.size() == 0) {
                        showFailNodataView(rootView, R.drawable.default_no_content, R.string.common_string_nodata, R.string.failview_str9, 0, null, 1, "");
                        return;
                    }

                    showSucceedView(rootView);

                    // Load-more stays enabled while the last loaded page is below the page count
                    // derived from total; for example total 25 gives 3 pages, so page 2 enables it
                    // and page 3 disables it.
                    boolean isLoad = pageIndex < computePageCount(total);
                    listView.setPullLoadEnable(isLoad);

                    // The adapter's history limit is taken from each successful response before
                    // its rows are set.
                    adapter.setHistoryLimit(entitys.getHistoryLimitNumber());
                    adapter.setItems(rspList);

                } else {
                    if (operation == 3) {
                        // This undoes the increment from requestList, so a retry asks for the same
                        // page: with pageIndex 2, load more sends page 3, and a failure returns
                        // pageIndex to 2 so the next load more sends 3 again.
                        pageIndex--;
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    // With null, updateCounts clears only this tab's unread mark through
                    // hideUnreadIcon.
                    updateCounts(null);

                    // A failed first load empties the list and shows the no-data view, while a
                    // failed refresh or load more keeps the rows already on screen.
                    if (operation == 1) {
                        if (rspList != null) {
                            rspList.clear();
                        }
                        showFailNodataView(rootView, R.drawable.default_no_content, R.string.common_string_nodata, R.string.failview_str9, 0, null, 1, "");
                    } else {
                        // This branch can also run when reply.obj is null; then there is no server
                        // message to show.
                        if (reply.obj != null) {
                            ToastUtils.showIconToast(getActivity(), ((JSONObject) reply.obj).optString("message"), R.drawable.icon_warning);
                        }
                    }
                }
            }

            @Override
            public void serviceExceptionError(final int operation, Message reply) {
                if (operation == 3) {
                    // The same page rollback as in operationWin, so the page counter stays on the
                    // last page that loaded.
                    pageIndex--;
                }
                if (getActivity() == null) {
                    return;
                }
                updateCounts(null);

                if (operation == 1) {
                    // Both fail views carry arg1 and arg2 joined by an underscore as an error
                    // code, for example arg1 5 and arg2 -1 give "5_-1"; they differ in text and in
                    // the number passed after that code, depending on network availability.
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        comFailView(rootView, 0, MyAnswerCollectFragment.this.activity.getResources().getString(R.string.common_string_networkproblem),
                                MyAnswerCollectFragment.this.activity.getResources().getString(R.string.failview_str2),
                                MyAnswerCollectFragment.this.activity.getResources().getString(R.string.common_string_refresh), null,
                                operation, reply.arg1 + "_" + reply.arg2, 3, 0, false);
                    } else {
                        comFailView(rootView, 0, MyAnswerCollectFragment.this.activity.getResources().getString(R.string.common_string_networkproblem1),
                                MyAnswerCollectFragment.this.activity.getResources().getString(R.string.failview_str1),
                                MyAnswerCollectFragment.this.activity.getResources().getString(R.string.common_string_refresh), null,
                                operation, reply.arg1 + "_" + reply.arg2, 2, 0, false);
                    }
                } else {
                    // For refresh and load more, reply.obj is cast to String and shown as the
                    // toast text.
                    ToastUtils.showToast(getActivity(), (String) reply.obj);
                }
            }
        });
    }

    /**
     * 更新未读标记
     */
    private void updateCounts(AnswerEntitys entitys) {
        // With a response, all four tab marks on the host are set from it; with null, only this
        // tab's mark is hidden; with any other host activity, nothing changes.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MyCourseAnswerActivity) {
            if (entitys != null) {
                ((MyCourseAnswerActivity) getActivity()).setCourseIconVisible(entitys.getIsUnreadAskCourseOrMy());
                ((MyCourseAnswerActivity) getActivity()).setTikuIconVisible(entitys.getIsUnreadAskExamOrAll());
                ((MyCourseAnswerActivity) getActivity()).setCollectIconVisible(entitys.getIsUnreadCollect());
                ((MyCourseAnswerActivity) getActivity()).setComplainIconVisible(entitys.getIsUnreadComplaint());
            } else {
                hideUnreadIcon((MyCourseAnswerActivity) getActivity());
            }
        }
    }

    /**
     * The list kind, sent as rspType and used as the adapter's answer mode: 1 course, 2 question
     * bank, 3 collect.
     */
    protected int getAnswerMode() {
        return 3;
    }

    /**
     * Clears this tab's unread mark after a failed load.
     */
    protected void hideUnreadIcon(MyCourseAnswerActivity answerActivity) {
        answerActivity.setCollectIconVisible(false);
    }

    public CourseAnswerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Rounds up total / 10: 0 gives 0 pages, 10 gives 1, and 11 gives 2, so a total of 0 leaves
     * load-more off.
     */
    private int computePageCount(int allCount) {
        int count = 0;
        int pagesize = 10;
        if (allCount % pagesize == 0) {
            count = allCount / pagesize;
        } else {
            count = allCount / pagesize + 1;
        }
        return count;
    }

    /**
     * Stores the new filter, passes it to the adapter and requests the first page with the full
     * loading view; if initViews has not run yet, the request is dropped and initViews later keeps
     * these values.
     */
    public void updateFilter(String classId, String subjectId, String curDomain) {
        if (getActivity() == null || rootView == null) {
            return;
        }
        this.classId = classId;
        this.subjectId = subjectId;
        this.curDomain = curDomain;

        if (adapter != null) {
            adapter.setUserInfo(classId, subjectId);
        }
        requestList(1);
    }
}
