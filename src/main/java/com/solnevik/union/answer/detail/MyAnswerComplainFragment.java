/*
 * Shows the user's complaints as a paged, pull-to-refresh list inside a tab of
 * MyCourseAnswerActivity. The view is inflated in onCreateView, and the list and ComplaintAdapter
 * are built by lazyLoad once the fragment is both visible and pending. requestList sends operation
 * codes 1 (first load), 2 (refresh) and 3 (load more) with a page size of 10 and a fixed list kind
 * of 4. Its callbacks update rspList, pageIndex, load-more and the host's unread marks. Every
 * request path depends on initViews having set listView first.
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
import com.solnevik.union.answerquestion.request.AnswerQuestionRequest;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.module.newanswerquestion.activity.MyCourseAnswerActivity;
import com.solnevik.union.module.newanswerquestion.entitys.AnswerEntitys;
import com.solnevik.union.module.newanswerquestion.entitys.ComplaintRspListBean;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class MyAnswerComplainFragment extends CommonStateFragment {

    /**
     * Sent as the first argument of each complaint list request.
     */
    private final String tag = "MyAnswerComplainFragment";

    private View rootView;
    /**
     * Last page loaded, one-based; it is reset to 1 by first loads and refreshes, and load more
     * moves it forward.
     */
    private int pageIndex;
    private XListView listView;
    private ComplaintAdapter adapter;
    private String classId;
    private String subjectId;
    private String curDomain;
    /**
     * Holds the rows given to the adapter; a first load or refresh that returns rows replaces it
     * with the response's list object.
     */
    private List<ComplaintRspListBean> rspList;

    /**
     * True between view creation and the first visible lazyLoad; clearing it after initViews stops
     * a second build of the adapter and a repeated first request.
     */
    private boolean pendingLoad = false;

    /**
     * The three filter values are read back in initViews only where the fields are still null, so
     * an earlier updateFilter call takes precedence.
     */
    public static MyAnswerComplainFragment newInstance(String classId, String subjectId, String curDomain) {
        Bundle bundle = new Bundle();
        MyAnswerComplainFragment fragment = new MyAnswerComplainFragment();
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
        pendingLoad = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.answer_my_complain_fragment, null);
        // Marks the load as pending and tries it at once; a fragment that is not visible yet waits
        // for a later lazyLoad.
        pendingLoad = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void reload(int key) {
        super.reload(key);
        // Any key other than 1 only reaches the base class reload.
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
        listView = rootView.findViewById(R.id.listview_my_answer_complain);
        // Load-more is decided later from the server total in the success callback.
        listView.setPullLoadEnable(false);
        adapter = new ComplaintAdapter(getActivity());
        adapter.setUserInfo(classId, subjectId);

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

        // The first page is requested as soon as the list and adapter are ready.
        requestList(1);
    }

    public List<ComplaintRspListBean> getRspList() {
        return rspList;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 请求我的投诉列表（1 首次加载，2 刷新，3 加载更多）
     */
    private void requestList(final int operation) {
        // Returns without a request until initViews has created the list, which also covers calls
        // from reload and updateFilter that come too early.
        if (getActivity() == null || listView == null) {
            return;
        }
        int page;
        switch (operation) {
            case 1:
            case 2:
                pageIndex = 1;
                page = pageIndex;
                break;
            case 3:
                // Load more sends the next page and keeps the counter moved forward unless a
                // callback undoes it.
                page = ++pageIndex;
                break;
            default:
                page = 0;
                break;
        }

        // Unlike the collect list, this request sends the fixed value 4 where the collect list
        // sends its answer mode.
        new AnswerQuestionRequest().queryAskListWithSubject(tag, getActivity(), operation, "", this.curDomain, 1, 4, subjectId, 0, page, 10, new OperationCallback() {
            @Override
            public void onStart(final int operation) {
                if (operation == 1) {
                    showUploadView(rootView);
                }
            }

            @Override
            public void onFinish(final int operation) {
                // Refresh and load more end here by stopping the list's own loading indicator; the
                // first load uses the fragment's state views instead.
                if (operation != 1) {
                    listView.onLoad();
                }
            }

            @Override
            public void operationWin(final int operation, Message reply) {
                // The response counts as usable only with a non-null body and the success code in
                // arg2.
                if (reply.obj != null && reply.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    AnswerEntitys entitys = AnswerEntitys.getAnswerEntitys(((JSONObject) reply.obj).optString("data"));
                    int total = entitys.getAllTotal();
                    // Tab unread marks are refreshed from every successful response, even an empty
                    // one.
                    updateCounts(entitys);

                    List<ComplaintRspListBean> tempList = entitys.getComplaintRspList();
                    // A first load or refresh drops the current rows first, so an empty response
                    // leads to the no-data view below.
                    if ((operation == 1 || operation == 2) && rspList != null) {
                        rspList.clear();
                    }

                    if (tempList != null && tempList.size() > 0) {
                        // Load more adds the page to the current rows; codes 1 and 2 take the
                        // response list as the new rspList.
                        if (operation != 1 && operation != 2) {
                            rspList.addAll(tempList);
                        } else {
                            rspList = tempList;
                        }
                    }

                    if (getActivity() == null) {
                        return;
                    }

                    if (rspList == null || rspList.size() == 0) {
                        // Unlike the collect list, the current operation code is passed to the
                        // no-data view.
                        showFailNodataView(rootView, R.drawable.default_no_content, R.string.common_string_nodata, R.string.failview_str9, 0, null, operation, "");
                        return;
                    }

                    showSucceedView(rootView);
                    // Load-more stays enabled while the last loaded page is below ceil(total /
                    // 10); for example total 25 with page 2 loaded keeps it on.
                    boolean isLoad = pageIndex < computePageCount(total);
                    listView.setPullLoadEnable(isLoad);
                    adapter.setItems(rspList);

                } else {
                    if (operation == 3) {
                        // Rolls back the page counter moved forward by requestList so the same
                        // page is asked for on retry.
                        pageIndex--;
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    // A failed response clears this tab's unread mark.
                    updateCounts(null);

                    // Only a failed first load clears the rows; a failed refresh or load more
                    // keeps the rows already shown.
                    if (operation == 1) {
                        if (rspList != null) {
                            rspList.clear();
                        }
                        showFailNodataView(rootView, R.drawable.default_no_content, R.string.common_string_nodata, R.string.failview_str9, 0, null, operation, "");
                    } else {
                        // This branch can run with a null reply.obj, so the toast is shown only
                        // when the callback supplies a JSON object here.
                        if (reply.obj instanceof JSONObject) {
                            ToastUtils.showIconToast(getActivity(), ((JSONObject) reply.obj).optString("message"), R.drawable.icon_warning);
                        }
                    }
                }
            }

            @Override
            public void serviceExceptionError(final int operation, Message reply) {
                if (operation == 3) {
                    // Same rollback as on failure: for example pageIndex 3 sent page 4, and it
                    // returns to 3.
                    pageIndex--;
                }
                if (getActivity() == null) {
                    return;
                }
                updateCounts(null);

                if (operation == 1) {
                    // The fail view's texts and the number passed after the error code depend on
                    // whether a network is available; the error code is arg1 and arg2 joined by an
                    // underscore.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        comFailView(rootView, 0, MyAnswerComplainFragment.this.activity.getResources().getString(R.string.common_string_networkproblem),
                            MyAnswerComplainFragment.this.activity.getResources().getString(R.string.failview_str2),
                            MyAnswerComplainFragment.this.activity.getResources().getString(R.string.common_string_refresh), null,
                            operation, reply.arg1 + "_" + reply.arg2, 3, 0, false);
                    } else {
                        comFailView(rootView, 0, MyAnswerComplainFragment.this.activity.getResources().getString(R.string.common_string_networkproblem1),
                            MyAnswerComplainFragment.this.activity.getResources().getString(R.string.failview_str1),
                            MyAnswerComplainFragment.this.activity.getResources().getString(R.string.common_string_refresh), null,
                            operation, reply.arg1 + "_" + reply.arg2, 2, 0, false);
                    }
                } else {
                    // For refresh and load more, reply.obj is used as the toast text and must be a
                    // String here.
                    ToastUtils.showToast(getActivity(), (String) reply.obj);
                }
            }
        });
    }

    /**
     * 更新未读标记
     */
    private void updateCounts(AnswerEntitys entitys) {
        // Does nothing once detached or when the host is not MyCourseAnswerActivity.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MyCourseAnswerActivity) {
            // A response sets all four tab marks on the host, while null hides only the complaint
            // mark.
            if (entitys != null) {
                ((MyCourseAnswerActivity) getActivity()).setCourseIconVisible(entitys.getIsUnreadAskCourseOrMy());
                ((MyCourseAnswerActivity) getActivity()).setTikuIconVisible(entitys.getIsUnreadAskExamOrAll());
                ((MyCourseAnswerActivity) getActivity()).setCollectIconVisible(entitys.getIsUnreadCollect());
                ((MyCourseAnswerActivity) getActivity()).setComplainIconVisible(entitys.getIsUnreadComplaint());
            } else {
                ((MyCourseAnswerActivity) getActivity()).setComplainIconVisible(false);
            }
        }
    }

    public ComplaintAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the number of pages for a total at 10 per page, rounding up: 25 gives 3, 20 gives 2,
     * 0 gives 0.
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
     * Applies a new filter and reloads with the refresh code, so the list's refresh indicator is
     * used instead of the full loading view; before initViews this request is dropped, and
     * initViews later keeps these values.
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
        requestList(2);
    }
}
