/*
 * Shows one chat group's messages in a list and lets the user send text or emoji messages to it.
 * onCreateView inflates the layout, wires the input and emoji panel in initView, then reads the
 * arguments and joins the group through joinGroup. Only a successful join, or error code 10013,
 * reaches initListener, which shows the content and registers an advanced message listener.
 * Incoming messages are filtered by group id and text prefix, turned into TxLiveMessageEntity
 * rows, skipped if their id is already present, and appended to loadedMessageInfoList, which the
 * adapter renders. The listener stays registered until exitGroup or removeAdvancedMsgListener
 * removes it.
 */
package com.tencent.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synono.library.methods.util.MethodsUtil;
import com.synono.library.view.xListView.XListView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.CommonStateFragment;
import com.solnevik.union.adapter.CommonAdapter;
import com.solnevik.union.adapter.holder.CommonViewHolder;
import com.solnevik.union.utils.AppSystemUtils;
import com.solnevik.union.utils.CompatResources;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.live.TXLivePlayActivity;
import com.tencent.live.adapter.TxLiveCustomerFaceAdapter;
import com.tencent.live.bean.TxLiveMessageBean;
import com.tencent.live.bean.TxLiveMessageEntity;
import com.tencent.live.holder.TxLiveChatMessageHolder;
import com.tencent.live.util.TxLiveChatMessageParser;

import java.util.ArrayList;
import java.util.List;

/***
 * 聊天室和互动消息列表
 */
public class TxLiveInteractChatFragment extends CommonStateFragment implements View.OnClickListener {

    /**
     * Renders loadedMessageInfoList; initView turns off its pull-to-refresh and pull-to-load, so
     * the list only grows through notifyAdapter.
     */
    private XListView xlvmessagelist;
    /**
     * Text input; the IME send action calls postMsg, and a touch on it closes the emoji panel.
     */
    private EditText input_et;

    // 存储已加载的消息信息的列表
    private List<TxLiveMessageEntity> loadedMessageInfoList = new ArrayList<>(); // 用于存储已加载的消息信息

    /**
     * Emoji/keyboard toggle. Its tag records the current mode: "1" after showEmotionLayout and "0"
     * after showSoftInput. With no tag yet, showInputOrFaceList decides from isSoftShowing.
     */
    private ImageView toggle_emoji_iv;
    /**
     * Emoji panel container, hidden again by a touch on the input, by showSoftInput and by a
     * configuration change.
     */
    private ViewGroup emoji_ly;
    /**
     * Root view from onCreateView, passed to the state views (showUploadView, showSucceedView,
     * comFailView) and searched for the bottom input bar.
     */
    private View parentView;
    /**
     * Read from the "userId" argument in initJoinTxLive. When it is empty, joinGroup hides the
     * bottom bar and never joins, and postMsg shows the cannot-send toast.
     */
    private String userId; // 聊天室分组当前用户ID,为空时不能发送消息

    /**
     * Set in initView. notifyAdapter may replace it with the adapter unwrapped from a
     * HeaderViewListAdapter, which is the same object when XListView has wrapped it.
     */
    private CommonAdapter adapter;
    /**
     * Created in initListener after a successful join, and removed by exitGroup or
     * removeAdvancedMsgListener.
     */
    private V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener;
    /**
     * Assigned only when joinGroup runs with a non-empty userId; onSendMsg sends nothing while it
     * is null.
     */
    private V2TIMManager v2TIMManager;
    /**
     * Group id taken from the "roomId" argument; it is used for joining, for filtering incoming
     * messages, for sending and for quitting.
     */
    private String chatGroupId;
    private String viewerId;// 当前用户的id，用于判断聊天室消息是否是@自己的消息

