/*
 * Shows a single-column list of TagItem rows in a DropDownPopup anchored to a view, and reports
 * the chosen item when the popup closes. A row whose title matches the initial item's starts with
 * the selected background and check icon. Tapping a row stores it in selectedEntity, switches it
 * to the selected look and dismisses; tapping the scroll area also dismisses. The dismiss listener
 * passes selectedEntity, or initialItem when no row was tapped, to the AskSelectionListener.
 */
package com.solnevik.union.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synono.library.methods.util.MethodsUtil;
import com.synono.library.methods.util.ScreenUtils;
import com.solnevik.union.R;
import com.solnevik.union.answerquestion.listener.AskSelectionListener;
import com.solnevik.union.module.newanswerquestion.entitys.TagItem;
import com.solnevik.union.utils.CompatResources;
import com.solnevik.union.view.popup.DropDownPopup;

import java.util.List;

public class SubjectCategoryPopup {
    /**
     * Written only by row clicks and never cleared by show, so it carries over between calls on
     * the same instance.
     */
    private TagItem selectedEntity;

    /**
     * The popup is created even for a null or empty list; no rows are added then, but dismissing
     * still reports initialItem.
     */
    public void show(final Activity activity, View view, List<TagItem> list, final TagItem initialItem, final AskSelectionListener listener) {
        final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.popup_subject_category, null);
        final DropDownPopup showFullScreenAsDropDown = new DropDownPopup(activity).showFullScreenAsDropDown(activity, viewGroup, view);
        if (showFullScreenAsDropDown != null) {
            LinearLayout linearLayout = (LinearLayout) viewGroup.findViewById(R.id.lladdsubject);
            linearLayout.removeAllViews();
            if (list != null && list.size() > 0) {
                for (final TagItem subject : list) {
                    final View inflate = View.inflate(activity, R.layout.popup_subject_category_subitem, null);
                    final TextView textView = (TextView) inflate.findViewById(R.id.tvthirdcategory);
                    String title = subject.getTitle();
                    textView.setText(title);
                    // Rows are matched by title, not identity, and getTitle must not return null
                    // because equals is called on it.
                    final boolean selected = title.equals(initialItem != null ? initialItem.getTitle() : "");
                    textView.setSelected(selected);
                    final ImageView imageView = (ImageView) inflate.findViewById(R.id.ivselect);
                    // The check icon takes no space on unselected rows.
                    imageView.setVisibility(selected ? View.VISIBLE : View.GONE);
                    final RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.rlsubjectview);
                    Drawable drawableCompat = null;
                    // Selected rows get one background drawable and all others a second one; the
                    // click handler swaps in the selected one.
                    if (selected) {
                        drawableCompat = CompatResources.getDrawableCompat(activity, R.drawable.radius_ffedebsolidstroke_6corner);
                    } else {
                        drawableCompat = CompatResources.getDrawableCompat(activity, R.drawable.radius_f8f8f8solidstroke_6corner);

                    }
                    relativeLayout.setBackground(drawableCompat);
                    // The listener sits on the whole row view, so a tap anywhere on the tile
                    // selects it.
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedEntity = subject;
                            textView.setSelected(true);
                            imageView.setVisibility(View.VISIBLE);
                            relativeLayout.setBackground(CompatResources.getDrawableCompat(activity, R.drawable.radius_ffedebsolidstroke_6corner));
                            showFullScreenAsDropDown.dismiss();
                        }
                    });
                    // The row is added before its params are read, because a view inflated with no
                    // parent only gets LinearLayout.LayoutParams from addView.
                    linearLayout.addView(inflate);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
                    // Screen width less W2 on each side, with W2 margins left and right; for
                    // example, 1080 px with W2 of 20 gives a 1040 px tile.
                    layoutParams.width = new ScreenUtils().getScreenWidth(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.W2) * 2;
                    layoutParams.leftMargin = activity.getResources().getDimensionPixelOffset(R.dimen.W2);
                    layoutParams.rightMargin = activity.getResources().getDimensionPixelOffset(R.dimen.W2);
                    layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.H7);
                    inflate.setLayoutParams(layoutParams);
                }
            }
            // R.id.layout is the ScrollView that holds the rows. A tap on it that no row consumes
            // closes the popup.
            viewGroup.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullScreenAsDropDown.dismiss();
                }
            });
            showFullScreenAsDropDown.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Falls back to initialItem, which may itself be null, so the listener can be
                    // given null.
                    TagItem tagItem = selectedEntity;
                    if (tagItem == null) {
                        tagItem = initialItem;
                    }
                    AskSelectionListener askSelectionListener = listener;
                    if (askSelectionListener != null) {
                        askSelectionListener.onAskSelected(showFullScreenAsDropDown, tagItem);
                    }
                }
            });
            // Caps the scroll area height once the popup has been laid out
            final Handler handler = new Handler() {
                @Override
                @SuppressLint("HandlerLeak")
                public void dispatchMessage(Message message) {
                    ScrollView scrollView = (ScrollView) viewGroup.findViewById(R.id.layout);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                    Resources resources = activity.getResources();
                    // Above dp375 after the roundDIP conversion, the scroll area height is fixed
                    // at dp375 pixels.
                    if (new MethodsUtil().roundDIP(activity, scrollView.getHeight()) > resources.getDimensionPixelOffset(R.dimen.dp375)) {
                        layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.dp375);
                        scrollView.setLayoutParams(layoutParams);
                    }
                }
            };
            // The 10 ms delay lets layout run first so getHeight reflects the rows; the Handler
            // uses the calling thread's Looper, so show must run on a thread that has one.
            handler.sendMessageDelayed(handler.obtainMessage(1), 10L);
        }
    }
}
