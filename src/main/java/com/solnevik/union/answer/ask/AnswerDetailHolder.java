/*
 * Binds one answer entry of a question thread into an item view that is already inflated. It fills
 * in the rich-text body, an image strip, an optional tip line, the follow-up entries, a fold
 * toggle for them and an action button. Callers must call setRspInfo, setFollowUps, setFoldState,
 * setCanReply and setReserveType before bind, because bind reads those fields instead of taking
 * them as arguments. Each follow-up is drawn by a new FollowUpHolder into one shared container,
 * and the fold decision is posted to the content view to run after bind returns. Depending on
 * button type and the history limit, the button opens a history screen or shows a dialog whose
 * result goes to sendReply. A successful reply posts a type 11 event on the default EventBus.
 */
package com.solnevik.union.answer.ask;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.answerquestion.listener.ActionResultListener;
import com.solnevik.union.answerquestion.request.AnswerQuestionRequest;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.module.newanswerquestion.activity.HistoryAnwerActivity;
import com.solnevik.union.module.newanswerquestion.entitys.ImgRspListBean;
import com.solnevik.union.module.newanswerquestion.entitys.RspListBean;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.CompatResources;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.ChaseAskDialog;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The type argument is what bind receives. The activity is kept for resources, for inflating
 * follow-up rows and for launching screens.
 */
public class AnswerDetailHolder extends BaseHolder<RspListBean.AskAnswerRspListBean> {
    Activity activity;

    private TextView contentView;
    private LinearLayout imgContainer;

    LinearLayout followUpContainer;

    private TextView followUpTip;
    private TextView modifyButton;

    LinearLayout foldLayout;

    ImageView foldIcon;
    TextView foldText;

    /**
     * FoldStateUpdater reads this when it runs, not when bind runs, so a value set after bind but
     * before the posted runnable executes still counts.
     */
    int foldState;

    private RspListBean rspInfo;
    private List<RspListBean.AskAnswerRspListBean> followUps;
    private int reserveType;
    private String reserveAnswerId;
    private String reserveName;
    private String reservePhone;
    /**
     * The action button can appear only when this is 1, so the default 0 keeps it hidden.
     */
    private int canReply = 0;
    /**
     * With 2 the night colours are used, with 1 the green-backed set, and with any other value the
     * grey-backed default. The value is also handed to every FollowUpHolder.
     */
    private int themeType = 0;
    /**
     * Null until the first reply request starts. It is replaced in each request's onStart, and the
     * callbacks dismiss whichever instance it holds at that moment.
     */
    private LoadingDialog loadingDialog;

    public AnswerDetailHolder(Activity activity, View itemView, int themeType) {
        super(itemView);
        this.activity = activity;
        this.themeType = themeType;

        contentView = findView(R.id.tv_answer_reply_content);
        imgContainer = findView(R.id.ll_answer_reply_img_add);
        followUpContainer = findView(R.id.ll_answer_add_zhuiwen);
        followUpTip = findView(R.id.tv_answer_buttom_zhuiwen_tip);
        modifyButton = findView(R.id.tv_answer_modify_ask);
        foldLayout = findView(R.id.ll_answer_fold);
        foldIcon = findView(R.id.iv_answer_fold);
        foldText = findView(R.id.tv_answer_fold);
    }

    public void setFoldState(int foldState) {
        this.foldState = foldState;
    }

    public void setReserveType(int reserveType) {
        this.reserveType = reserveType;
    }

    public void setCanReply(int canReply) {
        this.canReply = canReply;
    }

    /**
     * Rebuilds the list from scratch, and removeAllViews comes first so rebinding the same holder
     * does not append duplicate rows. Null entries are skipped. It must only run when followUps is
     * non-null, which bind checks before calling it.
     */
    private void renderFollowUps() {
        followUpContainer.setVisibility(View.VISIBLE);
        followUpContainer.removeAllViews();
        for (int i = 0; i < followUps.size(); i++) {
            RspListBean.AskAnswerRspListBean reppyFollowBean = followUps.get(i);
            if (reppyFollowBean != null) {
                // The row is inflated with a null parent, so the container applies default layout
                // params when addView runs.
                View followUpView = View.inflate(activity, R.layout.answer_course_zhuiwen_item, null);
                FollowUpHolder followUpHolder = new FollowUpHolder(activity, followUpView, themeType);
                followUpHolder.bind(reppyFollowBean);
                followUpContainer.addView(followUpView);
            }
        }
    }

