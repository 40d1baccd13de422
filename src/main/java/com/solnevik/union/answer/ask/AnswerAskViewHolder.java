/*
 * Fills one list row from a ComplaintRspListBean. bind first rebuilds the complaint section, then
 * uses the nested question bean to set the badged question text, the type and source lines, the
 * images, and the first answer with its follow-ups. The child views are found once in the
 * constructor and reused on every bind, so the dynamic containers are cleared before each refill.
 * The Activity passed in is used for every inflate, string and drawable lookup, and as the launch
 * context for the complaint screen. Clicking the detail button opens the course details and then
 * posts a refresh event on EventBus.
 */
package com.solnevik.union.answer.ask;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.module.newanswerquestion.activity.CourseExamComplaintActivity;
import com.solnevik.union.module.newanswerquestion.entitys.ComplaintRspListBean;
import com.solnevik.union.module.newanswerquestion.entitys.ImgRspListBean;
import com.solnevik.union.module.newanswerquestion.entitys.RspListBean;
import com.solnevik.union.utils.CenteredImageSpan;
import com.solnevik.union.utils.CompatResources;
import com.solnevik.union.utils.CommonUtils;
import com.solnevik.union.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AnswerAskViewHolder extends BaseHolder<ComplaintRspListBean> {
    /**
     * Holds the current complaint row, then the optional admin-reply row, then the optional
     * user-cancel row, in that order; it is emptied at the start of every bind.
     */
    private LinearLayout complaintContainer;

    private TextView askContentView;    // 问题内容
    private LinearLayout imgContainer;   // 图片
    private Button viewDetailButton;    // "查看详情"按钮
    private TextView bottomFlagView;    // 问题底部标识
    private LinearLayout answerContainer;   // 答案内容容器
    private TextView bottomTipView;     // 问题底部提示

    private Activity activity;

    private String courseId;
    private String subjectId;

    public AnswerAskViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;

        complaintContainer = (LinearLayout)findView(R.id.ll_complaint_add);
        askContentView = (TextView) findView(R.id.tv_answer_ask_content);
        imgContainer = (LinearLayout) findView(R.id.ll_answer_img_add);
        bottomFlagView = (TextView) findView(R.id.tv_answer_bottom_flag);
        bottomTipView = (TextView) findView(R.id.tv_answer_bottom_tip);
        answerContainer = (LinearLayout) findView(R.id.ll_answer_add);
        viewDetailButton = (Button) findView(R.id.abtviewdetail);
    }


    /**
     * 构造投诉(历史投诉)
     */
    private void addComplaintViews(final ComplaintRspListBean item) {
        // 当前投诉记录
        complaintContainer.removeAllViews();
        // With a null root the row's own layout_* attributes are not applied, and addView gives it
        // the container's default layout params instead.
        final View complaintView = View.inflate(activity, R.layout.answer_complaint_item, null);
        ((TextView)complaintView.findViewById(R.id.tv_complaint_context)).setText(item.getContent());
        Button abtOperate = complaintView.findViewById(R.id.abtoperate);
        // Status 0 gets red styling and status 1 grey styling; any other status leaves the button
        // as the layout defines it.
        if(item.getStatus() == 0){
            abtOperate.setText(activity.getString(R.string.complaint_string_01));
            abtOperate.setTextColor(CompatResources.getColorCompat(activity,R.color.C4));
            abtOperate.setBackground(CompatResources.getDrawableCompat(activity,R.drawable.answer_complaint_red_solid));
        }else if(item.getStatus() == 1){
            abtOperate.setText(activity.getString(R.string.complaint_string_02));
            abtOperate.setTextColor(CompatResources.getColorCompat(activity,R.color.color_8a8a8a));
            abtOperate.setBackground(CompatResources.getDrawableCompat(activity,R.drawable.radius_20corner_whitesolid));
        }
        // Status is read again when the button is clicked, so only a status-0 item opens the
        // complaint screen. The data type falls back to 0 when the nested question is missing.
        abtOperate.setOnClickListener(v -> {
            if(item.getStatus() == 0){
                RspListBean askELNInfoRsp = item.getAskInfoRsp();
                int dataType = 0;
                if(askELNInfoRsp!=null){
                    dataType = askELNInfoRsp.getDataType();
                }
                // status==0 时打开投诉页面
                CourseExamComplaintActivity.launch(activity,item.getAskId()+"",dataType,2);
            }
        });
        complaintContainer.addView(complaintView);
        // 管理员回复
        if(item.isReply() && item.getReplyContent() != null){
            // This row needs both the reply flag and non-null reply text. It reuses the complaint
            // layout with a different tag text and background and hides the operate button.
            final View complaintView2 = View.inflate(activity, R.layout.answer_complaint_item, null);
            TextView tvCTag = complaintView2.findViewById(R.id.tvcomplaintag);
            tvCTag.setText(activity.getString(R.string.r21_string_11));
            tvCTag.setBackground(CompatResources.getDrawableCompat(activity,R.drawable.radius_67d89c_2cb169_gradient_2corner));
            TextView tvCtext = complaintView2.findViewById(R.id.tv_complaint_context);
            tvCtext.setText(item.getReplyContent());
            // Clearing every Paint flag also drops anti-aliasing and any underline or
            // strike-through the layout's text paint carried.
            tvCtext.getPaint().setFlags(0);
            complaintView2.findViewById(R.id.abtoperate).setVisibility(View.GONE);
            complaintContainer.addView(complaintView2);
        }
        //用户撤销
        if(item.getStatus() == 1 && item.getCancelContent() != null){
            // Added only for status 1 with non-null cancel text. Only the tag text changes, so the
            // tag keeps the layout's default background.
            final View complaintView2 = View.inflate(activity, R.layout.answer_complaint_item, null);
            ((TextView)complaintView2.findViewById(R.id.tvcomplaintag)).setText(activity.getString(R.string.answer_ask_cancelcomplaintag));
            TextView tvCtext = complaintView2.findViewById(R.id.tv_complaint_context);
            tvCtext.setText(item.getCancelContent());
            tvCtext.getPaint().setFlags(0);
            complaintView2.findViewById(R.id.abtoperate).setVisibility(View.GONE);
            complaintContainer.addView(complaintView2);
        }
    }

    public void setCids(String courseId, String subjectId) {
        this.courseId = courseId;
        this.subjectId = subjectId;
    }

    @Override
    public void bind(ComplaintRspListBean item) {
        super.bind(item);
        //投诉内容 设置投诉view
        addComplaintViews(item);
        // Everything below depends on the nested question; when it is null, only the complaint
        // rows above are refreshed.
        final RspListBean askInfo = item.getAskInfoRsp();
        if (askInfo != null) {
            setTitleWithBadges(askInfo, askContentView);

            int dataType = askInfo.getDataType();
            String questionTip = "";
            // Data type 1 shows the course tip and 2 the question-bank tip; any other value still
            // shows the flag, but with empty text.
            if (1 == dataType) {
                questionTip = activity.getResources().getString(R.string.answer_ask_course_tip);
            } else if (2 == dataType) {
                questionTip = activity.getResources().getString(R.string.answer_ask_tiku_tip);
            }
            bottomFlagView.setText(questionTip);
            bottomFlagView.setVisibility(View.VISIBLE);

            // Only type 1 shows the detail button. For values other than 1 and 2, its visibility
            // stays as an earlier bind left it.
            if (1 == dataType) {
                viewDetailButton.setVisibility(View.VISIBLE);
                viewDetailButton.setText(activity.getString(R.string.answer_ask_string_03));
                // 跳课程详情的事件
                viewDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCourseDetails(activity, askInfo.getCid1ToOldId() + "", askInfo.getCid2ToOldId() + "");
                        postRefreshEvent();
                    }
                });
            } else if (2 == dataType) {
                viewDetailButton.setVisibility(View.GONE);
            }

            // 问题来源
            String fromTypeString = "";
            // A source code with no match leaves an empty name, which is still passed into the
            // formatted source string.
            int fromType = askInfo.getFromType();
            if (0 == fromType) {
                fromTypeString = activity.getResources().getString(R.string.answer_ask_fromType_weizhi);
            } else if (1 == fromType) {
                fromTypeString = activity.getResources().getString(R.string.answer_ask_fromType_pc);
            } else if (2 == fromType) {
                fromTypeString = activity.getResources().getString(R.string.answer_ask_fromType_android);
            } else if (3 == fromType) {
                fromTypeString = activity.getResources().getString(R.string.answer_ask_fromType_ios);
            } else if (5 == fromType) {
                fromTypeString = activity.getResources().getString(R.string.answer_ask_fromType_xcx);
            } else if (4 == fromType){
                fromTypeString = activity.getResources().getString(R.string.answer_ask_fromType_wap);
            } else if(6 == fromType){
                fromTypeString = activity.getResources().getString(R.string.answer_ask_fromType_app);
            }
            // With a non-empty creator, the tip reads masked name, space, month-day date, space,
            // formatted source. A null or empty creator drops both the name and its trailing
            // space.
            StringBuffer contentBuffer = new StringBuffer();
            if (askInfo.getCreateBy() != null && askInfo.getCreateBy().length() > 0) {
                contentBuffer.append(CommonUtils.maskUserName(askInfo.getCreateBy())).append(" ");
            }
            contentBuffer.append(DateUtils.toChineseMonthDay(askInfo.getCreateTime()))
                    .append(" ").append(activity.getResources().getString(R.string.answer_ask_fromType,fromTypeString));

            bottomTipView.setText(contentBuffer.toString());

            // 图片
            List<ImgRspListBean> askImgRspList = askInfo.getAskImgRspList();
            showImages(activity, imgContainer, askImgRspList);

            // 答案
            List<RspListBean.AskAnswerRspListBean> askAnswerRspList = askInfo.getAskAnswerRspList();
            if (askAnswerRspList != null && askAnswerRspList.size() > 0) {
                answerContainer.setVisibility(View.VISIBLE);
                answerContainer.removeAllViews();
                // The first answer is the main reply. With three answers, index 0 is bound and
                // indices 1 and 2 go to the same holder as follow-ups, through a subList view
                // backed by the original list. A single answer sets no follow-ups, and a null
                // first entry leaves the container visible but empty.
                RspListBean.AskAnswerRspListBean mainReply = askAnswerRspList.get(0);
                if (mainReply != null) {
                    View view = View.inflate(activity, R.layout.answer_course_reply_item, null);
                    AnswerDetailHolder detailHolder = new AnswerDetailHolder(activity, view, 0);
                    detailHolder.setCanReply(0);
                    if (askAnswerRspList.size() > 1) {
                        List<RspListBean.AskAnswerRspListBean> followUpList = askAnswerRspList.subList(1, askAnswerRspList.size());
                        detailHolder.setFollowUps(followUpList);
                    }
                    detailHolder.bind(mainReply);
                    answerContainer.addView(view);
                }
            } else {
                answerContainer.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 问题标题前面加标识
     *
     * @param bean 数据
     * @param view 显示控件
     */
    private void setTitleWithBadges(RspListBean bean, TextView view) {
        // Puts up to three badges in front of the text in this order: best, phone, reply. The text
        // starts with two spaces, or three when all badges show, and each span covers one of these characters.
        try {
            Drawable badge1 = null; // 精华
            if (1 == bean.getIsBest()) {
                badge1 = CompatResources.getDrawableCompat(activity, R.drawable.answer_best);
            }

            Drawable badge2 = null; // 电话
            if (1 == bean.getIsTelReserve()) {
                badge2 = CompatResources.getDrawableCompat(activity, R.drawable.answer_tel);
            }

            Drawable badge3 = null; // 回复
            // Read status 0 and 1 pick different reply icons; any other value gives no reply
            // badge.
            if (0 == bean.getReadStatus()) {
                badge3 = CompatResources.getDrawableCompat(activity, R.drawable.answer_no_rep);
            } else if (1 == bean.getReadStatus()) { // 最新回复
                badge3 = CompatResources.getDrawableCompat(activity, R.drawable.answer_new_rep);
            }

            SpannableString s3 = null;
            SpannableString s2 = null;
            if (null != badge3) {   // 回复
                // The reply and phone badges set their left bound at the dp3 size, while the best
                // badge starts at 0.
                badge3.setBounds(activity.getResources().getDimensionPixelSize(R.dimen.dp3), 0,
                        badge3.getMinimumWidth(), badge3.getMinimumHeight());
                CenteredImageSpan span3 = new CenteredImageSpan(badge3);
                // With all three badges a third space is added, so the reply span on index 2
                // still covers a space.
                s3 = new SpannableString((null != badge1 && null != badge2 ? "   " : "  ") + bean.getContent());
                // The span index equals the number of badges placed before this one. Alone it sits
                // at 0, after one other badge at 1, and after both at 2. For example, best plus
                // reply gives two leading spaces, with reply on index 1 and best later on index 0.
                if (null == badge1 && null == badge2) {
                    s3.setSpan(span3, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (null != badge1 && null != badge2) {
                    s3.setSpan(span3, 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    s3.setSpan(span3, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Text is set here only when no later badge will rebuild the string.
                if (null == badge2 && null == badge1) {
                    view.setText(s3);
                }
            }

            if (null != badge2) {   // 电话
                badge2.setBounds(activity.getResources().getDimensionPixelSize(R.dimen.dp3), 0,
                        badge2.getMinimumWidth(), badge2.getMinimumHeight());
                CenteredImageSpan span2 = new CenteredImageSpan(badge2);
                if (null != s3) {
                    // The copy keeps the reply span already placed on s3, so both spans end up in
                    // s2.
                    s2 = new SpannableString(s3);
                } else {
                    s2 = new SpannableString("  " + bean.getContent());
                }
                if (null == badge1) {
                    s2.setSpan(span2, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    s2.setSpan(span2, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Without a best badge, this string is final and no s1 is built.
                if (null == badge1) {
                    view.setText(s2);
                }
            }

            if (null != badge1) {   // 精华
                badge1.setBounds(0, 0, badge1.getMinimumWidth(), badge1.getMinimumHeight());
                CenteredImageSpan span1 = new CenteredImageSpan(badge1);
                SpannableString s1;
                // s1 starts from the most complete string built so far, s2 and then s3, so earlier
                // spans carry over, and best always takes index 0.
                if (null != s2) {
                    s1 = new SpannableString(s2);
                } else if (null != s3) {
                    s1 = new SpannableString(s3);
                } else {
                    s1 = new SpannableString("  " + bean.getContent());
                }
                s1.setSpan(span1, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                view.setText(s1);
            }

            if (null == badge1 && null == badge2 && null == badge3) {
                view.setText(bean.getContent());
            }
        } catch (Exception e) {
            // Any failure in drawable lookup or span setup falls back to the plain question text.
            e.printStackTrace();
            view.setText(bean.getContent());
        }
    }

    /**
     * 通过 EventBus 发送刷新事件
     */
    private void postRefreshEvent(){
        // Called from the detail button click, right after the course details are opened.
        final EventMessage eventMessage = new EventMessage();
        eventMessage.setEventType(13);
        EventBus.getDefault().post(eventMessage);

    }
}
