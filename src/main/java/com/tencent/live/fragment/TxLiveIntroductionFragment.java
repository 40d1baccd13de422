/*
 * Shows the introduction tab of a live room: cover image, title, teacher name, a status label, a
 * watcher count and a web page with the detailed description, all read from the arguments Bundle
 * that newInstance builds. onCreateView inflates the layout and, when arguments exist, arms
 * isFirstLoad and calls lazyLoad. While the fragment is visible, lazyLoad fills the views once
 * and, when an SDK app id is set, registers IM listeners and joins the chat group named by roomId.
 * The group listener keeps memberCount updated and turns custom REST payloads for this group into
 * playback calls on the hosting TXLivePlayActivity. The host updates the label through
 * setLiveStatusRef and must call exitPage to unregister the listeners.
 */
package com.tencent.live.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synono.library.glide.ImageGlideModule;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.CommonStateFragment;
import com.solnevik.union.utils.CompatResources;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.live.TXLivePlayActivity;
import com.tencent.live.service.TxLiveLogin;
import webjs.JsBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 简介页面Fragment
 */
public class TxLiveIntroductionFragment extends CommonStateFragment {
    private View parentView;
    /**
     * Read by setTxLiveStatus, where only 1 and 0 change the label; any other value, including
     * this default of 2, shows the not-started text.
     */
    private int liveStatusRef = 2;// 0已结束,1:直播中,2:未开始

    /**
     * Filled from the "roomId" argument in initViewData and null until then; it is both the group
     * that is joined and the filter applied to incoming custom data.
     */
    private String chatGroupId;
    /**
     * Set from the group's member count after a successful lookup, and raised by one on each
     * onMemberEnter call.
     */
    private int memberCount;

    private String detailDesclUrl;
    /**
     * Lets lazyLoad run its body at most once; onCreateView sets it to true only when arguments
     * are present.
     */
    private boolean isFirstLoad = false;

    /**
     * Both listeners are kept in fields so exitPage can remove the same instances it registered.
     */
    private V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener;
    private V2TIMGroupListener v2TIMGroupListener;

    /**
     * The keys written here are the ones initViewData reads back, and roomId doubles as the chat
     * group id.
     */
    public static TxLiveIntroductionFragment newInstance(String roomId, String teacherPic, String title, String teacherName, String detailDesclUrl, String startDate, String endDate) {
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("teacherPic", teacherPic);
        args.putString("title", title);
        args.putString("teacherName", teacherName);
        args.putString("detailDesclUrl", detailDesclUrl);
        args.putString("startDate", startDate);
        args.putString("endDate", endDate);
        TxLiveIntroductionFragment fragment = new TxLiveIntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers a message listener and a group listener with the IM SDK, then looks up the group
     * and joins it; the join callbacks decide how the watcher count is first filled. Relies on
     * chatGroupId having been set by initViewData beforehand.
     */
    private void initGroupListner() {
        v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) { }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) { }

            @Override
            public void onRecvMessageModified(V2TIMMessage msg) { }

