/*
 * Plays a remote live stream as an audience member and shows a synced whiteboard beside it.
 * Callers run initTRTCCloud first, which creates the shared TRTCCloud, attaches
 * TRTCCloudImplListener and enters the room. When the listener hears that a remote user's video is
 * available, it lazily creates and initializes the whiteboard and, for ordinary user ids, binds
 * that user's big stream to the given video view. The board reports readiness through
 * BoardCallback.onTEBInit, which publishes its render view, and board data from outside is fed in
 * through syncTEduBoardData. Events are relayed to the TrtcPlayCallBack, and ondestory tears the
 * pieces down in an order that keeps the SDK handle until last.
 */
package com.tencent.live.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.live.entitys.TXLiveTokenBean;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.List;

public class TrtcPlayUtil {

    private Context mContext;
    private TEduBoardController mBoard;
    private BoardCallback mBoardCallback;
    private TXLiveTokenBean txLiveTokenBean;
    private TRTCCloud mTRTCCloud;
    /**
     * Id of the user whose big stream is bound to videoView; it is set in onUserVideoAvailable,
     * cleared to an empty string by stopRemoteView, and it gates startLiveVideo and stopLiveVideo.
     */
    private String videoRemoteUserId;

    /**
     * Stays null until onTEBInit runs, so getBoardview returns null before the board finishes
     * initializing.
     */
    private View boardview;

    private TXCloudVideoView videoView;

    /**
     * Numeric room id kept as text; it is parsed with Integer for both the TRTC room and the
     * board, so a non-numeric value throws NumberFormatException at those points.
     */
    private String roomId;
    private TrtcPlayCallBack trtcPlayCallBack;



    /**
     * Only stores its arguments; nothing connects until initTRTCCloud is called.
     */
    public TrtcPlayUtil(Context context, TXCloudVideoView txCloudVideoView, TXLiveTokenBean txLiveTokenBean, String roomId, TrtcPlayCallBack trtcPlayCallBack) {
        this.mContext = context;
        this.videoView = txCloudVideoView;
        this.trtcPlayCallBack = trtcPlayCallBack;
        this.txLiveTokenBean = txLiveTokenBean;
        this.roomId = roomId;

    }
    public View getBoardview() {
        return boardview;
    }

    public TEduBoardController getmBoard() {
        return mBoard;
    }

    /**
     * Null before initTRTCCloud and again after exitRoom.
     */
    public TRTCCloud getmTRTCCloud() {
        return mTRTCCloud;
    }