    /**
     * Set true on join success or error 10013, and false on any other join error. exitGroup skips
     * quitGroup while it is false.
     */
    private boolean isAddGroupSuc; // 是否加入群聊成功
    /**
     * Kept so that a second editNickDialog call dismisses the previous dialog before building a
     * new one.
     */
    private Dialog dialog;

    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Adds an image row: the message must be non-null, have an id not already in the list, and
     * carry a non-empty image list. Otherwise nothing changes and the adapter is not notified.
     */
    private void addImageMessageInfo(V2TIMMessage v2TIMMessage, List<V2TIMImageElem.V2TIMImage> imageList) {
        if (v2TIMMessage != null && !checkExist(v2TIMMessage.getMsgID())) {
            if (v2TIMMessage != null && imageList != null && imageList.size() > 0) {
                TxLiveMessageEntity entity = new TxLiveMessageEntity();
                entity.setImageList(imageList);
                // 1 marks image rows; addMessageInfo sets 0 for text rows.
                entity.setElemType(1);
                // For images, the extra text is the cloudCustomData that already passed the prefix
                // check in the listener.
                entity.setExtra(v2TIMMessage.getCloudCustomData()); // 消息文本内容
                entity.setGroupId(v2TIMMessage.getGroupID());
                entity.setId(v2TIMMessage.getMsgID());
                entity.setFaceUrl(v2TIMMessage.getFaceUrl());
                entity.setNickName(v2TIMMessage.getNickName());
                entity.setUserId(v2TIMMessage.getUserID());
                entity.setSelf(v2TIMMessage.isSelf());
                // New rows go to the end, so the list runs from oldest to newest in arrival order.
                loadedMessageInfoList.add(entity);
                notifyAdapter();
            }
        }
    }

    /**
     * Adds a text row from either a received message or the echo of a successful send. The id
     * check stops the same message from appearing twice if it arrives through both paths.
     */
    private void addMessageInfo(TxLiveMessageBean entity) {
        if (entity == null) return;
        if (checkExist(entity.getId())) return; // 如果已存在消息，直接返回
        TxLiveMessageEntity txLiveMessageEntity = parseTxLiveMessageEntity(entity);
        txLiveMessageEntity.setElemType(0);
        txLiveMessageEntity.setAtMessage(entity.isAtMessage());
        loadedMessageInfoList.add(txLiveMessageEntity);
        notifyAdapter();
    }