    /**
     * Runs as the last step of bind. Every branch sets the same five views, so switching theme
     * never leaves a colour from the previous theme behind.
     */
    private void applyThemeColors() {
        if (themeType == 2) {
            contentView.setTextColor(CompatResources.getColorCompat(activity,R.color.t1_normal_typeface_color));
            followUpTip.setTextColor(CompatResources.getColorCompat(activity,R.color.b7_red_typeface_color));
            modifyButton.setTextColor(CompatResources.getColorCompat(activity,R.color.t1_normal_typeface_color));
            followUpContainer.setBackground(CompatResources.getDrawableCompat(activity,R.drawable.nightbg_radius_cdd0d3_2corner));
            foldText.setTextColor(CompatResources.getColorCompat(activity,R.color.t1_normal_typeface_color));
        } else if (themeType == 1) {
            contentView.setTextColor(CompatResources.getColorCompat(activity,R.color.color_333333));
            followUpTip.setTextColor(CompatResources.getColorCompat(activity,R.color.C4));
            modifyButton.setTextColor(CompatResources.getColorCompat(activity,R.color.color_8a8a8a));
            followUpContainer.setBackground(CompatResources.getDrawableCompat(activity,R.drawable.greenbg_radius_b9d9cb_2corner));
            foldText.setTextColor(CompatResources.getColorCompat(activity,R.color.color_a0a0a0));
        } else {
            contentView.setTextColor(CompatResources.getColorCompat(activity,R.color.color_333333));
            followUpTip.setTextColor(CompatResources.getColorCompat(activity,R.color.C4));
            modifyButton.setTextColor(CompatResources.getColorCompat(activity,R.color.color_8a8a8a));
            followUpContainer.setBackground(CompatResources.getDrawableCompat(activity,R.drawable.answerbg_activated_grey));
            foldText.setTextColor(CompatResources.getColorCompat(activity,R.color.color_a0a0a0));
        }
    }

    // Shows a collapsed fold toggle for the follow-ups when the fold state is 1, 2 or 4
    static class FoldStateUpdater implements Runnable {
        final AnswerDetailHolder holder;
        /**
         * Captured at bind time. When it is false, neither run nor the click listener touches the
         * follow-up container, because bind has already hidden it.
         */
        final boolean hasFollowUps;

        FoldStateUpdater(AnswerDetailHolder holder, boolean hasFollowUps) {
            this.holder = holder;
            this.hasFollowUps = hasFollowUps;
        }

