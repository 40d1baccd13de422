package com.solnevik.union.answer.detail;

import com.solnevik.union.module.newanswerquestion.activity.MyCourseAnswerActivity;

/**
 * My questions on courses: the collect list's flow with list kind 1.
 */
public class MyAnswerCourseFragment extends MyAnswerCollectFragment {

    /**
     * The parent factory is used only to build the argument bundle, so both kinds read the same
     * keys.
     */
    public static MyAnswerCourseFragment newInstance(String classId, String subjectId, String curDomain) {
        MyAnswerCourseFragment fragment = new MyAnswerCourseFragment();
        fragment.setArguments(MyAnswerCollectFragment.newInstance(classId, subjectId, curDomain).getArguments());
        return fragment;
    }

    @Override
    protected int getAnswerMode() {
        // List kind 1: questions on courses.
        return 1;
    }

    @Override
    protected void hideUnreadIcon(MyCourseAnswerActivity answerActivity) {
        answerActivity.setCourseIconVisible(false);
    }
}