            @Override
            public void onRecvMessageRevoked(String msg) { }

        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
        v2TIMGroupListener = new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                // Adds one per callback, not memberList.size(), and the label is redrawn straight
                // away.
                memberCount++;
                setWatchCount();
            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                super.onMemberLeave(groupID, member);
            }

            @Override
            public void onMemberInvited(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberInvited(groupID, opUser, memberList);
            }

            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberKicked(groupID, opUser, memberList);
            }

            @Override
            public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> v2TIMMemberChangeInfoList) {
                super.onMemberInfoChanged(groupID, v2TIMMemberChangeInfoList);
            }

            @Override
            public void onGroupCreated(String groupID) {
                super.onGroupCreated(groupID);
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupID, opUser);
            }

            @Override
            public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupRecycled(groupID, opUser);
            }

            @Override
            public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
                super.onGroupInfoChanged(groupID, changeInfos);
            }

            @Override
            public void onReceiveJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
                super.onReceiveJoinApplication(groupID, member, opReason);
            }

            @Override
            public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
                super.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason);
            }

            @Override
            public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onGrantAdministrator(groupID, opUser, memberList);
            }

            @Override
            public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onRevokeAdministrator(groupID, opUser, memberList);
            }

            @Override
            public void onQuitFromGroup(String groupID) {
                super.onQuitFromGroup(groupID);
            }

            @Override
            public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
                super.onGroupAttributeChanged(groupID, groupAttributeMap);
            }

            @Override
            public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                super.onReceiveRESTCustomData(groupID, customData);
                // Only payloads for this fragment's own group are handled; any other group id, or
                // a null or empty payload, is ignored.
                if (!TextUtils.isEmpty(groupID) && customData != null) {
                    if (groupID.equals(chatGroupId)) {
                        // The bytes are decoded with the platform default charset.
                        String msg = new String(customData);
                        if (!TextUtils.isEmpty(msg)) {
                            // The checks are substring tests in an else-if chain, so the first
                            // match wins: a payload holding both "event:200" and "event:300" only
                            // triggers shouldInitTRTCOrPlayCdnNow.
                            if (msg.contains("event:200")) {
                                // If the fragment is detached or hosted by another activity, the
                                // event is dropped.
                                if (getActivity() != null && getActivity() instanceof TXLivePlayActivity) {
                                    ((TXLivePlayActivity) (getActivity())).shouldInitTRTCOrPlayCdnNow();
                                }
                            } else if (msg.contains("event:300")) {
                                if (getActivity() != null && getActivity() instanceof TXLivePlayActivity) {
                                    ((TXLivePlayActivity) (getActivity())).playLiveToEnd();
                                }
                            } else if (msg.contains("event:220")) {
                                if (getActivity() != null && getActivity() instanceof TXLivePlayActivity) {
                                    ((TXLivePlayActivity) (getActivity())).onPauseLiveVideo();
                                }
                            } else if (msg.contains("event:221")) {
                                if (getActivity() != null && getActivity() instanceof TXLivePlayActivity) {
                                    ((TXLivePlayActivity) (getActivity())).onResumeLiveVideo();
                                }
                            }
                        }
                    }
                }
            }
        };
        V2TIMManager.getInstance().addGroupListener(v2TIMGroupListener);
        List<String> groupIdList = new ArrayList<>();
        groupIdList.add(chatGroupId);
        V2TIMManager.getGroupManager().getGroupsInfo(groupIdList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
            }

            @Override
            public void onError(int code, String s) {
            }
        });
        // Joins with an empty message. On success the real member count is fetched. Error code
        // 10013 takes the same path as success, and any other error just draws the current
        // memberCount, which shows "-" while it is still 0.
        V2TIMManager.getInstance().joinGroup(chatGroupId, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                setTxLiveWatchCount();
            }

            @Override
            public void onError(int code, String s) {
                String errorMsg = "i = " + code + " s = " + s;
                if (code == 10013) {
                    setTxLiveWatchCount();
                } else {
                    setWatchCount();
                }
            }
        });
    }


    private void initViewData() {
        // All three must be present; otherwise no view is filled and chatGroupId stays null, so a
        // later initGroupListner would use a null group id.
        if (null != parentView && null != getArguments() && null != getActivity()) {
            Bundle bundle = getArguments();
            chatGroupId = bundle.getString("roomId");
            // 直播封面
            ImageView cover_iv = (ImageView) parentView.findViewById(R.id.live_cover_iv);
            ImageGlideModule.showImageBitmap(bundle.getString("teacherPic"), cover_iv, 9470085,
                    R.drawable.imformation_moren_advertisement);
            // 直播标题
            TextView title_tv = (TextView) parentView.findViewById(R.id.title_tv);
            // With a missing or empty title, the layout's default text stays.
            if (!TextUtils.isEmpty(bundle.getString("title"))) {
                title_tv.setText(bundle.getString("title"));
            }
            // Uses liveStatusRef as it is at this moment: 2 unless setLiveStatusRef ran earlier.
            setTxLiveStatus();
            ((TextView) parentView.findViewById(R.id.tvteachername)).setText(getActivity().getString(R.string.txlive_live_teachername, bundle.getString("teacherName")));
            detailDesclUrl = bundle.getString("detailDesclUrl");
            // With no URL the WebView is never loaded.
            if (!TextUtils.isEmpty(detailDesclUrl)) {
                setDetailDescription();
            }
        }
    }

    private void setDetailDescription() {
        if (null != parentView && null != getActivity()) {
            WebView webview = parentView.findViewById(R.id.webview);
            // The JsBridge is added under the name "android" before the page loads, so scripts on
            // that page can reach it. Loading itself goes through the controller inherited from
            // CommonStateFragment.
            webview.addJavascriptInterface(new JsBridge(getActivity()), "android");
            super.controller.loadWebPage(webview, getActivity(), detailDesclUrl);
        }
    }

    private void setTxLiveStatus() {
        if (null != parentView && null != getActivity()) {
            // Starts from the not-started text, icon and grey, then overrides them for 1 and 0;
            // for example, a liveStatusRef of 5 keeps the not-started look.
            String livestatus = getActivity().getString(R.string.txlive_livestatus_notstart);
            Drawable drawable = CompatResources.getDrawableCompat(getActivity(), R.drawable.txlive_icon_status);
            int status_color = CompatResources.getColorCompat(getActivity(), R.color.color_666666);
            if (liveStatusRef == 1) {
                livestatus = getActivity().getString(R.string.txlive_livestatus_living);
                drawable = CompatResources.getDrawableCompat(getActivity(), R.drawable.txlive_icon_living);
                status_color = CompatResources.getColorCompat(getActivity(), com.synono.library.R.color.C4);
            } else if (liveStatusRef == 0) {
                livestatus = getActivity().getString(R.string.txlive_livestatus_liveend);
                drawable = CompatResources.getDrawableCompat(getActivity(), R.drawable.txlive_icon_endlive);
                status_color = CompatResources.getColorCompat(getActivity(), R.color.color_666666);
            }
            TextView tvlivestatus = (TextView) parentView.findViewById(R.id.tvlivestatus);
            tvlivestatus.setText(livestatus);
            tvlivestatus.setTextColor(status_color);
            if (null != drawable) {
                // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size
                // is applied first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvlivestatus.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    private void setTxLiveWatchCount() {
        // Without an SDK app id nothing is fetched and the label keeps its current value.
        if (null != parentView && TxLiveLogin.getSdkAppId() > 0) {
            List<String> groupIdList = new ArrayList<>();
            groupIdList.add(chatGroupId);
            V2TIMManager.getGroupManager().getGroupsInfo(groupIdList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                    // Only one id was requested, so only the first result is used. The activity
                    // check stops a detached fragment from being updated.
                    if (getActivity() != null && v2TIMGroupInfoResults != null && v2TIMGroupInfoResults.size() > 0) {
                        V2TIMGroupInfoResult v2TIMGroupInfoResult = v2TIMGroupInfoResults.get(0);
                        if (null != v2TIMGroupInfoResult) {
                            V2TIMGroupInfo groupInfo = v2TIMGroupInfoResult.getGroupInfo();
                            if (null != groupInfo) {
                                memberCount = groupInfo.getMemberCount();
                                setWatchCount();
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String s) {
                    // On failure it still redraws the label with whatever memberCount holds.
                    setWatchCount();
                }
            });
        }
    }

    private void setWatchCount() {
        if (null != parentView && null != getActivity()) {
            // A count of 0 is shown as "-" and 12 as "12", then placed into the formatted string
            // resource.
            String count = memberCount == 0 ? "-" : (memberCount + "");
            ((TextView) parentView.findViewById(R.id.tvwatchcount)).setText(getActivity().getString(R.string.txlive_live_watchlivecount, count));
        }
    }

    /**
     * Must be called by the host before the fragment goes away; onDestroy does not remove these
     * listeners, and nothing else here does.
     */
    public void exitPage() {
        if (null != v2TIMAdvancedMsgListener) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        }
        if (null != v2TIMGroupListener) {
            V2TIMManager.getInstance().removeGroupListener(v2TIMGroupListener);
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from the base class. The flag is cleared before the work is done, so
        // repeated calls do nothing.
        if (isVisible && isFirstLoad) {
            isFirstLoad = false;
            initViewData();
            // The group join and the listeners need a positive SDK app id; without one, only the
            // static views are filled.
            if (TxLiveLogin.getSdkAppId() > 0) {
                initGroupListner();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with no parent, so its root layout params are not resolved
        // against the container.
        parentView = inflater.inflate(R.layout.txlive_introduction_fragment, null);
        // Without arguments isFirstLoad stays false, so lazyLoad never fills the view.
        if (null == getArguments()) {
            return parentView;
        }
        isFirstLoad = true;
        lazyLoad();
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The host's hook for status changes. Before the view exists only the field changes, since
     * setTxLiveStatus returns when parentView is null; initViewData later draws the stored value.
     */
    public void setLiveStatusRef(int liveStatusRef) {
        this.liveStatusRef = liveStatusRef;
        setTxLiveStatus();
    }
}
