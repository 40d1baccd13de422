/*
 * Holds the child views of one paper row, looked up once from the inflated view so they can be
 * reused without repeated findViewById calls.
 */
package com.solnevik.union.module.lesson.adapter2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.union.R;

public class PaperItemHolder {

    public LinearLayout container;
    public ImageView tagIcon;
    public TextView titleText;
    public TextView doneCountText;
    public TextView createTimeText;
    public Button doButton;
    public ImageButton doImageButton;

    /**
     * Each cast must match the view type declared in the layout or a ClassCastException is thrown;
     * an id absent from view leaves its field null.
     */
    public PaperItemHolder(View view) {
        container = (LinearLayout) view.findViewById(R.id.llparent);
        tagIcon = (ImageView) view.findViewById(R.id.ivtagicon);
        titleText = (TextView) view.findViewById(R.id.tvpapertitle);
        doneCountText = (TextView) view.findViewById(R.id.tvhavedonenum);
        createTimeText = (TextView) view.findViewById(R.id.tvpapercreatetime);
        doButton = (Button) view.findViewById(R.id.btndoques);
        doImageButton = (ImageButton) view.findViewById(R.id.ibdoques);
    }

}
