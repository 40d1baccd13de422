// Stand-in for the Tencent interactive whiteboard SDK (not served; a WebView-based renderer): keeps
// the board's state and the sync data it is given, draws nothing, and reports init (or an error
// for bad parameters) through the callbacks the app adds.
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TEduBoardController {
    /** The stand-in's error for a missing app id, user id, signature or room. */
    private static final int ERR_INIT_PARAMS = 1;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<String> syncData = new ArrayList<>();
    private String boardRatio = "16:9";
    private View renderView;

    public TEduBoardController(Context context) {
        this.context = context;
    }

    /**
     * The ratio is kept but never applied here, unlike the SDK, which lays the board out to it.
     */
    public void setBoardRatio(String ratio) {
        boardRatio = ratio;
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(TEduBoardCallback callback) {
        callbacks.remove(callback);
    }

    public void init(TEduBoardAuthParam authParam, int roomId, final TEduBoardInitParam initParam) {
        if (authParam.sdkAppId <= 0 || TextUtils.isEmpty(authParam.userId) || TextUtils.isEmpty(authParam.userSig) || roomId <= 0) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (TEduBoardCallback callback : callbacks) {
                        callback.onTEBError(ERR_INIT_PARAMS, "invalid auth parameters or room");
                    }
                }
            });
            return;
        }
        // The SDK initialises the board with its server; this stub only checks the parameters,
        // then reports init and history sync done on the next main-loop pass.
        main.post(new Runnable() {
            @Override
            public void run() {
                renderView = new FrameLayout(context);
                TEduBoardColor c = initParam == null ? null : initParam.globalBackgroundColor;
                if (c != null) {
                    renderView.setBackgroundColor(Color.argb(c.a, c.r, c.g, c.b));
                }
                for (TEduBoardCallback callback : callbacks) {
                    callback.onTEBInit();
                }
                for (TEduBoardCallback callback : callbacks) {
                    callback.onTEBHistroyDataSyncCompleted();
                }
            }
        });
    }

    /** Keeps the sync data another board sent; the stand-in draws none of it. */
    public void addSyncData(String data) {
        syncData.add(data);
    }

    public void uninit() {
        main.removeCallbacksAndMessages(null);
        renderView = null;
        syncData.clear();
    }

    public View getBoardRenderView() {
        return renderView;
    }

    public static class TEduBoardColor {
        public int r;
        public int g;
        public int b;
        public int a;

        public TEduBoardColor(int r, int g, int b, int a) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
        }
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
        public boolean drawEnable;
        public boolean timSync;
        public TEduBoardColor globalBackgroundColor;
        public int boardContentFitMode;
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public static class ElementItem {
    }

    public interface TEduBoardCallback {
        void onTEBAddBoard(List<String> boardIds, String fileId);

        void onTEBAddElement(String elementId, int elementType, String data);

        void onTEBAddImageElement(String elementId);

        void onTEBAddImagesFile(String fileId);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBAudioStatusChanged(String userId, int audioStatus, float curTime, float duration);

        void onTEBBackgroundH5StatusChanged(String statusData, String fileId, int backgroundStatus);

        void onTEBClassGroupStatusChanged(boolean openClassReport, String className, int classTime, String classBeginTime);

        void onTEBCursorPositionChanged(Point cursorPosition);

        void onTEBDeleteBoard(List<String> boardIds, String fileId);

        void onTEBDeleteElement(List<String> elementIds);

        void onTEBDeleteFile(String fileId);

        void onTEBError(int errCode, String reason);

        void onTEBFileTranscodeProgress(String fileId, String url, String error, TEduBoardTranscodeFileResult result);

        void onTEBFileUploadProgress(String fileId, int uploadedSize, int totalSize, int currentSpeed, float completedPercent);

        void onTEBFileUploadStatus(String fileId, int status, int errCode, String errMsg);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBGotoStep(int curStep, int totalStep);

        void onTEBH5FileStatusChanged(String fileId, int statusCode);

        void onTEBH5PPTStatusChanged(int pptStatus, String fileId, String contextData);

        void onTEBHistroyDataSyncCompleted();

        void onTEBImageElementStatusChanged(int action, String elementId, String from, String to);

        void onTEBImageStatusChanged(String fileId, String imageUrl, int imageStatus);

        void onTEBInit();

        void onTEBMathGraphEvent(int event, String elementId, String data, String error);

        void onTEBOfflineWarning(int warningCode);

        void onTEBRectSelected();

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBRefresh();

        void onTEBScrollChanged(String fileId, int step, double scrollTop, double scrollLeft, double scale);

        void onTEBSelectElement(List<ElementItem> elementList);

        void onTEBSetBackgroundImage(String backgroundUrl);

        void onTEBSnapshot(String fileId, int step, String url);

        void onTEBSwitchFile(String fileId);

        void onTEBSyncData(String data);

        void onTEBTextElementStatusChange(String elementId, String from, String to, int fontSize, int fontColor);

        void onTEBTextElementWarning(String elementId, String warningData);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBVideoStatusChanged(String fileId, int videoStatus, float curTime, float duration);

        void onTEBWarning(int warningCode, String warningMsg);

        void onTEBZoomDragStatus(String fileId, int dragStatus, int curWidth, int curHeight);
    }
}
