/*
 * Callback that passes a DropDownPopup and a TagItem to the implementer in one call.
 */
package com.solnevik.union.answerquestion.listener;

import com.solnevik.union.module.newanswerquestion.entitys.TagItem;
import com.solnevik.union.view.popup.DropDownPopup;

public interface AskSelectionListener {
    void onAskSelected(DropDownPopup bottomPopup, TagItem tag);
}
