/*
 * Builds a two-level category picker inside a DropDownPopup anchored to a view, and reports the
 * chosen QuestionCategoryEntity when the popup closes. show inflates one block for each top-level
 * entry. An entry with children gets a heading plus a two-column grid of child tiles from
 * addChildItems; a childless entry becomes one full-width tile from addLeafItem. Every tile click
 * stores its entity in selectedEntity and dismisses the popup. The dismiss listener then passes
 * that entity, or the passed-in current category when nothing was tapped, to the
 * QuestionCategoryListener.
 */
package com.solnevik.union.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synono.library.methods.util.MethodsUtil;
import com.synono.library.methods.util.ScreenUtils;
import com.solnevik.union.R;
import com.solnevik.union.answerquestion.listener.QuestionCategoryListener;
import com.solnevik.union.module.newanswerquestion.entitys.QuestionCategoryEntity;
import com.solnevik.union.view.popup.DropDownPopup;

import java.util.List;

public class QuestionCategoryPopup {
    /**
     * Only tile clicks write this field, and show never clears it, so a value from an earlier show
     * on the same instance is still read until another tile is clicked.
     */
    private QuestionCategoryEntity selectedEntity;

    /**
     * Does nothing for a null or empty list. context must be an Activity because it is cast for
     * showFullScreenAsDropDown. categoryEntity decides which tile starts highlighted, by matching
     * class ids.
     */
    public void show(final Context context, View view, List<QuestionCategoryEntity> list, final QuestionCategoryEntity categoryEntity, final QuestionCategoryListener listener) {
        if (list != null && list.size() > 0) {
            final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_subject_category, null);
            final DropDownPopup showFullScreenAsDropDown = new DropDownPopup(context).showFullScreenAsDropDown((Activity) context, viewGroup, view);
            // Tiles and the dismiss listener are only set up when the popup was created and a
            // current category is given; with a null categoryEntity no tiles are added and
            // onCategorySelected is never called.
            if (showFullScreenAsDropDown != null && categoryEntity != null) {
                showFullScreenAsDropDown.setOutsideTouchable(true);
                LinearLayout linearLayout = (LinearLayout) viewGroup.findViewById(R.id.lladdsubject);
                linearLayout.removeAllViews();
                for (final QuestionCategoryEntity next : list) {
                    View inflate = View.inflate(context, R.layout.popup_subject_category_item, null);
                    TextView textView = (TextView) inflate.findViewById(R.id.tvsecondcategory);
                    List<QuestionCategoryEntity> childrenList = next.getChildrenList();
                    // A null children list and an empty one are treated alike: the entry gets no
                    // heading and is itself offered as one selectable tile.
                    boolean noChildren = childrenList == null || childrenList.size() == 0;
                    if (!noChildren) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(next.getClassName());
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                    LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.lladdsubsubject);
                    linearLayout2.removeAllViews();
                    if (!noChildren) {
                        addChildItems(context, showFullScreenAsDropDown, categoryEntity, linearLayout2, childrenList, listener);
                    } else {
                        // A leaf tile spans the screen width less W3 on each side; for example, a
                        // 1080 px screen with W3 of 30 px gives a 1020 px tile.
                        addLeafItem(context, showFullScreenAsDropDown, categoryEntity, linearLayout2, next,
                                new ScreenUtils().getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.W3) * 2, listener);
                    }
                    linearLayout.addView(inflate);
                }
                // Caps the scroll area height once the popup has been laid out
                Handler handler = new Handler() {
                    @Override
                    @SuppressLint("HandlerLeak")
                    public void dispatchMessage(Message message) {
                        // R.id.layout is cast to ScrollView here, and its parent must be a
                        // LinearLayout for the LayoutParams cast below to succeed.
                        ScrollView scrollView = (ScrollView) viewGroup.findViewById(R.id.layout);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                        Resources resources = context.getResources();
                        // When the roundDIP result for the measured height exceeds the dp375
                        // dimension, the scroll area is fixed at dp375 pixels; shorter content
                        // keeps its own height.
                        if (new MethodsUtil().roundDIP(context, scrollView.getHeight()) > resources.getDimensionPixelOffset(R.dimen.dp375)) {
                            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.dp375);
                            scrollView.setLayoutParams(layoutParams);
                        }
                    }
                };
                // new Handler() binds to the calling thread's Looper, so show must run on a thread
                // that has one. The 10 ms delay lets the popup lay out first, since getHeight is 0
                // before layout; the message code is never inspected because dispatchMessage is
                // overridden.
                handler.sendMessageDelayed(handler.obtainMessage(1), 10L);
                showFullScreenAsDropDown.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // A dismiss without a tile click, such as a touch outside, reports the
                        // category passed in. That value is non-null here, because of the check
                        // above.
                        QuestionCategoryEntity entity = selectedEntity;
                        if (entity == null) {
                            entity = categoryEntity;
                        }
                        QuestionCategoryListener categoryListener = listener;
                        if (categoryListener != null) {
                            categoryListener.onCategorySelected(showFullScreenAsDropDown, entity);
                        }
                    }
                });
            }
        }
    }

    /**
     * Lays child categories out two per row. Each even index opens a new horizontal row. The odd
     * index after it fills that row and attaches it to the container, and a final even index
     * attaches its half-filled row itself. With three children, items 0 and 1 are attached at i =
     * 1, and item 2 at i = 2.
     */
    private void addChildItems(final Context context, final DropDownPopup showFullScreenAsDropDown, QuestionCategoryEntity categoryEntity, LinearLayout linearLayout, List<QuestionCategoryEntity> list, final QuestionCategoryListener listener) {
        boolean selected;
        int screenWidth = new ScreenUtils().getScreenWidth(context);
        Resources resources = context.getResources();
        // Two items per row
        int itemWidth = ((screenWidth - resources.getDimensionPixelOffset(R.dimen.W3) * 2) - context.getResources().getDimensionPixelOffset(R.dimen.W5) * 2) / 2;
        LinearLayout linearLayout2 = null;
        for (int i = 0; i < list.size(); i++) {
            final QuestionCategoryEntity categoryEntity2 = list.get(i);
            final View inflate = View.inflate(context, R.layout.popup_subject_category_subitem, null);
            final TextView textView = (TextView) inflate.findViewById(R.id.tvthirdcategory);
            textView.setText(categoryEntity2.getClassName());
            // The current category's getClassId must be non-null, because equals is called on it.
            if (categoryEntity.getClassId().equals(categoryEntity2.getClassId())) {
                selected = true;
            } else {
                selected = false;
            }
            ((RelativeLayout) inflate.findViewById(R.id.rlsubjectview)).setSelected(selected);
            inflate.findViewById(R.id.ivselect).setVisibility(selected ? View.VISIBLE : View.GONE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click records the child and dismisses at once; the dismiss listener in
                    // show then delivers it.
                    selectedEntity = categoryEntity2;
                    textView.setSelected(true);
                    inflate.findViewById(R.id.ivselect).setVisibility(View.VISIBLE);
                    showFullScreenAsDropDown.dismiss();
                }
            });
            if (i % 2 == 0) {
                linearLayout2 = new LinearLayout(context);
                linearLayout2.setOrientation(0);
                linearLayout2.addView(inflate);
                // The tile was inflated with no parent, so it only has LinearLayout.LayoutParams
                // once addView has run; reading them earlier would give null. The left tile gets a
                // W5 right margin and the row's H7 bottom spacing.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.W5);
                layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.H7);
                inflate.setLayoutParams(layoutParams);
                if (i == list.size() - 1) {
                    linearLayout.addView(linearLayout2);
                }
            } else {
                // linearLayout2 is set here because each odd index follows the even index that
                // created its row. The right tile's W5 left margin makes the gap between the pair
                // 2 × W5, which matches the width formula.
                linearLayout2.addView(inflate);
                linearLayout.addView(linearLayout2);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) inflate.getLayoutParams();
                layoutParams2.width = itemWidth;
                layoutParams2.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.W5);
                inflate.setLayoutParams(layoutParams2);
            }
        }
    }

    /**
     * Builds a single tile for a category without children, using the width computed in show. The
     * tile is highlighted when its class id equals the current category's, and a click records it
     * and dismisses, as child tiles do.
     */
    private void addLeafItem(final Context context, final DropDownPopup showFullScreenAsDropDown, QuestionCategoryEntity categoryEntity, LinearLayout linearLayout, final QuestionCategoryEntity categoryEntity2, int width, final QuestionCategoryListener listener) {
        final View inflate = View.inflate(context, R.layout.popup_subject_category_subitem, null);
        final TextView textView = (TextView) inflate.findViewById(R.id.tvthirdcategory);
        textView.setText(categoryEntity2.getClassName());
        boolean equals = categoryEntity.getClassId().equals(categoryEntity2.getClassId());
        ((RelativeLayout) inflate.findViewById(R.id.rlsubjectview)).setSelected(equals);
        inflate.findViewById(R.id.ivselect).setVisibility(equals ? View.VISIBLE : View.GONE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEntity = categoryEntity2;
                textView.setSelected(true);
                inflate.findViewById(R.id.ivselect).setVisibility(View.VISIBLE);
                showFullScreenAsDropDown.dismiss();
            }
        });
        // The tile is added before its layout params are read, for the same no-parent reason as in
        // addChildItems.
        linearLayout.addView(inflate);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        layoutParams.width = width;
        layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.H7);
        inflate.setLayoutParams(layoutParams);
    }
}
