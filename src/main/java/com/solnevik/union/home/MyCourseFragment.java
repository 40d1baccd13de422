/*
 * Shows the signed-in user's courses as a row of tab buttons above a ViewPager, with a small
 * indicator image that slides under the selected tab. loadCourses fetches the list from UnionApi,
 * and operationWin parses it into the courses field. showCourses then prepends a combined tab when
 * there is more than one group, and buildTabs and buildPages create one RadioButton and one list
 * page per entry, so tab index and page index match. The tab listener and the page listener drive
 * each other through performClick, and share current, indicatorLeft and isLoading to place the
 * indicator. EventBus is registered in onCreateView and released in onDestroy.
 */
package com.solnevik.union.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.CommonStateFragment;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.entitys.UserCourse;
import com.solnevik.union.module.lesson.adapter.ViewPagerAdapter;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.skin.SkinBean;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.CourseListViewFactory;
import com.solnevik.union.view.SyncHorizontalScrollView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab ids are set to their child index in buildTabs, so checkedId, child index and page index are
 * used interchangeably throughout.
 */
public class MyCourseFragment extends CommonStateFragment {

    /**
     * Left edge of the last selected tab; used as the start X of the next indicator animation.
     */
    private int indicatorLeft = 0;

    private Activity context;
    private LayoutInflater inflater;
    private RadioGroup nav;
    private SyncHorizontalScrollView mHsv;
    private ViewPager mViewPager;
    private ImageView iv_nav_indicator;
    private View rootView;
    /**
     * One entry per course group from the server, plus a placeholder at index 0 when there is more
     * than one group.
     */
    private ArrayList<UserCourse> courses;
    private String tag = "MyCourseFragment";
    /**
     * Gates the indicator animation and page switch in onCheckedChanged; set true after pages are
     * built and false after a background reload from onResume.
     */
    private Boolean isLoading;
    /**
     * Index of the selected tab and page; kept across reloads so the same tab is re-selected.
     */
    private int current = 0;
    /**
     * Skin items read from the controller's skin bean; passed to the list factory and to the
     * indicator image loader.
     */
    private ArrayList<SkinBean.ListBean.ItemsBean> courseBottomTimes;
    private SkinBean.ListBean.CourseItemsBean courseItems;
    private String topTabTextColor;
    /**
     * 用于标记返回状态
     * 0 - 不显示按钮
     * 1 - 显示按钮
     */
    private int flag = 0;//用于标记返回状态

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mycourseactivity, container, false);
        // Registration happens once per fragment, on the first view creation; unregistration happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event type 3 combined with a logged-out state rebuilds the whole screen through initViews,
     * which also reloads with action 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event == null) return;
        if (event.getType() == 3) {
            if (controller.isLoggedOut(context)) {
                initViews();
            }
        }
    }

    /**
     * Three cases in order: a pending network-ready flag with a user reloads quietly (action 2)
     * and clears the flag; a visible failure view triggers a full rebuild; otherwise the indicator
     * is re-animated under the current tab. The no-user check after this runs in every case and
     * replaces the content with a login prompt.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (controller.isNetworkReady && (controller.getUser(context) != null)) {
            loadCourses(2);
            controller.isNetworkReady = false;
            isLoading = false;
        } else if (rootView.findViewById(R.id.commonfailview).getVisibility() == View.VISIBLE) {
            initViews();
        } else {
            // Centre the indicator under the tab, e.g. tab left 100, width 80, indicator width 40
            // gives 100 + 40 - 20 = 120.
            if (nav.getChildAt(current) != null) {
                //让底部指示器显示在中间位置的原因,获取的是左边的位置,就得加上添加的宽度,就是左右之和的位置获取的才是底部指示器的位置
                int left = (((RadioButton) nav.getChildAt(current)).getLeft()
                        + ((RadioButton) nav.getChildAt(current)).getWidth() / 2)
                        - iv_nav_indicator.getWidth() / 2;
                TranslateAnimation animation = new TranslateAnimation(indicatorLeft, left, 0f, 0f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);
                iv_nav_indicator.startAnimation(animation);
            }
        }
        if (controller.getUser(context) == null) {
            controller.currentActivity = context;
            if (flag == 1) {//显示标题
                setTitleText(rootView, R.string.my_mycourse,
                        Integer.valueOf(R.color.title_head),
                        Integer.valueOf(R.color.title_text_black));
                setBackButton(context, rootView,
                        Integer.valueOf(R.drawable.btn_arrow_grey_left));
            } else {
                setTitleImage(rootView, R.drawable.logo, R.color.color_f5f5f5);
            }
            showFailNodataView(rootView, R.drawable.course_default_img,
                    R.string.string_no_lesson,
                    R.string.o06_string_03, R.string.comstring_login, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //登录
                            LoginWebActivity.startLoginPage(context);
                        }
                    },-1,"");
        }
    }


    /**
     * Reload requests from the base state fragment pass their action straight to loadCourses, so
     * action 1 shows the loading view and full-page errors.
     */
    @Override
    public void reload(int action) {
        super.reload(action);
        loadCourses(action);
    }

    /**
     * 构造适配器
     */
    private void buildPages() {
        //滑动界面的集合
        ArrayList<ArrayList<UserCourse>> pagesChildren = new ArrayList<>();
        // A merged list is only built when there are several groups; with one group the single
        // page shows that group alone.
        ArrayList<UserCourse> courseAll = null;
        if (courses.size() > 1) {
            courseAll = new ArrayList<>();
        }
        // With several groups, index 0 is the placeholder prepended by showCourses; whatever page
        // it yields here is replaced by the merged list below.
        for (int i = 0; i < courses.size(); i++) {
            ArrayList<UserCourse> children = new ArrayList<>();
            for (int j = 0; j < courses.get(i).getMyClassList().size(); j++) {
                UserCourse course = courses.get(i).getMyClassList().get(j);
                // Each class inherits its group's exam class id before being placed on a page.
                course.setExamClassId(courses.get(i).getExamClassId());
                children.add(course);
                if (courses.size() > 1) {
                    courseAll.add(course);
                }
            }
            // Each group's classes are sorted by expiry flag, non-expired first when the flag is 0
            // for active classes.
            pagesChildren.add(sortByExpire(children));
        }

        CourseListViewFactory factory = new CourseListViewFactory(context,courseBottomTimes);
        // Page 0 becomes the merged list of every class, matching the combined tab at index 0.
        if (courseAll != null && courseAll.size() > 0) {
            pagesChildren.set(0, sortByExpire(courseAll));
        }

        ArrayList<View> pages = factory.createListViews(pagesChildren);

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pages);
        mViewPager.setAdapter(pagerAdapter);
        // Restores the previously selected page; current must be below the page count, which
        // equals the tab count.
        mViewPager.setCurrentItem(current);
        isLoading = true;
        // The indicator can only be placed after layout, since tab widths are zero until measured.
        alignIndicator();
    }

    /**
     * Defers indicator placement to the next global layout pass, when the tab at current has real
     * left and width values.
     */
    private void alignIndicator() {
        //让底部指示器显示在中间位置的原因,获取的是左边的位置,就得加上添加的宽度,就是左右之和的位置获取的才是底部指示器的位置
        iv_nav_indicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (nav.getChildAt(current) != null) {
                    //让底部指示器显示在中间位置的原因,获取的是左边的位置,就得加上添加的宽度,就是左右之和的位置获取的才是底部指示器的位置
                    int left = (((RadioButton) nav.getChildAt(current)).getLeft()
                            + ((RadioButton) nav.getChildAt(current)).getWidth() / 2)
                            - iv_nav_indicator.getWidth() / 2;
                    // Clamped at 0 so a narrow first tab never pushes the indicator past the left
                    // edge.
                    left = left < 0 ? 0 : left;
                    TranslateAnimation animation = new TranslateAnimation(indicatorLeft, left, 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);

                }
                // The listener detaches itself after its first call so later layouts do not re-run
                // the animation.
                nav.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * An empty list returns early; operationWin has already shown the no-course view in that case.
     */
    private void showCourses() {
        if (courses.size() > 0) {
            mHsv.setVisibility(View.VISIBLE);
        } else if (courses.size() <= 0) {
            return;
        }
        // With two or more groups a placeholder tab with the combined-list title is inserted at
        // index 0, so tab count becomes groups + 1 and the pages line up.
        if (courses.size() > 1) {
            UserCourse firstCourse = new UserCourse();
            firstCourse.setClassName(context.getString(R.string.nr13_string_04));
            courses.add(0, firstCourse);
        }
        /**
         * 动态生成顶部导航条目
         */
        buildTabs();
        //滑动界面布局
        buildPages();
    }

    //注册各种点击事件
    private void setupListeners() {
        // Animates the indicator, switches the page, scrolls the tab strip and recolours every tab
        // for the newly checked id.
        nav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //判断是否是空的变量
                if (nav.getChildAt(checkedId) != null && isLoading) {
                    //让底部指示器显示在中间位置的原因,获取的是左边的位置,就得加上添加的宽度,就是左右之和的位置获取的才是底部指示器的位置
                    int left = (((RadioButton) nav.getChildAt(checkedId)).getLeft()
                            + ((RadioButton) nav.getChildAt(checkedId)).getWidth() / 2)
                            - iv_nav_indicator.getWidth() / 2;
                    // fillAfter keeps the indicator at its end position instead of jumping back
                    // when the 100 ms animation ends.
                    TranslateAnimation animation = new TranslateAnimation(indicatorLeft, left, 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    nav.getChildAt(checkedId).measure(w, h);

                    nav.getChildAt(checkedId).getMeasuredHeight();
                    iv_nav_indicator.startAnimation(animation);
                    mViewPager.setCurrentItem(checkedId);
                    current = checkedId;
                    // Stored so the next animation starts from this tab's left edge.
                    indicatorLeft = nav.getChildAt(checkedId).getLeft();
                    if (courses.size() > 1) {
                        // For tabs past index 1 the strip scrolls so the checked tab sits where
                        // tab 1 starts, e.g. tab 1 left 120 and tab 3 left 400 scroll to 280.
                        int pos = checkedId > 1 ? nav.getChildAt(checkedId).getLeft() : 0;
                        mHsv.smoothScrollTo(pos - nav.getChildAt(1).getLeft(), 0);
                    }
                }
                // The checked tab uses the skin colour when one is set, falling back to the red
                // resource; all other tabs are reset to the dark grey resource.
                for (int i = 0; i < nav.getChildCount(); i ++) {
                    if (i == checkedId) {
                        if (!TextUtils.isEmpty(topTabTextColor)) {
                            ((RadioButton)nav.getChildAt(i)).setTextColor(Color.parseColor(""+ topTabTextColor));
                        } else {
                            ((RadioButton)nav.getChildAt(i)).setTextColor(context.getResources().getColor(R.color.color_e13b29));
                        }
                    } else {
                        ((RadioButton)nav.getChildAt(i)).setTextColor(context.getResources().getColor(R.color.color_333333));
                    }
                }

            }
        });
        // 为ViewPager添加变化监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            // A swipe clicks the matching tab, so the tab listener handles indicator, scroll and
            // colours for both input paths.
            @Override
            public void onPageSelected(int arg0) {
                if (nav != null && nav.getChildCount() > arg0) {
                    nav.getChildAt(arg0).performClick();
                }
            }
        });
    }

    /**
     * Runs on first view creation and again on logout events and after a failure; each run rereads
     * the skin, rebinds the views and listeners, and starts a fresh load with action 1.
     */
    private void initViews() {
        // Skin settings are read only when arguments exist, which newInstance always supplies.
        if (getArguments() != null) {
            flag = getArguments().getInt("flag", 0);
            SkinBean.ListBean skinBean = controller.getSkinBean();
            if (skinBean != null) {
                courseItems = skinBean.getCourse_items();
            }
            if (courseItems != null) {
                topTabTextColor = courseItems.getTopTabTextColor();
                courseBottomTimes = courseItems.getCourseButtomTime();
            }
        }

        // flag 1 shows a title with a back button; any other value shows the logo header.
        if (flag == 1) {
            setTitleText(rootView, R.string.my_mycourse,
                    Integer.valueOf(R.color.white),
                    Integer.valueOf(R.color.title_text_black));
            setBackButton(context, rootView,
                    Integer.valueOf(R.drawable.btn_arrow_grey_left));
        } else {
            setTitleImage(rootView, R.drawable.logo, R.color.white);
        }

        mHsv = (SyncHorizontalScrollView) rootView.findViewById(R.id.q25_ov_mHsv); // 顶部导航的HorizontalScrollView
        nav = (RadioGroup) rootView.findViewById(R.id.q25_ov_rg_nav_content);//导航栏，这里基本上是一个线性布局
        iv_nav_indicator = (ImageView) rootView.findViewById(R.id.q25_ov_iv_nav_indicator);//导航指示器，显示在导航栏下方
        // Loads the indicator image from the skin; courseBottomTimes must already be read above
        // for the skin to apply.
        controller.loadSkinImage(context, 10015, iv_nav_indicator, courseBottomTimes);
        mViewPager = (ViewPager) rootView.findViewById(R.id.q25_ov_question_daily_mViewPager);//viewpager，这里是实现滑动效果的主要控件

        //让导航栏随着手指滑动
        mHsv.initialize(rootView.findViewById(R.id.q25_ov_rl_nav),
                null, null, context);
        //加载布局
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //初始化动画的位置
        indicatorLeft = 0;
        // isLoading is set right after the request starts, so tab clicks animate once tabs exist.
        loadCourses(1);
        isLoading = true;
        setupListeners();
    }

    /**
     * Stores flag in the arguments, which initViews reads to choose the header style and which the
     * empty-state button broadcasts.
     */
    public static MyCourseFragment newInstance(int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        MyCourseFragment f = new MyCourseFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void lazyLoad() {

    }

    //我的课程列表接口
    private void loadCourses(int action) {
        // action 1 is the initial load with a loading view and full-page errors; other actions,
        // such as 2 from onResume, only toast on error.
        new UnionApi().fetchMyClasses(tag, action, new OperationCallback() {
            @Override
            public void onStart(int action) {
                if (action == 1) {
                    showUploadView(rootView);
                }
            }

            @Override
            public void operationWin(int action, Message msg) {
                // A fresh list replaces the old one on every success, so showCourses never adds a
                // second placeholder.
                courses = new ArrayList<>();
                JSONObject jsonObject = (JSONObject) msg.obj;
                // A missing "list" array is treated the same as an empty one and shows the
                // no-course view.
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = (JSONObject) jsonArray.opt(i);
                        UserCourse course = UserCourse.getUserCourse(o);
                        courses.add(course);
                    }
                }
                // The empty-state button broadcasts the header flag through the controller instead
                // of opening a page directly.
                if (courses.size() <= 0) {
                    showFailNodataView(rootView, R.drawable.course_default_img,
                            R.string.string_no_course,
                            R.string.string_no_course01, R.string.string_shopping_course, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    controller.sendMessageBroadcast(context, flag);
                                }
                            },1,"");
                } else {
                    // The success view is shown before tabs and pages are built into it.
                    showSucceedView(rootView);
                    showCourses();
                }
            }

            @Override
            public void onFinish(int action) {

            }

            @Override
            public void serviceExceptionError(int action, Message msg) {
                // The code string joins both message args, e.g. arg1 3 and arg2 7 give "3_7", and
                // is handed to the failure view; a logged-out response on a first load shows the
                // login prompt instead of the network error.
                String code = msg.arg1 + "_" + msg.arg2;
                // 未登录操作
                if (msg.arg2 == ApiResponseCode.LOGINOUTTIME.TYPEVALUE && action == 1) {
                    //显示未登录提示
                    showFailNodataView(rootView, R.drawable.course_default_img,
                            R.string.string_no_lesson,
                            R.string.o06_string_03, R.string.comstring_login, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginWebActivity.startLoginPage(context);
                                }
                            },action,code);
                } else if (action == 1) {
                    showFailNodataView(rootView, R.drawable.default_no_internet,
                            R.string.common_string_networkproblem, R.string.common_string_network_tip,
                            R.string.common_string_refresh, null,action,code);
                } else {
                    // Background reloads keep the current content and only show the server
                    // message, read from msg.obj as a String.
                    ToastUtils.showToast(context, (String) msg.obj);
                }
            }
        });

    }

    /**
     * 排序，按 isExpire 升序排列
     */
    private ArrayList<UserCourse> sortByExpire(ArrayList<UserCourse> courses) {
        // Bubble sort in place by getIsExpire ascending; the strict comparison keeps equal items
        // in their original order, e.g. flags 1, 0, 1, 0 become 0, 0, 1, 1. The same list object
        // is returned, and null or empty input is returned unchanged.
        if (courses != null && courses.size() > 0) {
            for (int i = 0; i < courses.size(); i++) {
                for (int j = 0; j < courses.size() - 1 - i; j++) {
                    if (courses.get(j).getIsExpire() > courses.get(j + 1).getIsExpire()) {
                        UserCourse userCourse = courses.get(j);
                        courses.set(j, courses.get(j + 1));
                        courses.set(j + 1, userCourse);
                    }
                }
            }
        }
        return courses;
    }

    /**
     * 构建顶部导航
     */
    private void buildTabs() {
        // Old tabs are removed first so repeated loads do not stack duplicate tabs.
        nav.removeAllViews();
        for (int i = 0; i < courses.size(); i++) {
            RadioButton rbt = (RadioButton) inflater.inflate(R.layout.q25_question_nav_radiogroup_item_top, null);
            // The id equals the index, which onCheckedChanged relies on to find the child and the
            // page.
            rbt.setId(i);
            // Only the current tab gets the skin colour here; without a skin colour every tab
            // starts grey until the click below recolours it.
            if (current == i && !TextUtils.isEmpty(topTabTextColor)
                    && !TextUtils.isEmpty(topTabTextColor) ) {
                rbt.setTextColor(Color.parseColor("" + topTabTextColor));
            } else {
                rbt.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            rbt.setText(courses.get(i).getClassName());
            rbt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The last tab gets a white background resource.
            if (i == courses.size() - 1) {
                rbt.setBackgroundResource(R.color.white);
            }
            nav.addView(rbt);
            iv_nav_indicator.setVisibility(View.VISIBLE);
        }
        int pos = current;
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        if (pos < nav.getChildCount()) {
            if (nav.getChildAt(pos) != null) {
                nav.getChildAt(pos).measure(w, h);
            }
        }

        // Scrolls the strip back to the stored left edge of the previously selected tab.
        mHsv.smoothScrollTo(indicatorLeft, 0);
        // Clicking the current tab checks it and fires onCheckedChanged, which sets colours and
        // the page for the rebuilt tabs.
        if (nav != null && nav.getChildAt(current) != null) {
            nav.getChildAt(current).performClick();
        }
    }
}
