// Stand-in for the Polyv video SDK's download failure reason.
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {

    public enum ErrorType {
        DOWNLOAD_DIR_IS_NULL(1001),
        DOWNLOAD_SERVER_NOT_SET(1002),
        VIDEO_NOT_FOUND(1003),
        NETWORK_ERROR(1004),
        WRITE_FILE_ERROR(1005);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final ErrorType type;
    private final Throwable cause;

    public PolyvDownloaderErrorReason(ErrorType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public ErrorType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
