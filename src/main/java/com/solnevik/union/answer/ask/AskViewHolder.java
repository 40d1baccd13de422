/*
 * Binds one question (RspListBean) into a list row: the question text with inline status icons, a
 * source line, attached images, the first answer with its follow-ups, and buttons to edit, collect
 * or open the course. The owner sets the tab, list, reply-layout, question-type and theme values
 * and the listener before bind, because bind and the click handlers read those fields. bind either
 * shows a deleted-question tip in place of the row or rebuilds each part, setting the visibility
 * of most views on every branch so a reused holder does not keep the previous item's state.
 * Collecting runs through toggleCollect, which calls the server, changes the bean in place on
 * success and reports it to the listener and as an EventBus message of type 12; opening a course
 * posts type 13 carrying askType.
 */
package com.solnevik.union.answer.ask;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.answerquestion.listener.AskInfoListener;
import com.solnevik.union.answerquestion.request.AnswerQuestionRequest;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.module.newanswerquestion.activity.AskQuestionActivity;
import com.solnevik.union.module.newanswerquestion.entitys.ImgRspListBean;
import com.solnevik.union.module.newanswerquestion.entitys.RspListBean;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.CenteredImageSpan;
import com.solnevik.union.utils.CommonUtils;
import com.solnevik.union.utils.CompatResources;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 问答
 */

public class AskViewHolder extends BaseHolder<RspListBean> {

    /**
     * 显示模板：0 默认配色，1 护眼配色，2 其他配色
     */
    private int themeType = 0;

    /**
     * 回复列表的显示类型
     */
    private int replyLayoutType = 0;
    /**
     * Created in the request's onStart and dismissed in onFinish or on a service error; a second
     * toggle before the first finishes replaces the reference.
     */
    LoadingDialog loadingDialog;
    /**
     * 0 enables the read icon, the bottom flag tip and the view-course button; 1 and 4 hide the
     * teacher reply layout; 4 also refreshes the collect button right after a successful toggle.
     */
    private int tabType;// 所在标签页类型
    /**
     * Forwarded to AnswerDetailHolder.setReserveType when the first answer is bound.
     */
    private int listType;// 传给回复条目的列表类型
    /**
     * Also sent as the payload of the type-13 event posted after opening a course.
     */
    private int askType;//问题类型，为1或2时不显示收藏按钮
    private Activity activity;
    private TextView teacherReplyTimeView;//老师回复时间
    private LinearLayout teacherReplyTimeLayout;//老师回复时间布局
    private LinearLayout ll_answer_add;//回答部分
    private TextView modifyAskView;//修改问题
    private LinearLayout askExistLayout, askItemLayout, askImgLayout;
    private TextView askContentView, bottomTipView, bottomFlagView;
    private TextView collectView;
    private View bottomDividerView, dividerView;//底部的分割线
    private Button viewDetailButton;
    private TextView askDelView, collectAskDelView;//课程被删除的提示布局 and  问题被删除的提示布局
    private String sourceId;//课程id
    private String sourceName;//课程名称
    /**
     * Notified with the updated bean after each successful collect or uncollect.
     */
    private AskInfoListener askItemListener;

