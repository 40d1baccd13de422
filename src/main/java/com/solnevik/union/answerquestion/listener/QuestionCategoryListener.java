/*
 * Callback that passes a DropDownPopup and a QuestionCategoryEntity to the implementer in a single
 * call.
 */
package com.solnevik.union.answerquestion.listener;

import com.solnevik.union.module.newanswerquestion.entitys.QuestionCategoryEntity;
import com.solnevik.union.view.popup.DropDownPopup;

public interface QuestionCategoryListener {
    void onCategorySelected(DropDownPopup bottomPopup, QuestionCategoryEntity categoryItem);
}
