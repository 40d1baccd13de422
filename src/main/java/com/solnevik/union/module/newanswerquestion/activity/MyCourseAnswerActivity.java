/*
 * Hosts four list pages (MyAnswerCourseFragment, MyAnswerTikuFragment, MyAnswerCollectFragment,
 * MyAnswerComplainFragment) under a grade and subject filter, and keeps the filter labels, the
 * radio-button tabs and the ViewPager in step. Startup calls loadCategoryData. Its first
 * successful response parses grades with their subjects, picks the selected grade and subject, and
 * caches subject lists per grade. Only then does setupViewPager build the pages. Later filter
 * changes from the two popups, reloads and EventBus messages push the shared selectCategory,
 * subjectId and domain values into live pages through the refresh methods. Code 13 messages
 * instead send a page's read ids in a batch request and refresh the matching pages when it
 * succeeds.
 */
package com.solnevik.union.module.newanswerquestion.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseFragmentActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.answer.adapter.AnswerPagerAdapter;
import com.solnevik.union.answer.detail.MyAnswerCollectFragment;
import com.solnevik.union.answer.detail.MyAnswerComplainFragment;
import com.solnevik.union.answer.detail.MyAnswerCourseFragment;
import com.solnevik.union.answer.detail.MyAnswerTikuFragment;
import com.solnevik.union.answerquestion.listener.AskSelectionListener;
import com.solnevik.union.answerquestion.request.AnswerQuestionRequest;
import com.solnevik.union.module.newanswerquestion.entitys.QuestionCategoryEntity;
import com.solnevik.union.module.newanswerquestion.entitys.TagItem;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.CompatResources;
import com.solnevik.union.view.QuestionCategoryPopup;
import com.solnevik.union.view.SubjectCategoryPopup;
import com.solnevik.union.view.popup.DropDownPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyCourseAnswerActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final String TAG = "MyCourseAnswerActivity";
    private LinearLayout selectLayout;
    private RadioButton rb_answer_course, rb_answer_tiku, rb_answer_collect, rb_answer_complain;
    private ImageView iv_answer_course, iv_answer_tiku, iv_answer_collect, iv_answer_complain;

    private HorizontalScrollView horizontal_scrollview;
    private LinearLayout ll_horizontal_tab_group;
    /**
     * Initial tab from the "tabId" extra, 0 when absent. It is applied to the radio buttons in
     * initView and again through selectTab once the pager is built.
     */
    private int tabId;
    /**
     * Left edge of the last selected tab view, recorded by scrollIndicatorTo as the start point
     * for its next call.
     */
    private int indicatorOffset = 0;
    /**
     * Index of the tab last chosen by a click or a page swipe, kept in step with the pager's
     * current item.
     */
    private int currentTab = 0;
    private Dialog answerDialog;
    private ViewPager viewPager;
    private AnswerPagerAdapter pagerAdapter;
    /**
     * Empty until the first successful category load fills it in setupViewPager. After that it
     * holds the four pages in a fixed order, and every refresh method casts by index, so the order
     * is a contract. The size checks make refresh calls made before then do nothing.
     */
    private List<Fragment> fragmentList;
    private TextView tvmarks, tvsubject;
    // 学科弹窗中选中学科
    private QuestionCategoryEntity subjectCategoryEntity;
    // 选中学段（年级）Id
    private String selectCategory;
    // 选中学科Id
    private String subjectId;
    /**
     * Display name of the selected subject, shown in tvsubject.
     */
    private String subjectName;
    // 选中学段（年级）域名
    private String domain;
    /**
     * Title of the grade picked in the grade popup, shown in tvmarks.
     */
    private String selectMarks;
    /**
     * Grade choices for the grade popup, rebuilt by toAnswerItems on each successful load with the
     * selected grade moved to the front.
     */
    private List<TagItem> answerItems;
    /**
     * The TagItem matching selectCategory. The grade popup's callback ignores picks while it is
     * null.
     */
    private TagItem selectItem;
    /**
     * Flip state for the grade label's color and arrow. Each toggleArrow(0) inverts it, and the
     * popup code calls it once on open and once on pick, so it ends back at false.
     */
    private boolean boolftmarks = false;
    /**
     * Same flip state for the subject label, inverted by toggleArrow(1).
     */
    private boolean boolftsubject = false;
    /**
     * Maps a grade id to that grade's subject list. Only grades with at least one subject are
     * entered, and the first list stored for a grade is kept across reloads.
     */
    private Map<String, List<QuestionCategoryEntity>> mapCategoryHashMap;

    /**
     * initView already starts the category request before EventBus registration. Messages can
     * therefore arrive before the pager exists, and the refresh methods then find an empty
     * fragmentList and do nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_my_course_activity);
        initView();
        EventBus.getDefault().register(this);
    }

    /**
     * Dismisses the dialog if it is still showing, and any exception from that is caught and
     * printed. The unregister always runs, pairing with the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (answerDialog != null && answerDialog.isShowing()) {
                answerDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds the filter labels and tab views and checks the starting radio button. The pager waits
     * for the network load started through initFragmentData.
     */
    private void initView() {
        ((android.widget.ImageButton) findViewById(R.id.back)).setOnClickListener(this);
        selectLayout = (LinearLayout) findViewById(R.id.selectLayout);
        tvmarks = (TextView) findViewById(R.id.tvmarks);
        tvmarks.setOnClickListener(this);
        tvsubject = (TextView) findViewById(R.id.tvsubject);
        tvsubject.setOnClickListener(this);

        horizontal_scrollview = (HorizontalScrollView) findViewById(R.id.horizontal_scrollView);
        ll_horizontal_tab_group = (LinearLayout) findViewById(R.id.ll_horizontal_tab_group);
        rb_answer_course = (RadioButton) findViewById(R.id.rb_answer_course);
        iv_answer_course = (ImageView) findViewById(R.id.iv_answer_course);
        rb_answer_tiku = (RadioButton) findViewById(R.id.rb_answer_tiku);
        iv_answer_tiku = (ImageView) findViewById(R.id.iv_answer_tiku);
        rb_answer_collect = (RadioButton) findViewById(R.id.rb_answer_collect);
        iv_answer_collect = (ImageView) findViewById(R.id.iv_answer_collect);
        rb_answer_complain = (RadioButton) findViewById(R.id.rb_answer_complain);
        iv_answer_complain = (ImageView) findViewById(R.id.iv_answer_complain);
        tabId = getIntent().getIntExtra("tabId", 0);
        // Values 1 and 2 check the tiku and collect buttons. 0, 3 and anything else check the
        // course button here. selectTab(tabId) in setupViewPager later sets the final state for 0
        // through 3.
        if (tabId == 1) {
            rb_answer_tiku.setChecked(true);
        } else if (tabId == 2) {
            rb_answer_collect.setChecked(true);
        } else {
            rb_answer_course.setChecked(true);
        }
        rb_answer_course.setOnClickListener(this);
        rb_answer_tiku.setOnClickListener(this);
        rb_answer_collect.setOnClickListener(this);
        rb_answer_complain.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager_answer_my_course);
        initFragmentData();
    }

    /**
     * The containers must exist before the request completes, because cacheCategories, selectTab
     * and the refresh methods dereference them.
     */
    private void initFragmentData() {
        fragmentList = new ArrayList<>();
        mapCategoryHashMap = new HashMap<>();
        loadCategoryData();
    }

    /**
     * Runs only on the first successful category load. At that point selectCategory, subjectId and
     * domain already hold the chosen filter passed to each newInstance call.
     */
    private void setupViewPager() {
        MyAnswerCourseFragment myAnswerCourseFragment = MyAnswerCourseFragment.newInstance(selectCategory, subjectId, domain);
        MyAnswerTikuFragment myAnswerTikuFragment = MyAnswerTikuFragment.newInstance(selectCategory, subjectId, domain);
        MyAnswerCollectFragment myAnswerCollectFragment = MyAnswerCollectFragment.newInstance(selectCategory, subjectId, domain);
        MyAnswerComplainFragment myAnswerComplainFragment = MyAnswerComplainFragment.newInstance(selectCategory, subjectId, domain);
        // This add order defines the indexes that every other method casts by: 0 course, 1 tiku, 2
        // collect, 3 complain. Reordering breaks those casts.
        fragmentList.add(myAnswerCourseFragment);
        fragmentList.add(myAnswerTikuFragment);
        fragmentList.add(myAnswerCollectFragment);
        fragmentList.add(myAnswerComplainFragment);

        pagerAdapter = new AnswerPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // With four pages the limit is 3, so the pager keeps every page around once created,
        // letting the refresh methods reach all of them.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update currentTab and the radio buttons here. Radio clicks also arrive
                // here, through setCurrentItem in selectTab.
                currentTab = position;
                selectTab(position);
                scrollIndicatorTo(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Applies the intent's tab to both the radio buttons and the pager now that fragments
        // exist.
        selectTab(tabId);
    }

    /**
     * Delivered on the main thread. Code 11 refreshes the course and tiku pages, 14 the complain
     * page and 12 the collect page, and 13 syncs read ids. Other codes and a null event are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event != null) {
            if (event.getCode() == 11) {
                // 刷新我的课程、我的题库页面
                refreshFirstTwoFragments();
            } else if (event.getCode() == 14) {
                // 重新加载我的投诉页面列表
                refreshComplainFragment();
            } else if (event.getCode() == 12) {
                // 刷新我的收藏页面
                refreshCollectFragment();
            } else if (event.getCode() == 13) {
                // 根据tab更新数据
                int adoptType = 0;
                // The payload's string form is parsed as an int, and a non-numeric payload makes
                // parseInt throw NumberFormatException. A null, zero or negative value leaves 0,
                // which loadTabData treats as the complain page.
                if (event.getData() != null && Integer.parseInt(event.getData().toString()) > 0) {
                    adoptType = Integer.parseInt(event.getData().toString());
                }
                loadTabData(adoptType);
            }
        }
    }

    /**
     * Opens only after a load has produced grade items, so taps before the first successful
     * response do nothing.
     */
    private void showMarksPopup() {
        // 显示学段(年级)选择弹窗
        if (answerItems != null && answerItems.size() > 0) {
            // Paired with the toggleArrow(0) inside the callback, so the label shows its open look
            // while the popup is up.
            toggleArrow(0);
            new SubjectCategoryPopup().show(activity, selectLayout, answerItems, selectItem, new AskSelectionListener() {
                @Override
                public void onAskSelected(DropDownPopup dropDownPopup, TagItem answerItem) {
                    // A pick only counts when there is a current item with non-empty content and
                    // the picked grade's content differs. Picking the current grade only restores
                    // the arrow.
                    if (selectItem != null && answerItem != null && !TextUtils.isEmpty(selectItem.getContent()) && !selectItem.getContent().equals(answerItem.getContent())) {
                        selectItem = answerItem;
                        selectMarks = answerItem.getTitle();
                        // The TagItem content holds the grade's classId, as built by
                        // toAnswerItems.
                        selectCategory = answerItem.getContent();
                        // 已缓存学科数据则直接选中，否则重新请求接口
                        if (mapCategoryHashMap.containsKey(selectCategory)) {
                            // Cached lists hold subject entities built without children, so the
                            // else branch normally applies and picks the new grade's first
                            // subject. Example: grade B cached as [math, physics] gives
                            // subjectCategoryEntity = math.
                            QuestionCategoryEntity questionCategoryEntity = mapCategoryHashMap.get(selectCategory).get(0);
                            if (questionCategoryEntity != null) {
                                if (questionCategoryEntity.getChildrenList() != null && questionCategoryEntity.getChildrenList().size() > 0) {
                                    subjectCategoryEntity = questionCategoryEntity.getChildrenList().get(0);
                                } else {
                                    subjectCategoryEntity = questionCategoryEntity;
                                }
                            }
                            // Null means there is no subject popup to dismiss. selectSubject then
                            // copies the new subject into the filter and refreshes all pages.
                            selectSubject(null);
                        } else {
                            // On a cache miss the whole category list is reloaded. That reload
                            // then refreshes the existing pages.
                            loadCategoryData();
                        }
                        // Set at once, even on a cache miss where the reload is still in flight.
                        // That reload later sets tvmarks again from its response.
                        tvmarks.setText(selectMarks);
                    }
                    // The second toggle returns the grade label to its closed look.
                    toggleArrow(0);
                }
            });
        }
    }

    /**
     * Opens nothing for a grade without a cached subject list. Only grades that came back with
     * subjects are cached, so those other grades never get a subject popup.
     */
    private void showSubjectPopup() {
        // 根据选中年级（学段）获取对应学科列表，并显示弹窗
        if (mapCategoryHashMap != null && mapCategoryHashMap.containsKey(selectCategory)) {
            List<QuestionCategoryEntity> questions = mapCategoryHashMap.get(selectCategory);
            if (questions != null && questions.size() > 0) {
                toggleArrow(1);
                QuestionCategoryPopup categoryPopup = new QuestionCategoryPopup();
                // The popup receives the cached subject list and the current subject to mark as
                // selected.
                categoryPopup.show(activity, selectLayout, questions, subjectCategoryEntity, (dropDownPopup, anyData) -> {
                    // Only a subject with a different classId changes the filter. Re-picking the
                    // current one does not refresh the pages.
                    if (subjectCategoryEntity != null && anyData != null && !subjectCategoryEntity.getClassId().equals(anyData.getClassId())) {
                        subjectCategoryEntity = anyData;
                        // Passes the popup along so selectSubject can dismiss it after updating
                        // the filter.
                        selectSubject(dropDownPopup);
                    }
                    toggleArrow(1);
                });
            }
        }
    }

    /**
     * Copies id, name and domain from subjectCategoryEntity into the shared filter, so that field
     * must be set on entry. Subject entities carry their grade's domain, so domain follows the
     * grade. Then every page gets the new filter.
     */
    private void selectSubject(DropDownPopup dropDownPopup) {
        subjectId = subjectCategoryEntity.getClassId();
        subjectName = subjectCategoryEntity.getClassName();
        domain = subjectCategoryEntity.getDomain();
        tvsubject.setText(subjectName);
        if (dropDownPopup != null) {
            dropDownPopup.dismiss();
        }
        refreshAllFragments();
    }

    /**
     * Each page is updated only if getRootView is non-null, so pages whose view is not created yet
     * are skipped.
     */
    private void refreshFirstTwoFragments() {
        // fragmentList is either empty or holds all four pages, so this size check only tells
        // those two states apart.
        if (fragmentList != null && fragmentList.size() > 2) {
            MyAnswerCourseFragment courseFragment = (MyAnswerCourseFragment) fragmentList.get(0);
            if (courseFragment != null && courseFragment.getRootView() != null) {
                courseFragment.updateFilter(selectCategory, subjectId, domain);
            }
            MyAnswerTikuFragment tikuFragment = (MyAnswerTikuFragment) fragmentList.get(1);
            if (tikuFragment != null && tikuFragment.getRootView() != null) {
                tikuFragment.updateFilter(selectCategory, subjectId, domain);
            }
        }
    }

    /**
     * Same pattern for the page at index 1. After a successful batch sync with tabIndex 1, it runs
     * alongside refreshCourseFragment.
     */
    public void refreshTikuFragment() {
        if (fragmentList != null && fragmentList.size() > 1) {
            MyAnswerTikuFragment fragmentTiku = (MyAnswerTikuFragment) fragmentList.get(1);
            if (fragmentTiku != null && fragmentTiku.getRootView() != null) {
                fragmentTiku.updateFilter(selectCategory, subjectId, domain);
            }
        }
    }

    /**
     * Updates the page at index 0 with the current filter, if its view exists.
     */
    private void refreshCourseFragment() {
        if (fragmentList != null && fragmentList.size() > 0) {
            MyAnswerCourseFragment courseFragment = (MyAnswerCourseFragment) fragmentList.get(0);
            if (courseFragment != null && courseFragment.getRootView() != null) {
                courseFragment.updateFilter(selectCategory, subjectId, domain);
            }
        }
    }

    /**
     * Updates the page at index 2. It is reached from event code 12 and from a successful sync
     * with tabIndex 2.
     */
    private void refreshCollectFragment() {
        if (fragmentList != null && fragmentList.size() > 2) {
            MyAnswerCollectFragment collectFragment = (MyAnswerCollectFragment) fragmentList.get(2);
            if (collectFragment != null && collectFragment.getRootView() != null) {
                collectFragment.updateFilter(selectCategory, subjectId, domain);
            }
        }
    }

    /**
     * Updates the page at index 3. It is reached from event code 14 and from a successful sync
     * with tabIndex 3.
     */
    private void refreshComplainFragment() {
        if (fragmentList != null && fragmentList.size() > 3) {
            MyAnswerComplainFragment complainFragment = (MyAnswerComplainFragment) fragmentList.get(3);
            if (complainFragment != null && complainFragment.getRootView() != null) {
                complainFragment.updateFilter(selectCategory, subjectId, domain);
            }
        }
    }

    /**
     * Picks a page by type, reads its adapter's read ids and passes them to syncTabData with a
     * sync index. The mapping is 1 course→1, 2 tiku→1, 3 collect→2, 0 complain→3, and values
     * outside 0 to 3 do nothing. A missing adapter or an empty or null id list sends no request.
     */
    public void loadTabData(int adopType) {
        if (adopType == 1) {
            //我的课程
            MyAnswerCourseFragment myAnswerCourseFragment = null;
            if (fragmentList != null && fragmentList.size() > 0) {
                myAnswerCourseFragment = (MyAnswerCourseFragment) fragmentList.get(0);
            }
            if (myAnswerCourseFragment != null && myAnswerCourseFragment.getAdapter() != null) {
                JsonArray dataCourseList = myAnswerCourseFragment.getAdapter().getReadIds();
                if (dataCourseList != null && dataCourseList.size() > 0) {
                    syncTabData(dataCourseList, adopType);
                }
            }
        } else if (adopType == 2) {
            //我的题库
            MyAnswerTikuFragment fragmentTiku = null;
            if (fragmentList != null && fragmentList.size() > 1) {
                fragmentTiku = (MyAnswerTikuFragment) fragmentList.get(1);
            }
            if (fragmentTiku != null && fragmentTiku.getAdapter() != null) {
                JsonArray dataTikuList = fragmentTiku.getAdapter().getReadIds();
                if (dataTikuList != null && dataTikuList.size() > 0) {
                    // The tiku page shares sync index 1 with the course page, so a successful sync
                    // refreshes both of them.
                    syncTabData(dataTikuList, 1);
                }
            }
        } else if (adopType == 3) {
            //我的收藏
            MyAnswerCollectFragment collectFragment = null;
            if (fragmentList != null && fragmentList.size() > 2) {
                collectFragment = (MyAnswerCollectFragment) fragmentList.get(2);
            }
            if (collectFragment != null && collectFragment.getAdapter() != null) {
                JsonArray dataCollectList = collectFragment.getAdapter().getReadIds();
                if (dataCollectList != null && dataCollectList.size() > 0) {
                    syncTabData(dataCollectList, 2);
                }
            }
        } else if (adopType == 0) {
            //我的投诉
            MyAnswerComplainFragment complainFragment = null;
            if (fragmentList != null && fragmentList.size() > 3) {
                complainFragment = (MyAnswerComplainFragment) fragmentList.get(3);
            }
            if (complainFragment != null && complainFragment.getAdapter() != null) {
                // The complain adapter reports askIds (getReadAskIds), the others row ids
                // (getReadIds).
                JsonArray dataComplainList = complainFragment.getAdapter().getReadAskIds();
                if (dataComplainList != null && dataComplainList.size() > 0) {
                    syncTabData(dataComplainList, 3);
                }
            }
        }
    }

    /**
     * Sends dataItems and tabIndex through queryAskBatch with action argument 1. Pages are
     * refreshed only when the reply carries a non-null object and the success code. The start,
     * finish and error callbacks are empty, so a failed sync leaves every page unchanged.
     */
    public void syncTabData(JsonArray dataItems, int tabIndex) {
        AnswerQuestionRequest myQuestionRequest = new AnswerQuestionRequest();
        String opTag = "MyCourseAnswerActivity";
        myQuestionRequest.queryAskBatch(opTag, activity, 1, dataItems, tabIndex, new OperationCallback() {
            @Override
            public void onStart(int action) {
            }

            @Override
            public void operationWin(int action, Message msg) {
                if (msg.obj != null) {
                    if (msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                        // Index 1 covers both the course and tiku pages. Indexes other than 1 to 3
                        // refresh nothing.
                        if (tabIndex == 1) {
                            refreshCourseFragment();
                            refreshTikuFragment();
                        } else if (tabIndex == 2) {
                            refreshCollectFragment();
                        } else if (tabIndex == 3) {
                            refreshComplainFragment();
                        }
                    }
                }
            }

            @Override
            public void onFinish(int action) {

            }

            @Override
            public void serviceExceptionError(int action, Message msg) {

            }
        });
    }

    /**
     * Pushes the current filter to all four pages whose views exist. It runs after a subject
     * change and after every reload except the first, which builds the pager instead.
     */
    private void refreshAllFragments() {
        if (fragmentList != null && fragmentList.size() > 3) {
            MyAnswerCourseFragment courseFragment = (MyAnswerCourseFragment) fragmentList.get(0);
            if (courseFragment != null && courseFragment.getRootView() != null) {
                courseFragment.updateFilter(selectCategory, subjectId, domain);
            }
            MyAnswerTikuFragment fragmentTiku = (MyAnswerTikuFragment) fragmentList.get(1);
            if (fragmentTiku != null && fragmentTiku.getRootView() != null) {
                fragmentTiku.updateFilter(selectCategory, subjectId, domain);
            }
            MyAnswerCollectFragment collectFragment = (MyAnswerCollectFragment) fragmentList.get(2);
            if (collectFragment != null && collectFragment.getRootView() != null) {
                collectFragment.updateFilter(selectCategory, subjectId, domain);
            }
            MyAnswerComplainFragment complainFragment = (MyAnswerComplainFragment) fragmentList.get(3);
            if (complainFragment != null && complainFragment.getRootView() != null) {
                complainFragment.updateFilter(selectCategory, subjectId, domain);
            }
        }
    }

    /**
     * Radio clicks record the tab and hand it to selectTab, which checks the buttons and moves the
     * pager. onPageSelected then scrolls the tab strip.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvmarks:// 选择学段
                // isRapidRepeat drops a tap that follows the previous one too quickly, so a fast
                // double tap does not open the popup twice.
                if (DateUtils.isRapidRepeat()) {
                    return;
                }
                showMarksPopup();
                break;
            case R.id.tvsubject:// 选择学科
                if (DateUtils.isRapidRepeat()) {
                    return;
                }
                showSubjectPopup();
                break;
            case R.id.rb_answer_course:
                currentTab = 0;
                selectTab(currentTab);
                break;
            case R.id.rb_answer_tiku:
                currentTab = 1;
                selectTab(currentTab);
                break;
            case R.id.rb_answer_collect:
                currentTab = 2;
                selectTab(currentTab);
                break;
            case R.id.rb_answer_complain:
                currentTab = 3;
                selectTab(currentTab);
                break;
        }
    }

    // 切换文字颜色和右侧箭头图标
    private void toggleArrow(int type) {
        // 0 selects the grade label and 1 the subject label, and other values do nothing. A true
        // flag shows C4 with answer_sanj_xl, and false restores C1 with answer_sanj_sq.
        if (type == 0) {
            boolftmarks = !boolftmarks;
            if (tvmarks != null) {
                // 字体颜色
                tvmarks.setTextColor(boolftmarks ? CompatResources.getColorCompat(activity, R.color.C4) : CompatResources.getColorCompat(activity, R.color.C1));
                // 右侧箭头图标
                Drawable dworrecard = boolftmarks ? CompatResources.getDrawableCompat(activity, R.drawable.answer_sanj_xl) : CompatResources.getDrawableCompat(activity, R.drawable.answer_sanj_sq);
                tvmarks.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, dworrecard, null);
            }
        } else if (type == 1) {
            boolftsubject = !boolftsubject;
            if (tvsubject != null) {
                tvsubject.setTextColor(boolftsubject ? CompatResources.getColorCompat(activity, R.color.C4) : CompatResources.getColorCompat(activity, R.color.C1));
                Drawable dworrecard = boolftsubject ? CompatResources.getDrawableCompat(activity, R.drawable.answer_sanj_xl) : CompatResources.getDrawableCompat(activity, R.drawable.answer_sanj_sq);
                tvsubject.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, dworrecard, null);
            }
        }
    }

    /**
     * Called at startup and on a grade-cache miss. A reply with data sets the grade, builds popup
     * items, caches subjects, and then builds or refreshes the pager. Empty data and error replies
     * show the no-content view, and service exceptions show the no-internet view.
     */
    private void loadCategoryData() {
        AnswerQuestionRequest answerQuestionRequest = new AnswerQuestionRequest();
        String opTag = "MyCourseAnswerActivity";
        answerQuestionRequest.queryAskCount(opTag, activity, 1, new OperationCallback() {
            @Override
            public void onStart(int action) {
                // Shows the loading view while the request runs. showSucceedView or comFailView
                // replaces it later.
                showUploadView();
            }

            @Override
            public void operationWin(int action, Message msg) {
                Object object = msg.obj;
                if (object != null && msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    // optJSONArray returns null when "data" is missing or not an array, which
                    // leads to the no-content branch below.
                    JSONArray dataArray = ((JSONObject) object).optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        List<QuestionCategoryEntity> questionCategoryEntityList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataItem = dataArray.optJSONObject(i);
                            QuestionCategoryEntity categoryEntity = new QuestionCategoryEntity();
                            // optString yields "" for a missing key, so classId is never null and
                            // the equals calls below cannot throw on it.
                            categoryEntity.setClassId(dataItem.optString("tiKuId"));
                            categoryEntity.setClassName(dataItem.optString("cname"));
                            categoryEntity.setDomain(dataItem.optString("domain"));
                            JSONArray itemsArray = dataItem.optJSONArray("myAskSubjectRsps");
                            if (itemsArray != null && itemsArray.length() > 0) {
                                List<QuestionCategoryEntity> childQuestionCategoryEntityList = new ArrayList<>();
                                for (int j = 0; j < itemsArray.length(); j++) {
                                    QuestionCategoryEntity childCategoryEntity = new QuestionCategoryEntity();
                                    JSONObject childDataItem = itemsArray.optJSONObject(j);
                                    childCategoryEntity.setClassId(childDataItem.optString("subjectId"));
                                    childCategoryEntity.setClassName(childDataItem.optString("subjectCname"));
                                    // Each subject takes its parent grade's domain, because no
                                    // domain is read from the subject item.
                                    childCategoryEntity.setDomain(dataItem.optString("domain"));
                                    childQuestionCategoryEntityList.add(childCategoryEntity);
                                }
                                categoryEntity.setChildrenList(childQuestionCategoryEntityList);
                            }
                            // A grade without subjects is still listed, but with no children list,
                            // so cacheCategories skips it.
                            questionCategoryEntityList.add(categoryEntity);
                        }
                        QuestionCategoryEntity checkedCategoryEntity = null;
                        if (questionCategoryEntityList.size() > 0) {
                            // The grade already selected is kept if returned, else the first
                            // category becomes the selected grade. Its domain
                            // is used until cacheCategories finds a subject.
                            checkedCategoryEntity = questionCategoryEntityList.get(0);
                        }
                        // Scans the whole list for the previously selected id. Example: with ids
                        // [A, B, C], selectCategory "B" selects B, while a null or unlisted
                        // selectCategory leaves A.
                        for (QuestionCategoryEntity entity : questionCategoryEntityList) {
                            if (entity.getClassId().equals(selectCategory)) {
                                checkedCategoryEntity = entity;
                            }
                        }
                        // dataArray had at least one item, so the list is non-empty and the ""
                        // fallbacks are not reached in this branch.
                        selectCategory = checkedCategoryEntity != null ? checkedCategoryEntity.getClassId() : "";
                        domain = checkedCategoryEntity != null ? checkedCategoryEntity.getDomain() : "";
                        String checkedMarks = checkedCategoryEntity != null ? checkedCategoryEntity.getClassName() : "";
                        tvmarks.setText(checkedMarks);
                        // toAnswerItems reads the just-updated selectCategory to set selectItem,
                        // so it must run after the lines above.
                        answerItems = toAnswerItems(questionCategoryEntityList);
                        // Also sets subjectCategoryEntity, subjectId, subjectName and tvsubject
                        // for the selected grade. It must run before the pager is built or
                        // refreshed so the pages get the new subject.
                        cacheCategories(questionCategoryEntityList);
                        showSucceedView();
                        // pagerAdapter is null only before the first success. Later reloads keep
                        // the same pages and push the new filter into them.
                        if (pagerAdapter == null) {
                            setupViewPager();
                        } else {
                            refreshAllFragments();
                        }
                    } else {
                        int plateId = msg.arg1;
                        int jrId = msg.arg2;
                        // The tag joins arg1 and arg2 with an underscore. For example, 5 and 7
                        // give "5_7".
                        String tag = plateId + "_" + jrId;
                        comFailView(R.drawable.default_no_content, R.string.common_string_nodata, R.string.failview_str9, 0, null,
                                0, null, false, 0, tag);
                    }
                } else {
                    int plateId = msg.arg1;
                    int jrId = msg.arg2;
                    String tag = plateId + "_" + jrId;
                    comFailView(R.drawable.default_no_content, R.string.common_string_nodata, R.string.failview_str9, 0, null, 0,
                            null, false, 0, tag);
                }

            }

            @Override
            public void onFinish(int action) {

            }

            @Override
            public void serviceExceptionError(int action, Message msg) {
                int plateId = msg.arg1;
                int jrId = msg.arg2;
                String tag = plateId + "_" + jrId;
                // Unlike the no-content views, this one passes the refresh label.
                comFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.failview_str2, R.string.common_string_refresh,
                        null, 0, null, false, 0, tag);
            }
        });
    }

    /**
     * Builds one TagItem per grade from its list index, name and classId. The selected grade goes
     * to the front and is stored in selectItem. Example: [A, B, C] with C selected gives [C(2),
     * A(0), B(1)]. When nothing matches, selectItem keeps its earlier value.
     */
    private List<TagItem> toAnswerItems(List<QuestionCategoryEntity> list) {
        List<TagItem> answerItemList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            TagItem item;
            for (int i = 0; i < list.size(); i++) {
                QuestionCategoryEntity entity = list.get(i);
                item = new TagItem(i, entity.getClassName(), entity.getClassId(), 0);
                if (selectCategory != null && selectCategory.equals(entity.getClassId())) {
                    selectItem = item;
                    answerItemList.add(0, item);
                } else {
                    answerItemList.add(item);
                }
            }
        }
        return answerItemList;
    }

    /**
     * Scrolls the tab strip so the selected tab lands where the second tab sits. Child 1 of
     * ll_horizontal_tab_group is read on every call that gets past the null check, so the strip
     * needs at least two tabs.
     */
    private void scrollIndicatorTo(int position) {
        View currentChildAt = ll_horizontal_tab_group.getChildAt(position);
        // A position without a tab view returns before indicatorOffset or the scroll change.
        if (currentChildAt == null) return;
        TranslateAnimation animation = new TranslateAnimation(indicatorOffset, currentChildAt.getLeft(), 0f, 0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setFillAfter(true);

        currentChildAt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Saved as the start point for the next call.
        indicatorOffset = currentChildAt.getLeft();
        int scrollLeft;
        // Example with tab lefts 0, 200, 400, 600: tab 3 gives 600 − 200 = 400. Tabs 0 and 1 give
        // 0 − 200 = −200, which smoothScrollTo clamps to 0, so the strip returns to its start.
        if (position > 1) {
            scrollLeft = ll_horizontal_tab_group.getChildAt(position).getLeft();
        } else {
            scrollLeft = 0;
        }
        // 以第二个标签的左边距为基准滚动
        scrollLeft = scrollLeft - ll_horizontal_tab_group.getChildAt(1).getLeft();
        horizontal_scrollview.smoothScrollTo(scrollLeft, 0);
    }

    /**
     * For positions 0 to 3, checks exactly one radio button; other values leave the buttons as
     * they are. The pager moves only once fragments exist, so clicks before the first load change
     * the buttons alone.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                rb_answer_course.setChecked(true);
                rb_answer_tiku.setChecked(false);
                rb_answer_collect.setChecked(false);
                rb_answer_complain.setChecked(false);
                break;
            case 1:
                rb_answer_course.setChecked(false);
                rb_answer_tiku.setChecked(true);
                rb_answer_collect.setChecked(false);
                rb_answer_complain.setChecked(false);
                break;
            case 2:
                rb_answer_course.setChecked(false);
                rb_answer_tiku.setChecked(false);
                rb_answer_collect.setChecked(true);
                rb_answer_complain.setChecked(false);
                break;
            case 3:
                rb_answer_course.setChecked(false);
                rb_answer_tiku.setChecked(false);
                rb_answer_collect.setChecked(false);
                rb_answer_complain.setChecked(true);
                break;
        }
        if (position < fragmentList.size()) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Stores each grade's subject list under its classId. For the selected grade, it makes the
     * first subject current and sets domain and tvsubject. A grade without subjects is neither
     * cached nor used, so subjectId and subjectName keep their earlier values.
     */
    private void cacheCategories(List<QuestionCategoryEntity> categoryEntityList) {
        if (categoryEntityList != null && categoryEntityList.size() > 0) {
            for (int i = 0; i < categoryEntityList.size(); i++) {
                QuestionCategoryEntity entity = categoryEntityList.get(i);
                if (entity.getChildrenList() != null && entity.getChildrenList().size() > 0) {
                    // 缓存学段（年级）对应集合数据
                    if (!mapCategoryHashMap.containsKey(entity.getClassId())) {
                        // An existing entry is not replaced, so a reload keeps the first list
                        // stored for that grade.
                        mapCategoryHashMap.put(entity.getClassId(), entity.getChildrenList());
                    }
                    if (entity.getClassId().equals(selectCategory)) {
                        subjectCategoryEntity = entity.getChildrenList().get(0);
                        subjectId = entity.getChildrenList().get(0).getClassId();
                        subjectName = entity.getChildrenList().get(0).getClassName();
                        domain = entity.getDomain();
                        tvsubject.setText(subjectName);
                    }
                }
            }
        }
    }

    /**
     * Starts without a "tabId" extra, so the screen opens on tab 0, the course page.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MyCourseAnswerActivity.class));
    }

    /**
     * 1 opens the tiku page, 2 the collect page and 3 the complain page once the pager is built.
     * Any other value falls back to the course radio button in initView.
     */
    public static void launchWithTab(Activity activity, int tabId) {
        Intent intent = new Intent(activity, MyCourseAnswerActivity.class);
        intent.putExtra("tabId", tabId);
        activity.startActivity(intent);
    }

    /**
     * These four public setters show or hide the icon next to each tab. GONE also removes the
     * icon's space from the layout.
     */
    public void setCourseIconVisible(boolean visible) {
        iv_answer_course.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTikuIconVisible(boolean visible) {
        iv_answer_tiku.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCollectIconVisible(boolean visible) {
        iv_answer_collect.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setComplainIconVisible(boolean visible) {
        iv_answer_complain.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