    /**
     * Each view is looked up once here so every bind call reuses the same references instead of
     * searching the row again.
     */
    public AskViewHolder(Activity activity, View view) {
        super(view);
        this.activity = activity;
        askExistLayout = (LinearLayout) findView(R.id.layoutaskexist);//问答存在布局
        askItemLayout = (LinearLayout) findView(R.id.llaskitem);
        askContentView = (TextView) findView(R.id.tv_answer_ask_content);
        askImgLayout = (LinearLayout) findView(R.id.ll_answer_img_add);
        bottomFlagView = (TextView) findView(R.id.tv_answer_bottom_flag);
        bottomTipView = (TextView) findView(R.id.tv_answer_bottom_tip);
        modifyAskView = (TextView) findView(R.id.tv_answer_modify_ask);
        teacherReplyTimeLayout = (LinearLayout) findView(R.id.llteacherreplytimeview);
        teacherReplyTimeView = (TextView) findView(R.id.tvteacherreplytime);
        collectView = (TextView) findView(R.id.tvcollect);
        bottomDividerView = findView(R.id.vvbottomview);
        viewDetailButton = (Button) findView(R.id.abtviewdetail);
        ll_answer_add = (LinearLayout) findView(R.id.ll_answer_add);
        askDelView = (TextView) findView(R.id.tvaskdel);//课程被删除的提示
        collectAskDelView = (TextView) findView(R.id.tvcollectaskdel);//收藏的问题已被删除的提示
        dividerView = findView(R.id.vvview);
    }

    /**
     * Must be set before bind, which branches on this value throughout.
     */
    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /**
     * Read only in bind, so it must be set before bind to reach the answer row.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Passed to AnswerDetailHolder.setCanReply during bind.
     */
    public void setReplyLayoutType(int type) {
        this.replyLayoutType = type;
    }


    /**
     * Read by bind for the collect button and by the course click handler for the event payload.
     */
    public void setAskType(int askType) {
        this.askType = askType;
    }

    /**
     * Read by applyThemeColors and passed to AnswerDetailHolder, both during bind, so it must be
     * set first.
     */
    public void setThemeType(int type) {
        this.themeType = type;
    }

    /**
     * Posts the changed bean as an EventMessage of type 12 so other subscribers can refresh the
     * same question.
     */
    private void postAnswerEvent(RspListBean data) {
        EventMessage mEventMessage = new EventMessage();
        mEventMessage.setType(12);
        mEventMessage.setData(data);
        EventBus.getDefault().post(mEventMessage);
    }

    /**
     * 设置课程id和课程名称
     *
     * @param id
     * @param title
     */
    public void setSource(String id, String title) {
        sourceId = id;
        sourceName = title;
    }