        @Override
        public void run() {
            // For example, foldState 2 with three follow-ups starts collapsed with the expand
            // label. foldState 3, or no follow-ups, hides the toggle and leaves the list visible
            // if it exists.
            if (hasFollowUps && (holder.foldState == 1
                    || holder.foldState == 2
                    || holder.foldState == 4)) {
                // A one-element array lets the click listener flip shared state. Each run creates
                // a new one, so reposting the updater starts collapsed again.
                final boolean[] expanded = {false};
                holder.foldLayout.setVisibility(View.VISIBLE);
                holder.foldText.setText(holder.activity.getResources().getString(R.string.nl03_string_zhankai));
                if (hasFollowUps) {
                    holder.followUpContainer.setVisibility(View.GONE);
                }
                holder.foldIcon.setImageResource(R.drawable.answer_zhank);
                // The listener is replaced on every run, so only the newest expanded flag is in
                // use.
                holder.foldLayout.setOnClickListener(new FoldToggleListener(this, expanded));
            } else {
                holder.foldLayout.setVisibility(View.GONE);
                holder.foldIcon.setImageResource(R.drawable.answer_sq);
                if (hasFollowUps) {
                    holder.followUpContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Label, icon and list visibility are set from the state before the flip, and the flag is
         * inverted last.
         */
        static class FoldToggleListener implements View.OnClickListener {
            final FoldStateUpdater updater;
            final boolean[] expanded;

            FoldToggleListener(FoldStateUpdater updater, boolean[] expanded) {
                this.updater = updater;
                this.expanded = expanded;
            }

            @Override
            public void onClick(View v) {
                // First tap: the flag is false, so the list appears with the collapse label and
                // the flag becomes true. The next tap hides the list again.
                if (expanded[0]) {
                    updater.holder.foldText.setText(updater.holder.activity.getResources().getString(R.string.nl03_string_zhankai));
                    updater.holder.foldIcon.setImageResource(R.drawable.answer_zhank);
                    if (updater.hasFollowUps) {
                        updater.holder.followUpContainer.setVisibility(View.GONE);
                    }
                } else {
                    updater.holder.foldText.setText(updater.holder.activity.getResources().getString(R.string.nl03_string_shouqi));
                    updater.holder.foldIcon.setImageResource(R.drawable.answer_sq);
                    if (updater.hasFollowUps) {
                        updater.holder.followUpContainer.setVisibility(View.VISIBLE);
                    }
                }
                expanded[0] = !expanded[0];
            }
        }
    }

    /**
     * Holds thread-level data: the tip text, whether the ask is the viewer's, the button type,
     * reservation fields and ids for the history screen. It may be null.
     */
    public void setRspInfo(RspListBean rspInfo) {
        this.rspInfo = rspInfo;
    }

    /**
     * bind treats the last element as the entry the action button works on.
     */
    public void setFollowUps(List<RspListBean.AskAnswerRspListBean> followUps) {
        this.followUps = followUps;
    }

    public void setReserveInfo(String reserveAnswerId, String reserveName, String reservePhone) {
        this.reserveAnswerId = reserveAnswerId;
        this.reserveName = reserveName;
        this.reservePhone = reservePhone;
    }

    @Override
    public void bind(RspListBean.AskAnswerRspListBean bean) {
        // A null bean changes nothing, so the view keeps whatever it showed before.
        if (null != bean) {
            // LinkMovementMethod makes links in the rendered HTML tappable. It is set before the
            // text arrives.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            showRichText(activity, contentView, bean.getContent());

            List<ImgRspListBean> imgRspList = bean.getImgRspList();
            showImages(activity, imgContainer, imgRspList);

            // The tip is shown only when isHistoryLimit is 1 and the tip text is non-empty. The
            // not-limited case hides it.
            boolean isHistoryLimit = rspInfo != null && rspInfo.getIsHistoryLimit() == 1;
            if (isHistoryLimit) {
                if (!TextUtils.isEmpty(rspInfo.getTipText())) {
                    followUpTip.setText(rspInfo.getTipText());
                    followUpTip.setVisibility(View.VISIBLE);
                }
            } else {
                followUpTip.setVisibility(View.GONE);
            }

            boolean isMyAsk = rspInfo != null && rspInfo.isMyAsk();
            // An empty list is treated the same as null.
            boolean hasFollowUps = followUps != null && followUps.size() > 0;
            if (hasFollowUps) {
                renderFollowUps();
            } else {
                followUpContainer.setVisibility(View.GONE);
            }

            // Posting defers the fold setup to a later turn of the UI message queue, after the
            // follow-up rows have been added.
            contentView.post(new FoldStateUpdater(this, hasFollowUps));

            // A null rspInfo gives 0, which hides the button. Type 2 sets the reply label and type
            // 3 the modify label. Any other non-zero type shows the button with its current text,
            // and a click does nothing.
            int btnType = rspInfo != null ? rspInfo.getBtnType() : 0;
            // For example, the viewer's own ask with canReply 1 and btnType 3 shows the button. A
            // false isMyAsk, canReply 0 or btnType 0 is each enough on its own to hide it.
            if (!isMyAsk || canReply != 1 || btnType == 0) {
                modifyButton.setVisibility(View.GONE);
            } else {
                modifyButton.setVisibility(View.VISIBLE);
                if (btnType == 2) {
                    modifyButton.setText(activity.getResources().getString(R.string.answer_reply));
                } else if (btnType == 3) {
                    modifyButton.setText(activity.getResources().getString(R.string.nq_string_modifychaseask));
                }
                modifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps for which DateUtils.isRapidRepeat returns true are ignored.
                        if (!DateUtils.isRapidRepeat()) {
                            // The newest follow-up, the last list element, is the target. With
                            // none it is null, and the id and content below fall back to empty
                            // strings and the image list to null.
                            final RspListBean.AskAnswerRspListBean zhuiWenBean = hasFollowUps
                                    ? followUps.get(followUps.size() - 1)
                                    : null;
                            if (btnType == 2) {
                                if (isHistoryLimit) {
                                    // String concatenation turns the id into text.
                                    String answerId = zhuiWenBean != null ? ("" + zhuiWenBean.getId()) : "";
                                    String reserveName = rspInfo != null ? rspInfo.getTelReserveName() : "";
                                    String reservePhone = rspInfo != null ? rspInfo.getTelReservePhone() : "";
                                    boolean isTelReserve = rspInfo != null && rspInfo.getIsTelReserve() == 1;
                                    int dataType = rspInfo != null ? rspInfo.getDataType() : 0;
                                    // Under the history limit, a dialog collects the reservation
                                    // details and its result is sent to the server directly.
                                    // Without the limit, the history screen opens instead.
                                    ChaseAskDialog.showChaseAskLimitDialog(activity, reserveType, reserveName, reservePhone, isTelReserve, new ActionResultListener() {
                                        @Override
                                        public void onResult(int chaseAskNum, String chaseAskName, String chaseAskTel) {
                                            // The dialog hands back the name first and the phone
                                            // second, as sendReply takes them.
                                            sendReply(answerId, chaseAskName, chaseAskTel, dataType);
                                        }
                                    });
                                } else {
                                    // Mode 1 is passed here and mode 2 in the modify branch below.
                                    // Both use the thread's id, data type and complaint status.
                                    HistoryAnwerActivity.launch(activity, rspInfo.getId(), rspInfo.getAskOrAnswerId(),
                                            1, rspInfo.getDataType(), rspInfo.getComplaintStatus());
                                }
                            } else if (btnType == 3) {
                                String rspId = zhuiWenBean != null ? ("" + zhuiWenBean.getId()) : "";
                                String content = zhuiWenBean != null ? zhuiWenBean.getContent() : "";
                                List<ImgRspListBean> imgRspList = zhuiWenBean != null ? zhuiWenBean.getImgRspList() : null;
                                // Passes the newest follow-up's id, content and images along with
                                // mode 2.
                                HistoryAnwerActivity.launchWithContent(activity, rspInfo.getId(), rspId, content, imgRspList,
                                        2, rspInfo.getDataType(), rspInfo.getComplaintStatus());
                            }
                        }
                    }
                });
            }
            applyThemeColors();
        }
    }