    /**
     * Runs on every available-video report, but the outer null check builds at most one board
     * until unitTEduBoard clears mBoard; without token data no board is made at all.
     */
    private void initTEduBoard(){
        if (mBoard == null){
            if (txLiveTokenBean != null && txLiveTokenBean.getData() != null){
                if (mBoard == null){
                    mBoard = new TEduBoardController(mContext);
                    // 白板比例固定为 16:9
                    mBoard.setBoardRatio("16:9");
                }
                if (mBoardCallback == null){
                    mBoardCallback = new BoardCallback();
                }

                // This callback is what later publishes boardview through onTEBInit.
                mBoard.addCallback(mBoardCallback);
                String userId = txLiveTokenBean.getData().getUserId();
                String userSig = txLiveTokenBean.getData().getUserSig();
                // With an empty room id, user id or signature the board object is kept but init is
                // skipped; because mBoard is then non-null, later calls return at once.
                if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSig)){
                    TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
                    // Drawing is off for this viewer; board content arrives through
                    // syncTEduBoardData.
                    initParam.drawEnable = false;
                    initParam.timSync = false;
                    initParam.globalBackgroundColor = new TEduBoardController.TEduBoardColor(0, 0, 0, 255);
                    // 白板内容适配模式
                    initParam.boardContentFitMode = 2;

                    // Empty sdkAppId text leaves 0; non-numeric text throws NumberFormatException.
                    // enterRoom follows the same rule.
                    int sdkAppId = 0;
                    if (!TextUtils.isEmpty(txLiveTokenBean.getData().getSdkAppId())){
                        sdkAppId = Integer.parseInt(txLiveTokenBean.getData().getSdkAppId());
                    }
                    TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(sdkAppId, userId, userSig);
                    // Completion is reported later through BoardCallback.onTEBInit.
                    mBoard.init(authParam, Integer.valueOf(roomId), initParam);
                }
            }

        }
    }


    /**
     * Must run before the other TRTC methods here, which check mTRTCCloud for null and do nothing
     * until it is set. The listener is attached before enterRoom so the room's events reach it.
     */
    public void initTRTCCloud(){

        TRTCCloud.setConsoleEnabled(false);
        mTRTCCloud = TRTCCloud.sharedInstance(mContext);
        mTRTCCloud.setListener(new TRTCCloudImplListener());


        enterRoom();
    }
    private void enterRoom(){
        if (txLiveTokenBean != null && txLiveTokenBean.getData() != null){
            int sdkAppId = 0;
            if (!TextUtils.isEmpty(txLiveTokenBean.getData().getSdkAppId())) {
                sdkAppId = Integer.parseInt(txLiveTokenBean.getData().getSdkAppId());
            }
            TRTCCloudDef.TRTCParams traParams = new TRTCCloudDef.TRTCParams();
            traParams.sdkAppId = sdkAppId;
            traParams.userId = txLiveTokenBean.getData().getUserId();
            // An empty roomId becomes room 0.
            traParams.roomId = !TextUtils.isEmpty(roomId) ? Integer.parseInt(roomId) : 0;
            traParams.userSig = txLiveTokenBean.getData().getUserSig();
            // Joins as audience in the live scene; without token data the room is never entered
            // even though mTRTCCloud is set.
            traParams.role = TRTCCloudDef.TRTCRoleAudience;
            mTRTCCloud.enterRoom(traParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        }


    }

    /**
     * Decodes the bytes with the platform default charset and hands the text to the board; data
     * that arrives before a board exists is dropped.
     */
    public void syncTEduBoardData(byte[] data){
        if (data != null){
            String sdata = new String(data);
            if (mBoard != null){
                mBoard.addSyncData(sdata);
            }
        }
    }

    /**
     * Order matters: stopRemoteView needs mTRTCCloud, which exitRoom nulls, so running exitRoom
     * first would skip the remote-view stop.
     */
    public void ondestory(){
        stopRemoteView();
        unitTEduBoard();
        exitRoom();
    }

    public void exitRoom(){
        if (mTRTCCloud != null){
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();

            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        // Nulling the field makes every TRTC method here a no-op until initTRTCCloud runs again;
        // destroySharedInstance runs even when no cloud was created.
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();

    }

    /**
     * Removes the callback before uninit and nulls mBoard, so a later initTEduBoard builds a new
     * board; boardview still refers to the old render view.
     */
    public void unitTEduBoard(){
        if (mBoard != null){
            if (mBoardCallback != null){
                mBoard.removeCallback(mBoardCallback);
            }
            mBoard.uninit();
            mBoard = null;
        }
    }

    public void stopRemoteView(){
        if (mTRTCCloud != null){
            mTRTCCloud.stopRemoteView(videoRemoteUserId);
        }
        // Clearing the id turns startLiveVideo and stopLiveVideo into no-ops until another user's
        // video arrives.
        videoRemoteUserId= "";
    }

    /**
     * Mutes both the audio and the big video stream of the bound user without unbinding the view;
     * startLiveVideo reverses both.
     */
    public void stopLiveVideo(){
        if (mTRTCCloud != null){
            if (!TextUtils.isEmpty(videoRemoteUserId)){
                mTRTCCloud.muteRemoteAudio(videoRemoteUserId, true);
                mTRTCCloud.muteRemoteVideoStream(videoRemoteUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
            }
        }
    }

    public void startLiveVideo(){
        if (mTRTCCloud != null){
            if (!TextUtils.isEmpty(videoRemoteUserId)){
                mTRTCCloud.muteRemoteAudio(videoRemoteUserId, false);
                mTRTCCloud.muteRemoteVideoStream(videoRemoteUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
            }
        }
    }


    /**
     * Only onTEBInit and onTEBError act; every other board event is ignored.
     */
    private class BoardCallback implements TEduBoardController.TEduBoardCallback{

        @Override
        public void onTEBAddBoard(List<String> boardIds, String fileId) {

        }

        @Override
        public void onTEBAddElement(String elementId, int elementType, String data) {

        }

        @Override
        public void onTEBAddImageElement(String elementId) {

        }

        @Override
        public void onTEBAddImagesFile(String fileId) {

        }

        @Override
        public void onTEBAddTranscodeFile(String fileId) {

        }

        @Override
        public void onTEBAudioStatusChanged(String userId, int audioStatus, float curTime, float duration) {

        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String statusData, String fileID, int backgroundStatus) {

        }

        @Override
        public void onTEBClassGroupStatusChanged(boolean openClassReport, String className, int classTime, String classBeginTime) {

        }

        @Override
        public void onTEBCursorPositionChanged(Point cursorPosition) {

        }

        @Override
        public void onTEBDeleteBoard(List<String> boardIds, String fileId) {

        }

        @Override
        public void onTEBDeleteElement(List<String> elementIds) {

        }

        @Override
        public void onTEBDeleteFile(String fileId) {

        }

        @Override
        public void onTEBError(int errCode, String reason) {
            // errCode and reason are not passed on; the listener only learns that an error
            // happened.
            if (trtcPlayCallBack != null){
                trtcPlayCallBack.onTEBError();
            }
        }

        @Override
        public void onTEBFileTranscodeProgress(String fileId, String url, String error, TEduBoardController.TEduBoardTranscodeFileResult result) {

        }

        @Override
        public void onTEBFileUploadProgress(String fileId, int uploadedSize, int totalSize, int currentSpeed, float completedPercent) {

        }

        @Override
        public void onTEBFileUploadStatus(String fileId, int status, int errCode, String errMsg) {

        }

        @Override
        public void onTEBGotoBoard(String boardId, String fileId) {

        }

        @Override
        public void onTEBGotoStep(int curStep, int totalStep) {

        }

        @Override
        public void onTEBH5FileStatusChanged(String fileId, int statusCode) {

        }

        @Override
        public void onTEBH5PPTStatusChanged(int pptStatus, String fileId, String contextData) {

        }

        @Override
        public void onTEBHistroyDataSyncCompleted() {

        }

        @Override
        public void onTEBImageElementStatusChanged(int action, String elementId, String from, String to) {

        }

        @Override
        public void onTEBImageStatusChanged(String fileID, String imageURL, int imageStatus) {

        }

        @Override
        public void onTEBInit() {
            if (mBoard != null){
                // The render view is fetched here because it exists only once init has completed.
                boardview = mBoard.getBoardRenderView();
                // Parses to black, the background shown behind the board view.
                int colorBg = Color.parseColor("#000000");
                boardview.setBackgroundColor(colorBg);

                if (trtcPlayCallBack != null){
                    trtcPlayCallBack.onTEBInit();
                }
            }


        }

        @Override
        public void onTEBMathGraphEvent(int event, String elemID, String data, String error) {

        }

        @Override
        public void onTEBOfflineWarning(int warningCode) {

        }

        @Override
        public void onTEBRectSelected() {

        }

        @Override
        public void onTEBRedoStatusChanged(boolean canRedo) {

        }

        @Override
        public void onTEBRefresh() {

        }

        @Override
        public void onTEBScrollChanged(String fileId, int step, double scrollTop, double scrollLeft, double scale) {

        }

        @Override
        public void onTEBSelectElement(List<TEduBoardController.ElementItem> elementList) {

        }

        @Override
        public void onTEBSetBackgroundImage(String backgroundURL) {

        }

        @Override
        public void onTEBSnapshot(String fileId, int step, String url) {

        }

        @Override
        public void onTEBSwitchFile(String fileId) {

        }

        @Override
        public void onTEBSyncData(String data) {

        }

        @Override
        public void onTEBTextElementStatusChange(String elementId, String from, String to, int fontSize, int fontColor) {

        }

        @Override
        public void onTEBTextElementWarning(String elementId, String warningData) {

        }

        @Override
        public void onTEBUndoStatusChanged(boolean canUndo) {

        }

        @Override
        public void onTEBVideoStatusChanged(String fileId, int videoStatus, float curTime, float duration) {

        }

        @Override
        public void onTEBWarning(int WarningCode, String warningMsg) {

        }

        @Override
        public void onTEBZoomDragStatus(String fileId, int dragStatus, int curWidth, int curHeight) {

        }
    }


    /**
     * Only onError and onUserVideoAvailable act; the other overrides are empty or delegate to the
     * superclass.
     */
    protected class TRTCCloudImplListener extends TRTCCloudListener {
        public TRTCCloudImplListener() {

        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo){
            if (trtcPlayCallBack != null){
                trtcPlayCallBack.onError(errCode,errMsg,extraInfo);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {

            // Any available user triggers board setup, including ids with the tiw_push_user
            // prefix, which are simply not bound to the video view. Example: users A then B report
            // available, so B replaces A in videoRemoteUserId and B's stream is started, while A's
            // view is not stopped here.
            if (available && !TextUtils.isEmpty(userId)){
                initTEduBoard();
                if (!userId.startsWith("tiw_push_user")){
                    videoRemoteUserId = userId;
                    if (mTRTCCloud != null){
                        mTRTCCloud.startRemoteView(videoRemoteUserId,TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoView);
                    }
                }
            }
            // Forwarded for every report, including available=false and empty ids, which this
            // method otherwise ignores.
            if (trtcPlayCallBack != null){
                trtcPlayCallBack.onUserVideoAvailable(userId,available);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {

        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {

        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();

        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();

        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
        }
    }


    public interface TrtcPlayCallBack{
        /**
         * isSuccess carries the listener's available flag unchanged.
         */
        void onUserVideoAvailable(String userId, boolean isSuccess);
        void onError(int errCode, String errMsg, Bundle extraInfo);
        void onTEBInit();
        void onTEBError();
    }

}
