package com.solnevik.union.answer.detail;

import com.solnevik.union.module.newanswerquestion.activity.MyCourseAnswerActivity;

/**
 * My questions on the question bank: the collect list's flow with list kind 2.
 */
public class MyAnswerTikuFragment extends MyAnswerCollectFragment {

    /**
     * The parent factory is used only to build the argument bundle, so both kinds read the same
     * keys.
     */
    public static MyAnswerTikuFragment newInstance(String classId, String subjectId, String curDomain) {
        MyAnswerTikuFragment fragment = new MyAnswerTikuFragment();
        fragment.setArguments(MyAnswerCollectFragment.newInstance(classId, subjectId, curDomain).getArguments());
        return fragment;
    }

    @Override
    protected int getAnswerMode() {
        // List kind 2: questions on the question bank.
        return 2;
    }

    @Override
    protected void hideUnreadIcon(MyCourseAnswerActivity answerActivity) {
        answerActivity.setTikuIconVisible(false);
    }
}