    /**
     * Builds the question text with up to three leading icons in the fixed order best,
     * phone-reservation, read-status. Each later span is built as a copy of the earlier one, and
     * the SpannableString copy constructor keeps existing spans, so icons accumulate; the last
     * span built is the one shown. Any exception falls back to plain text.
     */
    private void setContentWithIcons(RspListBean data, TextView contentView) {
        try {
            // Each icon is chosen only when its flag is exactly 1; other values leave it null and
            // give it no slot.
            Drawable bestDrawable = data.getIsBest() == 1 ? CompatResources.getDrawableCompat(activity, R.drawable.answer_best) : null;//最佳答案图标
            Drawable teleDrawable = data.getIsTelReserve() == 1 ? CompatResources.getDrawableCompat(activity, R.drawable.answer_tel) : null;//预约电话辅导图标
            Drawable readDrawable = null;
            // The read icon exists only on tab 0: readStatus 0 gives the no-reply icon, 1 the
            // new-reply icon, and any other value none.
            if (tabType == 0) {
                readDrawable = data.getReadStatus() == 0 ? CompatResources.getDrawableCompat(activity, R.drawable.answer_no_rep) :
                        data.getReadStatus() == 1 ? CompatResources.getDrawableCompat(activity, R.drawable.answer_new_rep) : null;//是否阅读icon
            }

            SpannableString readSpan = null;
            if (readDrawable != null) {
                // The read and phone icons get a left bound of the dp3 dimension, while the best
                // icon starts at 0.
                readDrawable.setBounds(activity.getResources().getDimensionPixelSize(R.dimen.dp3), 0,
                        readDrawable.getMinimumWidth(),
                        readDrawable.getMinimumHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(readDrawable);
                // The leading spaces are placeholders, one per icon span (three when all icons
                // are present); the icons are laid over them, so the text itself is never covered.
                readSpan = new SpannableString((bestDrawable != null && teleDrawable != null ? "   " : "  ") + data.getContent());
                // The read icon takes the last free slot: index 0 when it is alone, 1 when one
                // other icon is present. In the branch where both other icons are present it is
                // set on 2..3, the third placeholder space.
                if (bestDrawable == null && teleDrawable == null) {
                    readSpan.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (bestDrawable != null && teleDrawable != null) {
                    readSpan.setSpan(imageSpan, 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    readSpan.setSpan(imageSpan, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Only when read is the sole icon is this span final; otherwise a later block
                // copies it and sets the text.
                if (teleDrawable == null && bestDrawable == null) {
                    contentView.setText(readSpan);
                }
            }

            SpannableString teleSpan = null;
            // When readSpan exists it already has the right number of placeholders, so the phone
            // icon reuses it instead of adding spaces.
            if (teleDrawable != null) {
                teleDrawable.setBounds(activity.getResources().getDimensionPixelSize(R.dimen.dp3), 0, teleDrawable.getMinimumWidth(),
                        teleDrawable.getMinimumHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(teleDrawable);
                if (readSpan != null) {
                    teleSpan = new SpannableString(readSpan);
                } else {
                    teleSpan = new SpannableString("  " + data.getContent());
                }

                // The phone icon takes slot 0 unless the best icon is present, which always owns
                // slot 0. Example with phone and read only: phone at 0..1, read at 1..2.
                if (bestDrawable == null) {
                    teleSpan.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    teleSpan.setSpan(imageSpan, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (bestDrawable == null) {
                    contentView.setText(teleSpan);
                }
            }
            SpannableString bestSpan = null;
            // With all three icons the result is three spaces then the content, with best on 0..1,
            // phone on 1..2 and read on 2..3.
            if (bestDrawable != null) {
                bestDrawable.setBounds(0, 0, bestDrawable.getMinimumWidth(),
                        bestDrawable.getMinimumHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(bestDrawable);
                if (teleSpan != null) {
                    bestSpan = new SpannableString(teleSpan);
                } else if (readSpan != null) {
                    bestSpan = new SpannableString(readSpan);
                } else {
                    // With best alone, two spaces are used but only the first carries the icon, so
                    // one plain space separates it from the text.
                    bestSpan = new SpannableString("  " + data.getContent());
                }
                bestSpan.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.setText(bestSpan);
            }

            // No icon applies, so the plain content is shown; this also clears any spans left from
            // a previous item.
            if (readSpan == null && teleSpan == null && bestSpan == null) {
                contentView.setText(data.getContent());
            }
        } catch (Exception e) {
            // On failure the icons are dropped and the raw content is shown so the row never stays
            // with stale text.
            e.printStackTrace();
            contentView.setText(data.getContent());
        }
    }

    public void setAskItemListener(AskInfoListener listener) {
        askItemListener = listener;
    }

    /**
     * Fills every view of the row from data; nothing happens when data is null, so the views keep
     * whatever the holder showed before.
     */
    @Override
    public void bind(final RspListBean data) {
        if (data != null) {
            //如果是我收藏的问题，并且该问题已被问题的提问者删除了，则根据我收藏的问题被删除的布局样式显示
            if (data.getIsAuthorDelAsk() == 1) {
                // The whole question block is replaced by the deleted tip; the server tip text is
                // applied only when non-empty, otherwise the view keeps its earlier text.
                askExistLayout.setVisibility(View.GONE);
                collectAskDelView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                String isDelCid2Tip = data.getDelAskTip();
                if (!TextUtils.isEmpty(isDelCid2Tip))
                    collectAskDelView.setText(isDelCid2Tip);
            } else {
                askExistLayout.setVisibility(View.VISIBLE);
                collectAskDelView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                setContentWithIcons(data, askContentView);
                List<RspListBean.AskAnswerRspListBean> answerList = data.getAskAnswerRspList();
                int dataType = data.getDataType();
                String tipText = "";
                // On tab 0 the bottom flag shows a source tip only when there are no answers:
                // dataType 1 gives the course tip, 2 the question-bank tip, and any other value an
                // empty but visible flag.
                if (tabType == 0) {
                    if (answerList != null && answerList.size() != 0) bottomFlagView.setVisibility(View.GONE);
                    else {
                        tipText = dataType == 1 ? activity.getResources().getString(R.string.answer_ask_course_tip) :
                                dataType == 2 ? activity.getResources().getString(R.string.answer_ask_tiku_tip) : "";
                        bottomFlagView.setText(tipText);
                        bottomFlagView.setVisibility(View.VISIBLE);
                    }
                } else if (tabType == 1) {//老师回复(里面没有该布局)
                    teacherReplyTimeLayout.setVisibility(View.GONE);
                    bottomFlagView.setVisibility(View.GONE);
                } else if (tabType == 4) {
                    teacherReplyTimeLayout.setVisibility(View.GONE);
                    bottomFlagView.setVisibility(View.GONE);
                } else bottomFlagView.setVisibility(View.GONE);
                // Any fromType outside the listed codes maps to an empty source name.
                int formType = data.getFromType();
                //0：未知，1：PC，2：安卓，3：IOS，4：wap（手机），5：微信小程序，6：app端
                String from = formType == 0 ? activity.getResources().getString(R.string.answer_ask_fromType_weizhi) : formType == 1 ? activity.getResources().getString(R.string.answer_ask_fromType_pc) :
                        formType == 2 ? activity.getResources().getString(R.string.answer_ask_fromType_android) : formType == 3 ? activity.getResources().getString(R.string.answer_ask_fromType_ios) :
                                formType == 5 ? activity.getResources().getString(R.string.answer_ask_fromType_xcx) :
                                        formType == 4 ? activity.getResources().getString(R.string.answer_ask_fromType_wap) : formType == 6 ? activity.getResources().getString(R.string.answer_ask_fromType_app) : "";

                // The line reads as "masked name, month-day, formatted source"; the name and its
                // trailing space are skipped when createBy is null or empty.
                StringBuffer fromBuff = new StringBuffer();
                if (data.getCreateBy() != null && data.getCreateBy().length() > 0) {
                    String nickName = CommonUtils.maskUserName(data.getCreateBy());
                    fromBuff.append(nickName);
                    fromBuff.append(" ");
                }
                fromBuff.append(DateUtils.toChineseMonthDay(data.getCreateTime())).append(" ").append(activity.getResources().getString(R.string.answer_ask_fromType, from));
                bottomTipView.setText(fromBuff.toString());
                List<ImgRspListBean> imgRspList = data.getAskImgRspList();
                showImages(activity, askImgLayout, imgRspList);
                boolean isMyAsk = data.isMyAsk();
                boolean hasAnswer = null != answerList && answerList.size() > 0;
                if (hasAnswer) {
                    ll_answer_add.setVisibility(View.VISIBLE);
                    // Old answer rows are removed first because the holder is reused; without this
                    // each bind would stack another answer view.
                    ll_answer_add.removeAllViews();
                    // Only the first answer gets its own row; the rest are handed to it as
                    // follow-ups. If that first entry is null the container is shown but left
                    // empty.
                    RspListBean.AskAnswerRspListBean answerData = answerList.get(0);
                    if (null != answerData) {
                        View inflate = View.inflate(activity, R.layout.answer_course_reply_item, null);
                        AnswerDetailHolder answerDetailHolder = new AnswerDetailHolder(activity, inflate, themeType);
                        // The setters run before bind, which reads them (see AnswerDetailHolder).
                        answerDetailHolder.setFoldState(tabType);
                        answerDetailHolder.setReserveType(listType);
                        answerDetailHolder.setCanReply(replyLayoutType);
                        if (answerList.size() > 1) {
                            // subList is a view backed by answerList, so the follow-ups follow any
                            // later change to that list.
                            answerDetailHolder.setFollowUps(answerList.subList(1, answerList.size()));
                        }
                        answerDetailHolder.setRspInfo(data);
                        answerDetailHolder.bind(answerData);
                        ll_answer_add.addView(inflate);
                    }
                    // Editing is offered only while the question has no answers.
                    modifyAskView.setVisibility(View.GONE);
                } else {
                    if (isMyAsk) {//如果这个问题是我的提问
                        // The edit button needs both the user's own question and btnType 1; every
                        // other case hides it.
                        if (data.getBtnType() == 1) {
                            modifyAskView.setVisibility(View.VISIBLE);
                            modifyAskView.setText(activity.getString(R.string.nq_string_modifyask));
                            Drawable modifyDrawable = CompatResources.getDrawableCompat(activity, R.drawable.answer_modify_ask);
                            modifyAskView.setCompoundDrawablesRelativeWithIntrinsicBounds(modifyDrawable, null, null, null);
                            modifyAskView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // isRapidRepeat filters quick double taps so the edit page is
                                    // not opened twice; it receives the current content and images
                                    // to pre-fill.
                                    if (!DateUtils.isRapidRepeat())//跳转修改问题页
                                        AskQuestionActivity.launchWithImages(activity, data.getId(), data.getCid2(), data.getDataType(),
                                                data.getContent(), data.getAskImgRspList(), data.getIsShowDelAskBtn());
                                }
                            });
                        } else modifyAskView.setVisibility(View.GONE);
                    } else modifyAskView.setVisibility(View.GONE);
                    // Hidden so a reused holder does not keep a previous item's answer.
                    ll_answer_add.setVisibility(View.GONE);
                }

                //收藏按钮展示设置
                int askStatusResult = askType == 1 || askType == 2 ? 1 : 0;
                // askType 1 or 2 maps to 1 here, which suppresses the collect button along with
                // the user's own questions.
                if (null != collectView) {
                    if (!isMyAsk && askStatusResult == 0) {//显示收藏按钮
                        collectView.setVisibility(View.VISIBLE);
                        // A positive count shows the formatted number, for example 3 collects
                        // gives the counted label; 0 or less shows the plain collect label.
                        if (data.getCollects() > 0)
                            collectView.setText(activity.getString(R.string.answer_ask_collect_num, data.getCollects()));
                        else collectView.setText(activity.getString(R.string.nr12_string_01));

                        Drawable drawable = data.getIsMyCollect() == 1 ? CompatResources.getDrawableCompat(activity, R.drawable.icon_ask_collect_sel)
                                : CompatResources.getDrawableCompat(activity, R.drawable.icon_ask_collect);

                        collectView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

                        collectView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Debounced like the edit button so one tap sends only one collect
                                // request.
                                if (!DateUtils.isRapidRepeat()) {
                                    toggleCollect(data, collectView);
                                }
                            }
                        });
                    } else
                        collectView.setVisibility(View.GONE);
                }
                //老师回复时间
                if (null != teacherReplyTimeLayout && tabType != 1 && tabType != 4) {//没有老师回复布局了
                    // The reply-time tip is shown only for the user's own unanswered question with
                    // tipType 1 and a non-empty tip; answered or other users' questions hide the
                    // layout.
                    if (isMyAsk && !hasAnswer) {
                        if (data.getTipType() == 1 && !TextUtils.isEmpty(data.getTipText())) {//有提示
                            teacherReplyTimeLayout.setVisibility(View.VISIBLE);
                            teacherReplyTimeView.setText(data.getTipText());
                        }
                    } else
                        teacherReplyTimeLayout.setVisibility(View.GONE);
                }
                // Colors are applied after all text is set, on every bind, so a reused row matches
                // the current themeType.
                applyThemeColors();//显示模式控制
                //根据是否展示课程被删除的布局
                if (data.getIsDelCid2() == 1) {
                    // A deleted course replaces the view-course button with the tip; the tip text
                    // is applied only when non-empty.
                    askDelView.setVisibility(View.VISIBLE);
                    String isDelCid2Tip = data.getDelCid2Tip();
                    if (!TextUtils.isEmpty(isDelCid2Tip)) askDelView.setText(isDelCid2Tip);
                    viewDetailButton.setVisibility(View.GONE);
                } else {
                    askDelView.setVisibility(View.GONE);
                    //根据来源加载按钮，如果来源是课程则显示“查看课程”按钮
                    if (tabType == 0) {
                        // The view-course button appears only on tab 0 for course questions
                        // (dataType 1); other cases hide it.
                        if (dataType == 1) {
                            viewDetailButton.setVisibility(View.VISIBLE);
                            viewDetailButton.setText(activity.getString(R.string.answer_ask_string_03));
                            viewDetailButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both ids are passed as strings built by appending to an
                                    // empty string, then the type-13 event follows the navigation.
                                    openCourseDetails(activity, data.getCid1ToOldId() + "", data.getCid2ToOldId() + "");
                                    postAskDeleteEvent();
                                }
                            });
                        } else
                            viewDetailButton.setVisibility(View.GONE);
                    } else
                        viewDetailButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 按显示模板设置颜色
     */
    private void applyThemeColors() {
        // themeType 2 and 1 pick their own content, background, divider and flag colors; 0 and any
        // other value use the default set. The tip and modify-button text color is the same in all
        // three.
        if (themeType == 2) {
            askContentView.setTextColor(CompatResources.getColorCompat(activity, R.color.t1_normal_typeface_color));
            bottomTipView.setTextColor(CompatResources.getColorCompat(activity, R.color.color_8a8a8a));
            modifyAskView.setTextColor(CompatResources.getColorCompat(activity, R.color.color_8a8a8a));
            askItemLayout.setBackgroundColor(CompatResources.getColorCompat(activity, R.color.b4_part_bgcolor));
            bottomDividerView.setBackgroundColor(CompatResources.getColorCompat(activity, R.color.b3_global_bgcolor));
            bottomFlagView.setTextColor(CompatResources.getColorCompat(activity, R.color.t1_normal_typeface_color));
        } else if (themeType == 1) {
            askContentView.setTextColor(CompatResources.getColorCompat(activity, R.color.color_333333));
            bottomTipView.setTextColor(CompatResources.getColorCompat(activity, R.color.color_8a8a8a));
            modifyAskView.setTextColor(CompatResources.getColorCompat(activity, R.color.color_8a8a8a));
            askItemLayout.setBackgroundColor(CompatResources.getColorCompat(activity, R.color.eyeshield_titlebg));
            bottomDividerView.setBackgroundColor(CompatResources.getColorCompat(activity, R.color.eyeshield_borderline));
            bottomFlagView.setTextColor(CompatResources.getColorCompat(activity, R.color.color_333333));
        } else {
            askContentView.setTextColor(CompatResources.getColorCompat(activity, R.color.color_333333));
            bottomTipView.setTextColor(CompatResources.getColorCompat(activity, R.color.color_8a8a8a));
            modifyAskView.setTextColor(CompatResources.getColorCompat(activity, R.color.color_8a8a8a));
            askItemLayout.setBackgroundColor(CompatResources.getColorCompat(activity, R.color.white));
            bottomDividerView.setBackgroundColor(CompatResources.getColorCompat(activity, R.color.public_xian));
            bottomFlagView.setTextColor(CompatResources.getColorCompat(activity, R.color.color_333333));
        }
    }

    /**
     * 收藏问题或取消收藏问题
     *
     * @param data
     * @param collectView
     */
    private void toggleCollect(RspListBean data, final TextView collectView) {
        // Uses the bean's current isMyCollect to decide the action: 1 sends operateType 2
        // (uncollect), anything else sends 1 (collect).
        String id = data.getId() + "";
        int dataType = data.getDataType();
        final RspListBean mAskAnswerRspBean = data;
        final int operateType = data.getIsMyCollect() == 1 ? 2 : 1;//1收藏，2取消收藏
        // The callback closes over this bean and the passed collectView, so a result that arrives
        // after the holder is rebound still changes that original bean.
        new AnswerQuestionRequest().postAskActionSimple(
                activity,
                activity,
                1,
                operateType,
                id,
                dataType, new OperationCallback() {
                    @Override
                    public void onFinish(int what) {
                        if (loadingDialog != null) loadingDialog.dismiss();
                    }

                    @Override
                    public void onStart(int what) {
                        // The dialog is created when the request starts; onFinish and
                        // serviceExceptionError both dismiss it when present.
                        loadingDialog = new LoadingDialog(activity, activity.getString(R.string.load2), false);
                    }

                    @Override
                    public void operationWin(int what, Message msg) {
                        // Success needs both the success code in arg2 and a non-null JSON body,
                        // whose "message" field is shown in the toast.
                        if (msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE && msg.obj != null) {
                            ToastUtils.showIconToast(activity, ((JSONObject) msg.obj).optString("message"), R.drawable.community_icon_ok);
                            // The count is changed locally rather than reloaded: with 3 collects
                            // and isMyCollect 0, a successful collect leaves 4 and isMyCollect 1,
                            // and uncollecting subtracts 1 and sets 0.
                            if (operateType == 1) {
                                mAskAnswerRspBean.setCollects(mAskAnswerRspBean.getCollects() + 1);
                                mAskAnswerRspBean.setIsMyCollect(1);
                            } else {
                                mAskAnswerRspBean.setCollects(mAskAnswerRspBean.getCollects() - 1);
                                mAskAnswerRspBean.setIsMyCollect(0);
                            }
                            // Only tab 4 redraws the button here; other tabs rely on the listener
                            // and the type-12 event to refresh the row.
                            if (tabType == 4) {//更新我的收藏按钮
                                Drawable drawable = mAskAnswerRspBean.getIsMyCollect() == 1 ? CompatResources.getDrawableCompat(activity, R.drawable.icon_ask_collect_sel)
                                        : CompatResources.getDrawableCompat(activity, R.drawable.icon_ask_collect);
                                collectView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                                if (mAskAnswerRspBean.getCollects() > 0)
                                    collectView.setText(activity.getString(R.string.answer_ask_collect_num, mAskAnswerRspBean.getCollects()));
                                else collectView.setText(activity.getString(R.string.nr12_string_01));
                            }
                            // The listener is called first, then the same bean is broadcast on the
                            // EventBus.
                            if (askItemListener != null) askItemListener.onAskInfoLoaded(mAskAnswerRspBean);
                            postAnswerEvent(mAskAnswerRspBean);
                        } else {
                            // Failed results keep the bean unchanged and show the server message
                            // extracted by CommonUtils.
                            ToastUtils.showIconToast(activity, CommonUtils.getMessage(msg), R.drawable.icon_warning);
                        }
                    }

                    @Override
                    public void serviceExceptionError(int what, Message msg) {
                        // A service error shows msg.obj as text and dismisses the dialog itself,
                        // not only in onFinish.
                        ToastUtils.showIconToast(activity, msg.obj.toString(), R.drawable.icon_warning);
                        if (loadingDialog != null) loadingDialog.dismiss();
                    }
                });

    }

    /**
     * 打开课程详情后发送事件，附带问题类型
     */
    private void postAskDeleteEvent() {
        // Posted right after the course page is opened; subscribers to type 13 receive askType
        // boxed as an Integer.
        EventMessage mEventMessage = new EventMessage();
        mEventMessage.setType(13);
        mEventMessage.setData(Integer.valueOf(askType));
        EventBus.getDefault().post(mEventMessage);
    }
}
