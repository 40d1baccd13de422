/*
 * Binds a single follow-up row within an answer's follow-up list: a type badge, the rich-text body
 * with clickable links, and its images. The body's text colour depends on the theme value passed
 * in by the parent holder.
 */
package com.solnevik.union.answer.ask;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.synono.library.view.custom.FlowLayout;
import com.solnevik.union.R;
import com.solnevik.union.module.newanswerquestion.entitys.RspListBean;
import com.solnevik.union.utils.CompatResources;

public class FollowUpHolder extends BaseHolder<RspListBean.AskAnswerRspListBean> {
    private Activity activity;

    private TextView typeView;
    private TextView contentView;
    private FlowLayout imageFlow;

    /**
     * 2 selects the night text colour, and any other value selects the default dark text.
     */
    private int themeType = 0;

    public FollowUpHolder(Activity activity, View itemView, int themeType) {
        super(itemView);
        this.activity = activity;
        this.themeType = themeType;

        typeView = findView(R.id.tv_answer_reply_zhuiwen_type);
        contentView = findView(R.id.tv_answer_reply_zhuiwen_content);
        imageFlow = findView(R.id.fl_answer_zhuiwen_add_img);
    }

    @Override
    public void bind(RspListBean.AskAnswerRspListBean bean) {
        // A null bean leaves the row as inflated.
        if (null != bean) {
            int type = bean.getType();
            // Type 3 gets the reply badge and type 4 the reply-answer badge. Any other type keeps
            // the badge text and background from the layout.
            if (type == 3) {
                typeView.setText(activity.getResources().getString(R.string.answer_reply));
                typeView.setBackgroundResource(R.drawable.answer_zhuiwen_bg);
            } else if (type == 4) {
                typeView.setText(activity.getResources().getString(R.string.answer_reply_answer));
                typeView.setBackgroundResource(R.drawable.answer_zhuida_bg);
            }
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            showRichText(activity, contentView, bean.getContent());
            if (themeType == 2){//夜间模式
                contentView.setTextColor(CompatResources.getColorCompat(activity,R.color.t2_top_title_typeface_color));
            }else{
                contentView.setTextColor(CompatResources.getColorCompat(activity,R.color.color_222222));
            }

            // Images go into a FlowLayout, and a null or empty list hides it.
            showImages(activity, imageFlow, bean.getImgRspList());
        }
    }
}