    /**
     * Scans from the newest row backwards and stops at the first equal id. For ids [a, b, c],
     * checking "c" matches after one comparison. An empty list returns false.
     */
    private boolean checkExist(String id) {
        if (loadedMessageInfoList != null && loadedMessageInfoList.size() > 0) {
            for (int i = loadedMessageInfoList.size() - 1; i >= 0; i--) {
                TxLiveMessageEntity entity = loadedMessageInfoList.get(i);
                if (entity.getId().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Packs the three ids into arguments that initJoinTxLive reads back. The group id is stored
     * under the key "roomId", so both sides must keep that key.
     */
    public static TxLiveInteractChatFragment newInstance(String chatGroupId, String userId, String viewerId) {
        Bundle args = new Bundle();
        args.putString("roomId", chatGroupId);
        args.putString("userId", userId);
        args.putString("viewerId", viewerId);
        TxLiveInteractChatFragment fragment = new TxLiveInteractChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout params come from whatever container
        // later adds it.
        parentView = inflater.inflate(R.layout.txlive_chatroom_chat_portrait_fragment, null);
        Bundle bundle = getArguments();
        // Without arguments the bare layout is returned: no listeners are wired, no adapter is
        // set, and no join is attempted.
        if (bundle == null) {
            return parentView;
        }
        // initView runs first, so the adapter is attached before the asynchronous join can
        // register the listener that feeds rows to it.
        initView();
        initJoinTxLive();
        return parentView;
    }


    /**
     * The adapter holds loadedMessageInfoList itself, so adding to the list and calling
     * notifyDataSetChanged is enough to show a row. Returns null when the fragment has no
     * activity.
     */
    private CommonAdapter getCommonAdapter() {
        if (getActivity() != null) {
            return new CommonAdapter<TxLiveMessageEntity>(getActivity(), loadedMessageInfoList,
                    R.layout.txlive_message_adapter_item) {
                @Override
                public void convert(CommonViewHolder helper, TxLiveMessageEntity item) {
                    // A new holder is built for each bound row; its edit callback opens the
                    // nickname dialog on the current activity.
                    TxLiveChatMessageHolder txLiveChatMessageHolder = new TxLiveChatMessageHolder(TxLiveInteractChatFragment.this.getActivity(), helper, new TxLiveChatMessageHolder.EditNickCallBack() {
                        @Override
                        public void editCallBack() {
                            if (TxLiveInteractChatFragment.this.getActivity() != null) {
                                editNickDialog(TxLiveInteractChatFragment.this.getActivity());
                            }
                        }
                    });
                    txLiveChatMessageHolder.setChatMessageData(item);
                }
            };
        }
        return null;
    }

    // 初始化加入腾讯直播的用户id和频道id
    private void initJoinTxLive() {
        // Fills userId, chatGroupId and viewerId. Joining happens only while attached to an
        // activity.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userId");
            chatGroupId = bundle.getString("roomId");
            viewerId = bundle.getString("viewerId");
            if (getActivity() != null) {
                // The loading view stays up until the join callback replaces it with the success
                // view or a fail view.
                showUploadView(parentView);
                joinGroup();
            }
        }
    }

    /**
     * Runs after each successful join, including joins repeated through reload. It shows the
     * content, asks a hosting TXLivePlayActivity to start playback, and then starts receiving
     * messages.
     */
    private void initListener() {
        showSucceedView(parentView);
        if (getActivity() instanceof TXLivePlayActivity) {
            ((TXLivePlayActivity) getActivity()).shouldInitTRTCOrPlayCdn(); // 初始化trtc或cdn播放
        }
        v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {

            //收到新消息通知
            @Override
            public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
                // Messages from any other group, or any message while chatGroupId is empty, are
                // dropped.
                if (!TextUtils.isEmpty(chatGroupId) && chatGroupId.equals(v2TIMMessage.getGroupID())) {// 判断是否是相同的聊天室
                    if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {// 文本消息
                        TxLiveMessageBean messageBean = TxLiveChatMessageParser.parseMessage(v2TIMMessage);
                        // Text rows need a parsed bean with non-empty text. Text starting with
                        // "{event:" is skipped, and other text is shown only if it carries one of
                        // the two prefixes from isAddOfficialOrLmMessageToList.
                        if (messageBean != null && !TextUtils.isEmpty(messageBean.getExtra())) {// 消息体不能为空
                            if (messageBean.getExtra().startsWith("{event:")) {// 自定义消息
                                // 忽略当前消息
                            } else if (isAddOfficialOrLmMessageToList(messageBean.getExtra())) {
                                // 只显示带官方标识(setOwnerUserMsg:)、联盟标识(setUnionMemberMsg:)的消息
                                boolean isAtMessage = false; // 是否是@自己的消息
                                String cloudCustomData = v2TIMMessage.getCloudCustomData();
                                if (!TextUtils.isEmpty(cloudCustomData)) {// 自定义字段中是逗号分隔的被@用户id
                                    // Example: cloudCustomData "u1,u2" with viewerId "u2" splits
                                    // into ["u1", "u2"] and matches the second entry, so
                                    // isAtMessage becomes true. An empty viewerId never matches.
                                    String[] array = cloudCustomData.split(",");
                                    if (array != null && array.length > 0) {
                                        for (String str : array) {
                                            if (!TextUtils.isEmpty(viewerId) && viewerId.equals(str)) {
                                                isAtMessage = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                messageBean.setAtMessage(isAtMessage);
                                addMessageInfo(messageBean);
                            }
                        }
                    } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                        // 收到的图片消息
                        if (getActivity() != null && !TextUtils.isEmpty(v2TIMMessage.getCloudCustomData()) && isAddOfficialOrLmMessageToList(v2TIMMessage.getCloudCustomData())) {
                            // Image messages are filtered on their cloudCustomData instead, which
                            // must carry one of the two prefixes. getImageElem is read without a
                            // null check.
                            List<V2TIMImageElem.V2TIMImage> imageList = v2TIMMessage.getImageElem().getImageList();
                            if (imageList != null) {
                                addImageMessageInfo(v2TIMMessage, imageList);
                            }
                        }
                    } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                        // 收到的自定义消息(白板分享)
                        V2TIMCustomElem customElem = v2TIMMessage.getCustomElem();
                        if (customElem != null) {
                            // The extension bytes are decoded with the platform default charset
                            // and compared to "TXWhiteBoardExt". Matching messages send their data
                            // to the host activity's board sync and never reach the list.
                            byte[] description = customElem.getExtension();
                            if (description != null) {
                                if ("TXWhiteBoardExt".equals(new String(description))) {
                                    if (getActivity() instanceof TXLivePlayActivity) {
                                        ((TXLivePlayActivity) getActivity()).syncTEduBoardData(customElem.getData());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //收到 C2C 已读回执
            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {

            }

            //消息撤回的通知
            @Override
            public void onRecvMessageRevoked(String msgID) {

            }

            //	收到消息修改通知
            @Override
            public void onRecvMessageModified(V2TIMMessage v2TIMMessage) {

            }
        };
        // Registered on the global message manager, so it keeps receiving messages until it is
        // removed explicitly.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    // 初始化视图
    private void initView() {
        input_et = parentView.findViewById(R.id.input_et);
        input_et.addTextChangedListener(inputTextWatcher);
        // Consumes only IME_ACTION_SEND. Other actions return false, so the default editor
        // handling still runs.
        input_et.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                postMsg();
                return true;
            }
            return false;
        });
        // Returns false so the EditText still gets the touch for focus, cursor and keyboard; the
        // panel is only closed on ACTION_DOWN.
        input_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (emoji_ly != null && emoji_ly.getVisibility() == View.VISIBLE) {
                        hideEmojiFaceLayout();
                    }
                }
                return false;
            }
        });
        //表情切换按钮
        toggle_emoji_iv = parentView.findViewById(R.id.toggle_emoji_iv);
        // Handled by this fragment's onClick, which checks the view id.
        toggle_emoji_iv.setOnClickListener(this);
        emoji_ly = parentView.findViewById(R.id.emoji_ly);
        RecyclerView emoji_rv = parentView.findViewById(R.id.emoji_rv);

        if (getActivity() != null) {
            TxLiveCustomerFaceAdapter myGridAdapter = new TxLiveCustomerFaceAdapter(getActivity());
            // Emoji grid with 5 columns, scrolling vertically.
            emoji_rv.setLayoutManager(new GridLayoutManager(getActivity(), 5, RecyclerView.VERTICAL, false));

            // A tapped emoji is sent at once, with its path as the message content. This skips
            // input_et and postMsg's userId and empty-text checks, though onSendMsg still needs
            // v2TIMManager.
            myGridAdapter.setOnViewActionListener(new TxLiveCustomerFaceAdapter.OnViewActionListener() {
                @Override
                public void onEmojiViewClick(String path) {
                    onSendMsg(path);
                }
            });

            emoji_rv.setAdapter(myGridAdapter);
        }

        xlvmessagelist = (XListView) parentView.findViewById(R.id.xlvmessagelist);
        // Both pull gestures are off, so the list never asks for older history.
        xlvmessagelist.setPullLoadEnable(false);
        xlvmessagelist.setPullRefreshEnable(false);//禁止下啦和上拉加载事件
        adapter = getCommonAdapter();
        xlvmessagelist.setAdapter(adapter);
    }

    /**
     * Example: "setOwnerUserMsg:hi" and "setUnionMemberMsg:hi" pass; "hi" and the empty string do
     * not.
     */
    private boolean isAddOfficialOrLmMessageToList(String content) {
        if (!TextUtils.isEmpty(content) && (content.startsWith("setOwnerUserMsg:") || content.startsWith("setUnionMemberMsg:"))) {
            return true;
        }
        return false;
    }

    // 加入腾讯直播房间
    private void joinGroup() {
        // With a user id, the input bar is shown and the join starts with an empty request
        // message. Without one, the bar is hidden and the fragment stays in its loading state.
        if (!TextUtils.isEmpty(userId)) {
            if (parentView != null) {
                parentView.findViewById(R.id.bottom_parent_ly).setVisibility(View.VISIBLE);
            }
            v2TIMManager = V2TIMManager.getInstance();
            v2TIMManager.joinGroup(chatGroupId, "", new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    isAddGroupSuc = true; // 将是否加入成功的标识设置为true
                    initListener();
                }

                @Override
                public void onError(int code, String desc) {
                    if (getActivity() != null) {
                        // Handled exactly like onSuccess, as the inline note says.
                        if (code == 10013/*该错误按加入成功处理*/) {
                            isAddGroupSuc = true; // 将是否加入成功的标识设置为true
                            initListener();
                        } else {
                            if (getActivity() != null) {
                                isAddGroupSuc = false; // 将是否加入成功的标识设置为false
                                // The fail view depends on connectivity. With internet it shows
                                // the network-problem title, the cannot-send text and flag 3.
                                // Without internet it shows the no-network texts and flag 2. Both
                                // include code_desc, such as "6017_xyz".
                                if (new MethodsUtil().isHaveInternet(getActivity())) {
                                    comFailView(parentView, R.drawable.default_no_internet, getActivity().getResources().getString(R.string.common_string_networkproblem),
                                            getActivity().getResources().getString(R.string.txlive_chat_cannot_send),
                                            getActivity().getResources().getString(R.string.common_string_refresh), null, 1,
                                            code + "_" + desc, 3, 0, false);
                                } else {
                                    comFailView(parentView, R.drawable.default_no_internet, getActivity().getResources().getString(R.string.common_string_networkproblem1),
                                            getActivity().getResources().getString(R.string.common_string_network_tip),
                                            getActivity().getResources().getString(R.string.common_string_refresh), null, 1,
                                            code + "_" + desc, 2, 0, false);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            if (parentView != null) {
                parentView.findViewById(R.id.bottom_parent_ly).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void reload(int flag) {
        // Ignores flag and retries the whole join, which on success runs initListener again.
        joinGroup();
    }

    /**
     * Nothing is deferred; the join already starts in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Refreshes the list after a row is appended. It does nothing before initView has bound the
     * list view.
     */
    private void notifyAdapter() {
        if (xlvmessagelist != null) {
            // XListView may wrap the adapter with header and footer views; the wrapped
            // CommonAdapter is the one that owns the data.
            if (xlvmessagelist.getAdapter() instanceof HeaderViewListAdapter) {
                adapter = (CommonAdapter) ((HeaderViewListAdapter) xlvmessagelist.getAdapter()).getWrappedAdapter();
            }
            adapter.notifyDataSetChanged();
            // Moves the selection to the current last visible position, then lets XListView reset
            // its loading state.
            xlvmessagelist.setSelection(xlvmessagelist.getLastVisiblePosition());
            xlvmessagelist.onLoad();
        }
    }

    private boolean onSendMsg(final String msgcontent) {
        if (v2TIMManager != null) {
            // Example: "hi" is sent as "setUnionMemberMsg:hi", so receivers pass it through the
            // same prefix filter and show it.
            String textMessage = "setUnionMemberMsg:" + msgcontent;
            v2TIMManager.sendGroupTextMessage(textMessage, chatGroupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMSendCallback<V2TIMMessage>() {

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int code, String desc) {
                    // Only codes 20012 and 10017 show the one-button txlive_forbiddenspeakmsg
                    // dialog, whose button does nothing beyond closing it. Other send errors are
                    // silent.
                    if (getActivity() != null && (code == 20012 || code == 10017)) {
                        CommonDialog.showOneButtonDialog(activity,
                                getActivity().getString(R.string.warm_prompt_message),
                                getActivity().getString(R.string.txlive_forbiddenspeakmsg),
                                getActivity().getString(R.string.confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                    }
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    // The echoed message is parsed and added like a received one, so the id check
                    // prevents a duplicate row.
                    TxLiveMessageBean messageBean = TxLiveChatMessageParser.parseMessage(v2TIMMessage);
                    if (messageBean != null) {
                        addMessageInfo(messageBean);
                    }
                }
            });
        }
        // Returns true in every case; whether the send worked is known only through the callback
        // above.
        return true;
    }

    /**
     * Copies the fields shared by every row. addMessageInfo then sets the element type and the @
     * flag.
     */
    private TxLiveMessageEntity parseTxLiveMessageEntity(TxLiveMessageBean txLiveMessageBean) {
        TxLiveMessageEntity entity = new TxLiveMessageEntity();
        entity.setExtra(txLiveMessageBean.getExtra()); // 消息文本内容
        entity.setGroupId(txLiveMessageBean.getGroupId());
        entity.setId(txLiveMessageBean.getId());
        entity.setFaceUrl(txLiveMessageBean.getFaceUrl());
        entity.setNickName(txLiveMessageBean.getNickName());
        entity.setUserId(txLiveMessageBean.getUserId());
        entity.setSelf(txLiveMessageBean.isSelf());
        return entity;
    }

    /**
     * Checks run in order: attached activity, non-empty userId, then non-blank text. For input "
     * ", trim leaves length 0 and the empty-text toast is shown.
     */
    private void postMsg() {
        if (getActivity() != null) {
            if (TextUtils.isEmpty(userId)) {
                ToastUtils.showIconToast(getActivity(), getActivity().getString(R.string.txlive_chat_cannot_send), R.drawable.icon_warning);
                return;
            }
            String msgcontent = input_et.getText().toString();
            if (TextUtils.isEmpty(msgcontent) || msgcontent.trim().length() == 0) {
                ToastUtils.showIconToast(getActivity(), getActivity().getString(R.string.txlive_chat_toast_send_text_empty), R.drawable.icon_warning);
                return;
            }
            if (onSendMsg(msgcontent)) {
                // The field is cleared and the keyboard hidden as soon as the send is issued,
                // before its result is known.
                input_et.setText("");
                AppSystemUtils.hideKeyboard(getActivity(), input_et);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the panel and the keyboard when the configuration changes. The toggle's tag and
        // icon are left as they were.
        if (emoji_ly != null && emoji_ly.getVisibility() == View.VISIBLE) {
            emoji_ly.setVisibility(View.GONE);
        }
        hideKeyBoard();
    }

    public void hideKeyBoard() {
        if (input_et != null && getActivity() != null) {
            AppSystemUtils.hideKeyboard(getActivity(), input_et);
        }
    }

    //获取表情面板是否显示，GONE是未显示，VISIBLE是显示
    public int isEmojiFaceVisible() {
        // Returns View.VISIBLE, INVISIBLE or GONE, or -1 before initView has bound the panel.
        if (emoji_ly != null) {
            return emoji_ly.getVisibility();
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toggle_emoji_iv) {
            showInputOrFaceList();
        }
    }

    // 显示输入法或者表情
    private void showInputOrFaceList() {
        // Tag "0" (keyboard mode) switches to the emoji panel, and tag "1" switches back to the
        // keyboard. An untagged first press picks the panel if the keyboard is showing, otherwise
        // the keyboard.
        if (getActivity() != null) {
            String tags = "";
            if (toggle_emoji_iv.getTag() != null) {
                tags = toggle_emoji_iv.getTag().toString();
            }
            if ("0".equals(tags)) {
                showEmotionLayout();
            } else if ("1".equals(tags)) {
                showSoftInput();
            } else {
                if (isSoftShowing()) {//判断软键盘是否显示
                    showEmotionLayout();
                } else {
                    showSoftInput();
                }
            }
        }
    }

    public void hideEmojiFaceLayout() {
        if (emoji_ly != null) {
            emoji_ly.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the icon to the keyboard and sets tag "1", so the next press reopens the keyboard. The
     * keyboard is hidden before the panel is shown.
     */
    private void showEmotionLayout() {
        if (getActivity() != null) {
            toggle_emoji_iv.setImageDrawable(CompatResources.getDrawableCompat(getActivity(), R.drawable.txlive_icon_keyboard));
            toggle_emoji_iv.setTag("1");
            AppSystemUtils.hideKeyboard(getActivity(), input_et);
            emoji_ly.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reverse of showEmotionLayout: emoji icon, tag "0", the keyboard shown and the panel
     * hidden.
     */
    private void showSoftInput() {
        if (getActivity() != null) {
            toggle_emoji_iv.setImageDrawable(CompatResources.getDrawableCompat(getActivity(), R.drawable.txlive_icon_emoji));
            toggle_emoji_iv.setTag("0");
            AppSystemUtils.showKeyboard(getActivity(), input_et);
            emoji_ly.setVisibility(View.GONE);
        }
    }

    //判断当前软键盘是否显示
    public boolean isSoftShowing() {
        boolean showing = false;
        if (getActivity() != null) {
            //获取当屏幕内容的高度
            int screenHeight = getActivity().getWindow().getDecorView().getHeight();
            //获取View可见区域的bottom
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Treats the keyboard as shown when the visible frame ends above two thirds of the
            // decor height. For a height of 1920 the limit is 1920*2/3 = 1280, so a bottom of 1100
            // gives true and 1920 gives false.
            if (screenHeight * 2 / 3 > rect.bottom) {
                showing = true;
            } else {
                showing = false;
            }
            return showing;
        }
        return showing;
    }

    /**
     * Bottom dialog for changing the user's IM nickname. Confirm sets only the nickname through
     * setSelfInfo and toasts the result as "desc(code)" on error. An empty name shows a warning
     * toast instead. Any exception while building the dialog is printed and swallowed.
     */
    public void editNickDialog(Activity activity) {
        if (activity != null) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
                View view = LayoutInflater.from(activity).inflate(R.layout.edit_livenick_dialog, null);
                // Drawable alpha runs from 0 to 255, so 100 leaves the background about 39%
                // opaque.
                view.getBackground().setAlpha(100);
                dialog = new Dialog(activity, R.style.DialogStyleBottom);
                dialog.setContentView(view);
                // Touching outside does not close the dialog, but the back key still cancels it.
                dialog.setCanceledOnTouchOutside(false);//设置是否点外面取消Dialog
                dialog.setCancelable(true);//设置dialog可取消
                LinearLayout cancelLayout = view.findViewById(R.id.cancel);
                LinearLayout confirmLayout = view.findViewById(R.id.confirm);
                EditText input = view.findViewById(R.id.input);
                cancelLayout.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                confirmLayout.setOnClickListener(v -> {
                    // The dialog closes before validation, so an empty name also closes it and
                    // only a toast remains.
                    dialog.dismiss();
                    String nickname = input.getText().toString();
                    if (!TextUtils.isEmpty(nickname)) {
                        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                        v2TIMUserFullInfo.setNickname(nickname);
                        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                if (getActivity() != null) {
                                    ToastUtils.showIconToast(getActivity(), getActivity().getResources().getString(R.string.live_string_25), R.drawable.community_icon_ok);
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {
                                if (getActivity() != null) {
                                    ToastUtils.showIconToast(getActivity(), desc + "(" + code + ")", R.drawable.icon_warning);
                                }
                            }
                        });
                    } else {
                        ToastUtils.showIconToast(activity, activity.getResources().getString(R.string.live_string_24), R.drawable.icon_warning);
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops message delivery without leaving the group; isAddGroupSuc is left unchanged.
     */
    public void removeAdvancedMsgListener() {
        if (v2TIMAdvancedMsgListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        }
    }

    // 退出群聊
    public void exitGroup(V2TIMCallback callback) {
        // If there is no group id, the join never succeeded, or the user is not logged in, the
        // callback gets onSuccess at once. Nothing is quit, and the listener is not removed on
        // this path.
        if (TextUtils.isEmpty(chatGroupId) || !isAddGroupSuc || V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {// 未加入群聊直接返回
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // The listener is removed before quitGroup, so messages arriving during or after the quit
        // are no longer added.
        if (v2TIMAdvancedMsgListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        }
        // The quit result is passed straight to the caller's callback, which may be null.
        V2TIMManager.getInstance().quitGroup(chatGroupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
