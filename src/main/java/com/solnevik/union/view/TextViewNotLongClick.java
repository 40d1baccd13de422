package com.solnevik.union.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that ignores long presses, so text with clickable links offers no selection or copy
 * menu; plain taps still reach the links.
 */
public class TextViewNotLongClick extends AppCompatTextView {
    public TextViewNotLongClick(Context context) {
        super(context);
    }

    public TextViewNotLongClick(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skipping super means the selection and copy menu never start. True tells the caller the
     * press was handled.
     */
    @Override
    public boolean performLongClick() {
        // Consumed without any action.
        return true;
    }
}
