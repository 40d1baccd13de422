/*
 * Shows a course's question list, with a header that holds the user's own questions, loaded page
 * by page through AnswerQuestionRequest.queryAskList. onCreateView resets state and calls
 * lazyLoad, which registers for EventBus, reads the two ids from the arguments and binds the
 * views; initViews then sets up the tabs and the pull-to-refresh list and starts the first load.
 * Every load goes through loadAnswers, which stamps requestTime so that the success and finish
 * callbacks skip replies from older requests. The loadType number picks the flow: 1 is the initial
 * or tab-switch load, 2 is pull refresh, 3 is load-more, 4 is the event reload, and 5 expands my
 * questions. Results fill answerList, which the adapter holds as its own list, and rows with read
 * status 1 are reported through markAsRead.
 */
package com.solnevik.union.answer.detail;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synono.library.view.xListView.XListView;
import com.google.gson.JsonArray;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.CommonStateFragment;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.answer.adapter.CourseAnswerAdapter;
import com.solnevik.union.answer.ask.AskViewHolder;
import com.solnevik.union.answerquestion.request.AnswerQuestionRequest;
import com.solnevik.union.module.newanswerquestion.entitys.AnswerEntitys;
import com.solnevik.union.module.newanswerquestion.entitys.RspListBean;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CourseDetailAnswerFragment extends CommonStateFragment {

    /**
     * Passed as the request tag to both queryAskList and queryAskBatch.
     */
    private String tag = "CourseDetailAnswerFragment";

    private String courseId, subjectId;
    private View rootView;
    /**
     * onCreateView sets this, and the first lazyLoad that sees it clears it, so setup runs once
     * per created view.
     */
    private boolean needLoad = false;
    private boolean viewsBound;

    private LinearLayout curriculumLayout;
    private RadioGroup tabGroup;
    private RadioButton tabOneButton;
    private RadioButton tabTwoButton;
    private XListView listView;
    private CourseAnswerAdapter answerAdapter;
    private List<RspListBean> answerList;
    /**
     * Scope 2 is the first (subject) tab and the default; scope 3 is the second (course) tab,
     * which also sends courseId as the extra request key.
     */
    private int scope = 2;
    /**
     * Counts the pages of the full list received since the last restart; the next request asks for
     * pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * Stamp of the latest loadAnswers call. Each callback compares its own captured copy against
     * this field to tell whether its reply is still current.
     */
    private long requestTime;

    private View headView;
    /**
     * True while the header shows only the first of my questions (after load types 1, 2 and 4).
     * False once type 5 has rendered the whole page.
     */
    private boolean myAskShown;
    private LinearLayout myAskLayout;
    private LinearLayout myAskCheckAllLayout;
    private LinearLayout allAskLayout;
    /**
     * Counts the pages of my questions received; type-5 requests ask for myPageIndex + 1.
     */
    private int myPageIndex = 0;

    public CourseDetailAnswerFragment() {
        // Required empty public constructor
    }

    /**
     * Acts only after onCreateView has set needLoad. It registers for events unless already
     * registered, and takes cid2 as the subject id and cid0 as the course id. Without arguments,
     * initViews is never called and no load starts.
     */
    @Override
    protected void lazyLoad() {
        if (needLoad) {
            needLoad = false;

            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            if (getArguments() != null) {
                subjectId = getArguments().getString("cid2");
                courseId = getArguments().getString("cid0");
                initViews();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // resetState clears needLoad, so needLoad is set after it; otherwise the lazyLoad call
        // below would do nothing.
        resetState();
        needLoad = true;
        viewsBound = false;
        rootView = inflater.inflate(R.layout.answer_course_detail_fragment, container, false);
        lazyLoad();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in lazyLoad, so events stop arriving once the view is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Type 11 reloads from page one as load type 4 and scrolls to the top. Type 12 carries an
     * RspListBean whose collect fields are copied into the matching loaded row. Any other type, or
     * a null event, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event != null) {
            if (event.getType() == 11) {
                // fetchAnswers resets the page counts only for types 1 and 2, so type 4 needs
                // pageIndex cleared here first.
                pageIndex = 0;
                loadAnswers(4, 0);
                if (listView != null) {
                    listView.setSelection(0);
                }
            } else if (event.getType() == 12) {
                //更新收藏状态
                RspListBean updateBean = (RspListBean) event.getData();
                if (updateBean != null) {
                    updateAnswer(updateBean);
                }
            }
        }
    }

    /**
     * The base class runs its own reload first, then the list is fetched again with the given type
     * and check type 0.
     */
    @Override
    public void reload(int loadType) {
        super.reload(loadType);
        loadAnswers(loadType, 0);
    }

    private void initTabs() {
        curriculumLayout.setVisibility(View.VISIBLE);
        tabOneButton.setChecked(true);
        tabTwoButton.setChecked(false);
        tabOneButton.setText(activity.getResources().getString(R.string.answer_current_suject));
        tabTwoButton.setText(activity.getResources().getString(R.string.answer_current_course));
        // The listener is attached after the initial setChecked calls, so checking tab one at
        // setup does not trigger an extra load. Any tab change restarts at page one as type 1,
        // which shows the loading view again.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_coursedetail_01:
                        scope = 2;
                        break;
                    case R.id.rb_coursedetail_02:
                        scope = 3;
                        break;
                    default:
                        break;
                }
                pageIndex = 0;
                loadAnswers(1, 0);
            }
        });
    }


    /**
     * Restores the defaults for a freshly created view: subject scope, page one, no current
     * request stamp and no pending lazy load. myPageIndex and myAskShown are not touched here.
     */
    private void resetState() {
        scope = 2;
        pageIndex = 0;
        requestTime = 0;
        needLoad = false;
    }

    /**
     * Returns early when there is no root view yet. Otherwise it binds the views, adds the
     * my-questions header to the list, and hands answerList to the adapter, so later changes to
     * that list appear after a refresh.
     */
    private void initViews() {
        if (rootView == null || viewsBound) {
            return;
        }

        curriculumLayout = rootView.findViewById(R.id.ll_curriculum);
        tabGroup = rootView.findViewById(R.id.rg_coursedetail);
        tabOneButton = rootView.findViewById(R.id.rb_coursedetail_01);
        tabTwoButton = rootView.findViewById(R.id.rb_coursedetail_02);
        listView = rootView.findViewById(R.id.xlistview);
        headView = View.inflate(activity, R.layout.answer_course_detail_head, null);
        myAskLayout = headView.findViewById(R.id.ll_answer_my_ask);
        myAskCheckAllLayout = headView.findViewById(R.id.ll_answer_my_ask_check_all);
        allAskLayout = headView.findViewById(R.id.ll_answer_all_ask);
        listView.addHeaderView(headView);
        initTabs();

        answerList = new ArrayList<>();
        answerAdapter = new CourseAnswerAdapter(activity);
        // The adapter passes this 4 to every row holder as its tab type.
        answerAdapter.setListType(4);
        listView.setAdapter(answerAdapter);
        // Load-more starts off and is switched on only after a reply shows that more pages remain.
        listView.setPullLoadEnable(false);
        // Pull-down restarts at page one as type 2. Load-more is type 3 with check type 2 and
        // appends the next page to answerList.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadAnswers(2, 0);
            }

            @Override
            public void onLoadMore() {
                loadAnswers(3, 2);
            }
        });

        loadAnswers(1, 0);
    }

    /**
     * lazyLoad later reads cid0 into courseId and cid2 into subjectId.
     */
    public static CourseDetailAnswerFragment newInstance(String cid0, String cid2) {
        Bundle bundle = new Bundle();
        bundle.putString("cid0", cid0);
        bundle.putString("cid2", cid2);
        CourseDetailAnswerFragment myFragment = new CourseDetailAnswerFragment();
        myFragment.setArguments(bundle);
        return myFragment;
    }

    /**
     * All loads in this class pass through here. The new stamp makes the success and finish
     * callbacks of any earlier request see themselves as stale.
     */
    private void loadAnswers(final int loadType, final int checkType) {
        //记录本次请求时间戳
        requestTime = System.currentTimeMillis();
        fetchAnswers(loadType, requestTime, checkType);
    }

    /**
     * Picks the page number, requests 10 rows, and handles the reply. Types 1 and 2 restart both
     * page counts; type 5 restarts my-question paging only while the header is collapsed. Example:
     * after a type-1 load that returned my questions, myPageIndex is 1 and myAskShown is true. The
     * first see-all tap resets myPageIndex and asks for page 1. A second tap finds myAskShown
     * false and asks for page 2.
     */
    private void fetchAnswers(final int loadType, final long requestTime, int checkType) {
        if (loadType == 1 || loadType == 2) {
            pageIndex = 0;
            myPageIndex = 0;
        }
        if (loadType == 5 && myAskShown) {
            myPageIndex = 0;
        }
        int currentPage = (loadType == 5 ? myPageIndex : pageIndex) + 1;

        // The key is empty for subject scope; course scope sends courseId.
        String mobileK = "";

        if (scope == 3) {
            mobileK = courseId;
        }

        new AnswerQuestionRequest().queryAskList(tag, activity, loadType, mobileK, subjectId, scope, checkType, currentPage, 10, new OperationCallback() {

            @Override
            public void onStart(int action) {
                // Only type 1 shows the full loading view.
                if (action == 1) {
                    showUploadView(rootView);
                }
            }

            @Override
            public void operationWin(final int action, final Message obj) {
                // Skips the reply body when a newer loadAnswers call has replaced the stamp, or
                // when the fragment is no longer attached to an activity.
                if (requestTime == CourseDetailAnswerFragment.this.requestTime && getActivity() != null) {
                    if (obj.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                        final JSONObject responseJson = (JSONObject) obj.obj;
                        JSONObject dataObj = responseJson.optJSONObject("data");

                        // Type 5 only changes the header. It advances myPageIndex, renders the
                        // rows, and hides see-all once the last page has arrived or nothing came
                        // back. Example: with getMyPages 3 and myPageIndex now 3, see-all is
                        // hidden.
                        if (action == 5) {
                            //点击查看全部，只刷新我的提问数据
                            if (dataObj != null) {
                                AnswerEntitys answerEntitys = AnswerEntitys.getAnswerEntitys(dataObj.toString());
                                final int allMyPages = answerEntitys.getMyPages();
                                List<RspListBean> myAnswers = answerEntitys.getMyRspList();
                                if (myAnswers != null && myAnswers.size() > 0) {
                                    myPageIndex = myPageIndex + 1;
                                    renderMyAsks(action, answerEntitys, myAnswers);

                                    JsonArray readIds = getReadIds(myAnswers);
                                    if (readIds != null && readIds.size() > 0) {
                                        markAsRead(readIds);
                                    }

                                    if (responseJson.length() == 0 || myPageIndex >= allMyPages) {
                                        myAskCheckAllLayout.setVisibility(View.GONE);
                                    } else {
                                        myAskCheckAllLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    myAskCheckAllLayout.setVisibility(View.GONE);
                                    ToastUtils.showIconToast(activity, CourseDetailAnswerFragment.this.getResources().getString(R.string.c01_string_70), R.drawable.icon_warning);
                                }
                            }
                            listView.onLoad();
                            return;
                        }

                        // Load-more keeps the rows already loaded; every other type rebuilds
                        // answerList from this reply.
                        if (action != 3) {
                            answerList.clear();
                        }

                        if (dataObj != null) {
                            final AnswerEntitys answerEntitys = AnswerEntitys.getAnswerEntitys(dataObj.toString());
                            final int allPages = answerEntitys.getAllPages();
                            List<RspListBean> myAnswers = answerEntitys.getMyRspList();
                            List<RspListBean> allAnswers = answerEntitys.getAllRspList();
                            if ((myAnswers != null && myAnswers.size() > 0) || (allAnswers != null && allAnswers.size() > 0)) {
                                // The header is rebuilt only on non-append loads; load-more leaves
                                // it as it is.
                                if (action != 3) {
                                    if (myAnswers != null && myAnswers.size() > 0) {
                                        myPageIndex = myPageIndex + 1;
                                        renderMyAsks(action, answerEntitys, myAnswers);
                                    } else {
                                        myAskLayout.setVisibility(View.GONE);
                                    }

                                    // Runs after renderMyAsks, which always makes see-all visible,
                                    // so this sets its final state. See-all is shown when the
                                    // response is non-empty and the list of mine is null or has
                                    // more than one entry. With exactly one entry, that entry is
                                    // already the single header row.
                                    if (responseJson.length() != 0 && (myAnswers == null || myAnswers.size() > 1)) {
                                        myAskCheckAllLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        myAskCheckAllLayout.setVisibility(View.GONE);
                                    }
                                    // The all-questions title becomes INVISIBLE rather than GONE,
                                    // so it keeps its space when no rows came back.
                                    if (responseJson.length() == 0 || allAnswers == null || allAnswers.size() <= 0) {
                                        allAskLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        allAskLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                                if (allAnswers != null && allAnswers.size() > 0) {
                                    // pageIndex advances only when the page actually held rows, so
                                    // the next load-more asks for the same page again after an
                                    // empty one.
                                    pageIndex = pageIndex + 1;
                                    answerList.addAll(allAnswers);
                                }

                                if (action == 1 || action == 4) {
                                    showSucceedView(rootView);
                                }

                                // Read ids come from the whole answerList, which on load-more
                                // includes the rows kept from earlier pages.
                                JsonArray readIds = getReadIds(answerList);
                                if (readIds != null && readIds.size() > 0) {
                                    markAsRead(readIds);
                                }

                                // The adapter keeps this same list object, and the history limit
                                // reaches each row as its list type.
                                answerAdapter.setItems(answerList);
                                answerAdapter.setHistoryLimit(answerEntitys.getHistoryLimitNumber());
                                if (answerAdapter != null) {
                                    answerAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // When neither list has rows, types 1 and 4 show the no-content
                                // view. Type 2 hides both my-question sections through
                                // renderMyAsks and shows the server message. Type 3 changes
                                // nothing here.
                                if (action == 1) {
                                    showFailNodataView(rootView, R.drawable.default_no_content, R.string.common_string_nodata, R.string.failview_str9, 0, null, 1, "");
                                } else if (action == 2) {
                                    renderMyAsks(action, answerEntitys, myAnswers);
                                    ToastUtils.showIconToast(activity, responseJson.optString("message"), R.drawable.icon_warning);
                                } else if (action == 4) {
                                    showFailNodataView(rootView, R.drawable.default_no_content, R.string.common_string_nodata, R.string.failview_str9, 0, null, 1, "");
                                }
                            }

                            // Load-more stays on only while fewer pages have been loaded than
                            // getAllPages reports. For example, 2 of 5 keeps it on, and 5 of 5
                            // turns it off.
                            if (responseJson.length() != 0 && pageIndex < allPages) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                            }

                        }
                    } else {
                        // A non-success code shows the no-content view on type 1 and a toast with
                        // the server's message for every other type.
                        if (action == 1) {
                            showFailNodataView(rootView, R.drawable.default_no_content, R.string.common_string_nodata, R.string.failview_str9, 0, null, 1, "");
                        } else {
                            JSONObject responseJson = (JSONObject) obj.obj;
                            ToastUtils.showIconToast(activity, responseJson.optString("message"), R.drawable.icon_warning);
                        }
                    }
                }

                // Calls onLoad for every type except 1, even when the reply was skipped as stale.
                if (action != 1) {
                    listView.onLoad();
                }
            }

            @Override
            public void serviceExceptionError(int action, Message obj) {
                if (getActivity() == null) {
                    return;
                }

                // This callback does no stamp check. Type 1 shows a fail view whose text depends
                // on whether the network is available and carries an arg1_arg2 code string; other
                // types show obj.obj as a toast.
                if (action == 1) {
                    //显示网络失败view
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        comFailView(rootView, 0, activity.getResources().getString(R.string.common_string_networkproblem), activity.getResources().getString(R.string.failview_str2), activity.getResources().getString(R.string.common_string_refresh), null, action, obj.arg1 + "_" + obj.arg2, 3, 0, false);
                    } else {
                        comFailView(rootView, 0, activity.getResources().getString(R.string.common_string_networkproblem1), activity.getResources().getString(R.string.failview_str1), activity.getResources().getString(R.string.common_string_refresh), null, action, obj.arg1 + "_" + obj.arg2, 2, 0, false);
                    }
                } else {
                    //错误提示
                    ToastUtils.showToast(getActivity(), (String) obj.obj);
                }
            }

            @Override
            public void onFinish(int action) {
                // onLoad is called again here for types other than 1, but only when this is still
                // the current request.
                if (requestTime == CourseDetailAnswerFragment.this.requestTime) {
                    if (action != 1) {
                        listView.onLoad();
                    }
                }
            }
        });
    }

    /**
     * Returns the ids of rows with read status 1; the array is empty, not null, when the list is
     * null or empty.
     */
    public JsonArray getReadIds(List<RspListBean> answerList) {
        JsonArray readArray = new JsonArray();
        if (answerList != null && answerList.size() > 0) {
            for (RspListBean bean : answerList) {
                if (bean.getReadStatus() == 1) {
                    readArray.add(bean.getId());
                }
            }
        }
        return readArray;
    }

    /**
     * Sends all the ids in one batch request and ignores every callback, so the outcome is neither
     * shown nor retried.
     */
    public void markAsRead(JsonArray readArray) {
        new AnswerQuestionRequest().queryAskBatch(tag, activity, 1, readArray, 1, new OperationCallback() {
            @Override
            public void onStart(int action) {

            }

            @Override
            public void operationWin(int action, Message obj) {

            }

            @Override
            public void serviceExceptionError(int action, Message obj) {

            }

            @Override
            public void onFinish(int action) {

            }
        });
    }

    /**
     * Fills the header with AskViewHolder rows for my questions. Types 1, 2 and 4 show only the
     * first entry and set myAskShown; type 5 shows the whole page. Existing rows are cleared
     * unless this type 5 follows an earlier type-5 render, which lets later pages of my questions
     * append. Null or empty input, or a missing header, hides both my-question sections instead.
     */
    private void renderMyAsks(int action, AnswerEntitys answerEntitys, List<RspListBean> myAnswers) {
        List<RspListBean> list = new ArrayList<>();
        if (headView != null && myAnswers != null && myAnswers.size() > 0) {
            myAskLayout.setVisibility(View.VISIBLE);
            myAskCheckAllLayout.setVisibility(View.VISIBLE);
            final LinearLayout askUnreadLayout = headView.findViewById(R.id.ll_answer_my_ask_add);
            LinearLayout checkMyAllLayout = headView.findViewById(R.id.ll_answer_my_ask_check_all);

            if (action != 5 || myAskShown) {
                askUnreadLayout.removeAllViews();
            }

            if (action == 1 || action == 2 || action == 4) {
                myAskShown = true;
                if (myAnswers.size() > 0) {
                    list.add(myAnswers.get(0));
                }
            } else {
                myAskShown = false;
                list.addAll(myAnswers);
            }

            // Every render sets the see-all listener again, to a type-5 load with check type 1.
            checkMyAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadAnswers(5, 1);
                }
            });
            for (int i = 0; i < list.size(); i++) {
                RspListBean myAnswer = list.get(i);
                if (myAnswer == null) {
                    continue;
                }

                View myAskView = View.inflate(activity, R.layout.answer_course_ask_item, null);
                AskViewHolder myAskHolder = new AskViewHolder(activity, myAskView);
                // Header rows use tab type 1, and the bean itself is flagged as my own question
                // before binding.
                myAskHolder.setTabType(1);
                myAskHolder.setReplyLayoutType(1);
                myAskHolder.setListType(answerEntitys.getHistoryLimitNumber());
                myAnswer.setMyAsk(true);
                myAskHolder.bind(myAnswer);
                askUnreadLayout.addView(myAskView);
            }
        } else {
            myAskLayout.setVisibility(View.GONE);
            myAskCheckAllLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the collect count and the my-collect flag onto the first loaded row with the same
     * non-null id. It changes answerList in place without notifying the adapter, so the row shows
     * the new values the next time it is drawn.
     */
    public void updateAnswer(RspListBean updateBean) {
        try {
            if (updateBean != null && answerList != null && answerList.size() > 0) {
                for (int i = 0; i < answerList.size(); i++) {
                    RspListBean tempBean = answerList.get(i);
                    if (tempBean.getId() == null || !tempBean.getId().equals(updateBean.getId())) {
                        continue;
                    }
                    tempBean.setCollects(updateBean.getCollects());
                    tempBean.setIsMyCollect(updateBean.getIsMyCollect());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
