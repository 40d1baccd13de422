/*
 * Renders one entry of a user's course list from a UserCourse and routes taps on it.
 * createItemView runs from the parent constructor with context already set, inflating the row and
 * caching its child views; updateAt then sets cover, name, date, progress and a state icon, and
 * installs the click handlers. Taps lead to a VIP page, the course player, a dialog choosing
 * between the new and the original class, or relearn pages, depending on getIsExpire, getZhuHeTf,
 * the new class id and getRelearn. Each icon comes from the skin list through AppHelper when that
 * list is non-empty, otherwise from a bundled drawable.
 */
package com.solnevik.union.module.lesson.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.library.glide.ImageGlideModule;
import com.synono.library.view.animation.AnimationLinearLayout;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.entitys.UserCourse;
import com.solnevik.union.module.lesson.NQ29_SpecialisedListActivity;
import com.solnevik.union.module.lesson.NR05_VIPIamelloseActivity;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;
import com.solnevik.union.module.lesson.RL01_ApplyRelearnedActivity;
import com.solnevik.union.module.own.activity.PublicWebActivity;
import com.solnevik.union.skin.SkinBean;
import com.solnevik.union.utils.DomainUrls;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.solnevik.union.view.dialog.CommonDialog;

import java.util.ArrayList;

public class MyCourseItemView extends BaseItemView<UserCourse> {

    public View itemLayout;
    public ImageView coverImage;
    public ImageView vipImage;
    public TextView classNameText;
    public TextView dateText;
    public TextView timeText;
    public ImageView relearnIcon;
    public AnimationLinearLayout buttonLayout;
    private TextView learnText;
    /**
     * Skin entries; when null or empty every icon falls back to a bundled drawable, otherwise
     * loadSkinImage picks the image by a numeric key.
     */
    private ArrayList<SkinBean.ListBean.ItemsBean> skinItems;
    private AppHelper skinManager = AppHelper.getInstance();

    /**
     * skinItems is assigned only after super(context) has already run createItemView, so inflation
     * must not depend on it.
     */
    public MyCourseItemView(Context context, ArrayList<SkinBean.ListBean.ItemsBean> skinItems) {
        super(context);
        this.skinItems = skinItems;
    }

    @Override
    public View createItemView() {
        // Runs inside the BaseItemView constructor, so context must be an Activity; the view
        // fields set here have no initializers, so Java keeps these values once the subclass
        // constructor continues.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.nr02_mycourseactivity_itemview02, null);
        itemLayout = view.findViewById(R.id.layout);
        coverImage = (ImageView) view.findViewById(R.id.nr02_item02_image);
        vipImage = (ImageView) view.findViewById(R.id.nr02_item02_image2);
        classNameText = (TextView) view.findViewById(R.id.nr02_item02_myClassName);
        dateText = (TextView) view.findViewById(R.id.nr02_item02_date);
        timeText = (TextView) view.findViewById(R.id.nr02_mycourse_time);
        relearnIcon = (ImageView) view.findViewById(R.id.nr02_item02_chongxue);
        buttonLayout = (AnimationLinearLayout) view.findViewById(R.id.btnlayout);
        learnText = (TextView) view.findViewById(R.id.tv_study_learn);
        return view;
    }

    @Override
    public void updateAt(final UserCourse course, int adapterType, int position) {

        // True when the new class id is null, empty, "0" or the text "null"; for example a value
        // of "0" counts as having no new class.
        boolean newMyClassIdIsEmp=false;

        if (course.getNewMyClassId() == null || "".equals(course.getNewMyClassId()) || "0".equals(course.getNewMyClassId()) || "null".equals(course.getNewMyClassId())) {
            newMyClassIdIsEmp=true;
        }
        /**
         * 如果当前非主荷锁定班级并且newMyClassID有值，那么显示VIP图标
         */
        if (course.getZhuHeTf() != 1 && !newMyClassIdIsEmp) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }

        // Loads the cover through the library's Glide helper, passing a bundled default drawable
        // resource.
        ImageGlideModule.showImageBitmap(course.getCoverpic(), coverImage,R.drawable.imformation_moren_advertisement);