    /**
     * The answer id, data type and the name and phone from the dialog vary per call. Every other
     * argument is fixed. The callback shows a toast for success or failure and dismisses the
     * loading dialog.
     */
    private void sendReply(String answerId, String reserveName, String reservePhone, int dataType) {
        AnswerQuestionRequest request = new AnswerQuestionRequest();
        request.modifyAnswer(activity, activity, 1, 1, answerId,
                "", dataType, null, 0, 1, reserveName, reservePhone, new OperationCallback() {
            @Override
            public void onFinish(int code) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onStart(int code) {
                // A new dialog is built for each request, and only the latest one is reachable
                // from the field.
                loadingDialog = new LoadingDialog(activity, activity.getString(R.string.load2), false);
            }

            @Override
            public void operationWin(int code, Message msg) {
                // Success needs both a non-null payload and arg2 equal to the success code. A
                // success code with a null payload gets the failure toast, whose text comes from
                // extractMessage.
                if (msg.obj != null && msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    ToastUtils.showIconToast(activity, activity.getString(R.string.ask_post_success), R.drawable.community_icon_ok);
                    notifyRefresh();
                } else {
                    ToastUtils.showIconToast(activity, extractMessage(msg), R.drawable.icon_warning);
                }
            }

            @Override
            public void serviceExceptionError(int code, Message msg) {
                // The loading dialog is dismissed on this path as well as in onFinish.
                ToastUtils.showIconToast(activity, extractMessage(msg), R.drawable.icon_warning);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * A JSONObject payload yields its "message" field. For example, {"message":"x"} gives "x", and
     * a missing field gives an empty string. A String payload is returned as is. Null or any other
     * payload gives an empty string, so the toast has no text.
     */
    private String extractMessage(Message msg) {
        if (msg.obj != null) {
            if (msg.obj instanceof JSONObject) {
                return ((JSONObject) msg.obj).optString("message");
            }
            if (msg.obj instanceof String) {
                return msg.obj.toString();
            }
        }
        return "";
    }

    /**
     * Only the type is set, so subscribers that check for type 11 receive it with no other data.
     */
    private void notifyRefresh() {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setType(11);
        EventBus.getDefault().post(eventMessage);
    }
}
