package com.solnevik.union.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the message centre's message types.
 */
public class DateSelectorListView extends ListView {
    public DateSelectorListView(Context context) {
        super(context);
    }

    public DateSelectorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