        classNameText.setText(course.getMyClassName());
        dateText.setText(course.getEndDateTime());
        // Progress is concatenated between two string resources; a progress of 45 yields the
        // prefix, then "45", then the percent string.
        timeText.setText(context.getString(R.string.nr02_string_20) + course.getProgress() + context.getString(R.string.nq06_string_percent_str));
        // The icon is shown and the button enabled unconditionally; the branches below only choose
        // the image and the text visibility.
        relearnIcon.setVisibility(View.VISIBLE);
        buttonLayout.setClickable(true);
        buttonLayout.setEnabled(true);

        // getIsExpire() == 0 selects the playable path; any other value selects the relearn path.
        if (course.getIsExpire() == 0) {
            // Progress above 0 shows the continue icon (skin key 10014) with the progress text; 0
            // or less shows the start icon (key 1006) and hides the text with INVISIBLE, which
            // keeps its space in the layout.
            if (course.getProgress() > 0) {
                if (skinItems != null && skinItems.size() > 0) {
                    skinManager.loadSkinImage(context, 10014, relearnIcon, skinItems);
                } else {
                    relearnIcon.setImageResource(R.drawable.icon_course_continue);
                }
                timeText.setVisibility(View.VISIBLE);
            } else {
                if (skinItems != null && skinItems.size() > 0) {
                    skinManager.loadSkinImage(context, 1006, relearnIcon, skinItems);
                } else {
                    relearnIcon.setImageResource(R.drawable.icon_course_start);
                }
                timeText.setVisibility(View.INVISIBLE);
            }
            // Only when getIsPaper() is 1 does the learn link appear, opening the specialised list
            // for getExamClassId().
            if (course.getIsPaper() == 1) {
                learnText.setVisibility(View.VISIBLE);
                learnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NQ29_SpecialisedListActivity.start(context,course.getExamClassId());
                    }
                });
            } else {
                learnText.setVisibility(View.GONE);
            }
        } else {
            // Relearn path: neither progress nor the learn link is shown.
            learnText.setVisibility(View.GONE);
            timeText.setVisibility(View.INVISIBLE);
            UnionInfo unionInfo = skinManager.getUnionInfo(context);
            if (unionInfo != null) {
                // A flag of 0 shows the per-state icon from getRelearn; any other flag shows one
                // fixed icon under key 10011. Without UnionInfo the per-state icon is used.
                if (unionInfo.getShowRelearnFlag() == 0) {
                    updateRelearnIcon(course);
                } else {
                    if (skinItems != null && skinItems.size() > 0) {
                        skinManager.loadSkinImage(context, 10011, relearnIcon, skinItems);
                    } else {
                        relearnIcon.setImageResource(R.drawable.icon_course_apply_relearn_due);
                    }
                }
            } else {
                updateRelearnIcon(course);
            }
        }

        // Copied to a final local so the anonymous listeners below can capture it.
        final boolean finalNewMyClassIdIsEmp = newMyClassIdIsEmp;
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handling tests the flag differently from the icon choice: relearn actions
                // run unless the flag is exactly 1, so a flag of 2 shows the fixed icon yet still
                // calls handleRelearn.
                if (course.getIsExpire() == 0) {
                    onCourseClick(course, finalNewMyClassIdIsEmp);
                } else {
                    UnionInfo unionInfo = skinManager.getUnionInfo(context);
                    if (unionInfo != null) {
                        if (unionInfo.getShowRelearnFlag() != 1) {
                            handleRelearn(course);
                        }
                    } else {
                        handleRelearn(course);
                    }
                }
            }
        });

        // The whole row always calls onCourseClick, which does nothing when getIsExpire() is not
        // 0, so on those rows only buttonLayout reacts.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCourseClick(course, finalNewMyClassIdIsEmp);
            }
        });

    }

    /**
     * Maps getRelearn values 1 to 6 to their skin key and drawable; every other value, including
     * 0, gets the key 10012 icon. Value 1 uses the same key 10011 as the fixed icon chosen in
     * updateAt.
     */
    private void updateRelearnIcon(UserCourse course) {
        switch (course.getRelearn()) {
            case 1:
                if (skinItems != null && skinItems.size() > 0) {
                    skinManager.loadSkinImage(context, 10011, relearnIcon, skinItems);
                } else {
                    relearnIcon.setImageResource(R.drawable.icon_course_apply_relearn_due);
                }
                break;
            case 2:
                if (skinItems != null && skinItems.size() > 0) {
                    skinManager.loadSkinImage(context, 1007, relearnIcon, skinItems);
                } else {
                    relearnIcon.setImageResource(R.drawable.icon_course_relearn);
                }
                break;
            case 3:
                if (skinItems != null && skinItems.size() > 0) {
                    skinManager.loadSkinImage(context, 1008, relearnIcon, skinItems);
                } else {
                    relearnIcon.setImageResource(R.drawable.icon_course_apply_relearn_check);
                }
                break;
            case 4:
                if (skinItems != null && skinItems.size() > 0) {
                    skinManager.loadSkinImage(context, 1009, relearnIcon, skinItems);
                } else {
                    relearnIcon.setImageResource(R.drawable.icon_course_apply_relearn_again);
                }
                break;
            case 5:
                if (skinItems != null && skinItems.size() > 0) {
                    skinManager.loadSkinImage(context, 1010, relearnIcon, skinItems);
                } else {
                    relearnIcon.setImageResource(R.drawable.icon_course_apply_relearn_success);
                }
                break;
            case 6:
                if (skinItems != null && skinItems.size() > 0) {
                    skinManager.loadSkinImage(context, 10013, relearnIcon, skinItems);
                } else {
                    relearnIcon.setImageResource(R.drawable.icon_course_apply_relearn_fail);
                }
                break;
            default:
                if (skinItems != null && skinItems.size() > 0) {
                    skinManager.loadSkinImage(context, 10012, relearnIcon, skinItems);
                } else {
                    relearnIcon.setImageResource(R.drawable.icon_course_apply_relearn_can_not);
                }
                break;
        }
    }

    /**
     * Acts only when getIsExpire() is 0. A course with getZhuHeTf() of 1 opens the VIP page and
     * stops; otherwise an empty new class id plays the original class at once, and any other new
     * class id opens a two-button dialog.
     */
    private void onCourseClick(final UserCourse course, boolean finalNewMyClassIdIsEmp) {
        if (course.getIsExpire() == 0) {
            if (course.getZhuHeTf() == 1) {
                // The extras describe the original class only; the new class id is not passed on
                // this path.
                Intent intent = new Intent((Activity) context, NR05_VIPIamelloseActivity.class);
                intent.putExtra("myclassid", course.getMyClassId());
                intent.putExtra("myClassName", course.getMyClassName());
                intent.putExtra("comboClassId", "");
                intent.putExtra("courseEndDate", course.getEndDateTime());
                intent.putExtra("startNow", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }

            /**
             * 如果当前newMyClassID为空，直接跳转播放
             */
            if (finalNewMyClassIdIsEmp) {
                // stored value: "classId,teacherId[,versionId]"
                String teacherInfo = (String) SharedPrefsHelper.getInstance(context).get(course.getMyClassId(), (Object) "");
                // With no stored entry, teacher and version stay "0" and classId stays the
                // course's own id.
                boolean bool = TextUtils.isEmpty(teacherInfo);
                String teahcherId = "0";
                String classId = course.getMyClassId();
                String mVersionId = "0";
                if (!bool) {
                    // Only 2 or 3 parts are used: "12,34" sets class 12 and teacher 34 with
                    // version "0", while 1 part or 4 and more keep all defaults.
                    String[] teacherinfomations = teacherInfo.split(",");
                    if (teacherinfomations.length == 3) {
                        classId = teacherinfomations[0];
                        teahcherId = teacherinfomations[1];
                        mVersionId = teacherinfomations[2];
                    } else if (teacherinfomations.length == 2) {
                        classId = teacherinfomations[0];
                        teahcherId = teacherinfomations[1];
                    }
                }

                // The stored class id reaches the player as its myClassId extra, and the course's
                // own id as classId and queryId.
                startCoursePlayer(teahcherId, classId, course.getMyClassId(), mVersionId, course);
                return;
            } else {
                // The first listener plays the new class, reading the stored entry keyed by
                // getNewMyClassId(); the second plays the original class with the same parsing as
                // above. setCancelable(true) lets the dialog close without either choice.
                CommonDialog.showTwoButtonDialogByResIdDefault(
                        context,
                        R.string.prompt_message,
                        context.getString(R.string.nr02_string_11),
                        R.string.nr02_string_12,
                        R.string.nr02_string_13,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String teacherInfo = (String) SharedPrefsHelper.getInstance(context).get(course.getNewMyClassId(), (Object) "");
                                boolean bool = TextUtils.isEmpty(teacherInfo);
                                String teahcherId = "0";
                                String classId = course.getNewMyClassId();
                                String mVersionId = "0";
                                if (!bool) {
                                    String[] teacherinfomations = teacherInfo.split(",");
                                    if (teacherinfomations.length == 3) {
                                        classId = teacherinfomations[0];
                                        teahcherId = teacherinfomations[1];
                                        mVersionId = teacherinfomations[2];
                                    } else if (teacherinfomations.length == 2) {
                                        classId = teacherinfomations[0];
                                        teahcherId = teacherinfomations[1];
                                    }
                                }

                                // Here the new class id, not the original, fills the player's
                                // classId and queryId extras.
                                startCoursePlayer(teahcherId, classId, course.getNewMyClassId(), mVersionId, course);


                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String teacherInfo = (String) SharedPrefsHelper.getInstance(context).get(course.getMyClassId(), (Object) "");
                                boolean bool = TextUtils.isEmpty(teacherInfo);
                                String teahcherId = "0";
                                String classId = course.getMyClassId();
                                String mVersionId = "0";
                                if (!bool) {
                                    String[] teacherinfomations = teacherInfo.split(",");
                                    if (teacherinfomations.length == 3) {
                                        classId = teacherinfomations[0];
                                        teahcherId = teacherinfomations[1];
                                        mVersionId = teacherinfomations[2];
                                    } else if (teacherinfomations.length == 2) {
                                        classId = teacherinfomations[0];
                                        teahcherId = teacherinfomations[1];
                                    }
                                }

                                startCoursePlayer(teahcherId, classId, course.getMyClassId(), mVersionId, course);
                            }
                        }).setCancelable(true);
            }
        }
    }


    /**
     * Value 2 opens the relearn application with class name and id; 3 to 6 open the result web
     * page built from the class id; 1 and any other value do nothing.
     */
    private void handleRelearn(final UserCourse course) {
        if (course.getRelearn() == 2) {
            Intent intent = new Intent(context, RL01_ApplyRelearnedActivity.class);
            intent.putExtra("myClassName", course.getMyClassName());
            intent.putExtra("myClassId", course.getMyClassId());
            context.startActivity(intent);
        } else if (course.getRelearn() == 3 || course.getRelearn() == 4 || course.getRelearn() == 5 || course.getRelearn() == 6) {
            String url = DomainUrls.buildResultUrl(context, course.getMyClassId());
            // The title extra is an int string resource id, not text.
            context.startActivity(new Intent(context, PublicWebActivity.class)
                    .putExtra("title", R.string.string_my_relearn).putExtra("pageUrl", url));
        }
    }


    /**
     * Left empty; updateAt does the binding for this row.
     */
    @Override
    public void bindData(UserCourse item) {

    }


    /**
     * Does nothing when bean is null. Parameter classId is sent under "myClassId", while myClassId
     * fills both "classId" and "queryId"; free is always 0.
     */
    private void startCoursePlayer(String teahcherId, String classId, String myClassId, String mVersionId, UserCourse bean) {
        if (bean != null) {
            Intent intent = new Intent(context, PolyvCourseDetailsActivity.class);
            intent.putExtra("free", 0);
            intent.putExtra("myClassId", classId);
            intent.putExtra("classId", myClassId);
            intent.putExtra("courseEndDate", bean.getEndDateTime());
            intent.putExtra("teacherid", teahcherId);
            intent.putExtra("versionId", mVersionId);
            intent.putExtra("queryId", myClassId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
