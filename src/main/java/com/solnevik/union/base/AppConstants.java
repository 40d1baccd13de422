/*
 * Holds shared values for the app with no behaviour of its own: numeric codes, view-type, state
 * and mode numbers, storage directory and file extension names, two action strings, a default user
 * name and a byte table. A nested class groups message-type numbers. Other classes read these
 * fields directly; PrefsManager, for example, appends UNION_VIDEO_DIR to the SD card path when no
 * video path is stored.
 */
package com.solnevik.union.base;

/**
 * Each CODE_n field holds the number n. The CODE, VIEW_TYPE, STATE and MODE groups overlap in
 * value (VIEW_TYPE_1, STATE_1 and MODE_1 are all 1), so a bare number cannot show which group it
 * came from.
 */
public class AppConstants {

    /**
     * A static final primitive or String set from a literal is a compile-time constant, so the
     * compiler copies its value into every class that reads it. After changing one, those classes
     * must be recompiled to see the new value.
     */
    public static final int CODE_10036 = 10036;
    /**
     * VIEW_TYPE_0 to VIEW_TYPE_13 run from 0 to 13 in steps of one and are interleaved with
     * CODE_10036 to CODE_10049; fourteen values in all.
     */
    public static final int VIEW_TYPE_0 = 0;
    public static final int CODE_10037 = 10037;
    public static final int VIEW_TYPE_1 = 1;
    public static final int CODE_10038 = 10038;
    public static final int VIEW_TYPE_2 = 2;
    public static final int CODE_10039 = 10039;
    public static final int VIEW_TYPE_3 = 3;
    public static final int CODE_10040 = 10040;
    public static final int VIEW_TYPE_4 = 4;
    public static final int CODE_10041 = 10041;
    public static final int VIEW_TYPE_5 = 5;
    public static final int CODE_10042 = 10042;
    public static final int VIEW_TYPE_6 = 6;
    public static final int CODE_10043 = 10043;
    public static final int VIEW_TYPE_7 = 7;
    public static final int CODE_10044 = 10044;
    public static final int VIEW_TYPE_8 = 8;
    public static final int CODE_10045 = 10045;
    public static final int VIEW_TYPE_9 = 9;
    public static final int CODE_10046 = 10046;
    public static final int VIEW_TYPE_10 = 10;
    public static final int CODE_10047 = 10047;
    public static final int VIEW_TYPE_11 = 11;
    public static final int CODE_10048 = 10048;
    public static final int VIEW_TYPE_12 = 12;
    public static final int CODE_10049 = 10049;
    public static final int VIEW_TYPE_13 = 13;

    // 用户默认信息
    public static final String DEFAULT_USER_NAME = "网校网友";

    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1007 = 1007;
    public static final int CODE_1008 = 1008;
    public static final int CODE_1009 = 1009;
    public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    /**
     * CHAR_CODES is neither final nor a constant expression, so unlike the fields above it is not
     * inlined. Every reader shares this one eight-element array, and a write to any element is
     * seen everywhere.
     */
    public static byte[] CHAR_CODES = new byte[]
            {
                    (byte) 0x12,
                    (byte) 0x13,
                    (byte) 0x14,
                    (byte) 0x15,
                    (byte) 0x16,
                    (byte) 0x1a,
                    (byte) 0x5b,
                    (byte) 0x7c
            };
    public static final int CODE_1010 = 1010;

    public static final int CODE_10011 = 10011;
    public static final int DEFAULT_PAGE_SIZE = 120;
    public static final int CODE_10012 = 10012;
    /**
     * The *_DIR values are bare names with no path separator, so callers must join them onto a
     * parent path; PrefsManager.getVideoRoad concatenates UNION_VIDEO_DIR straight after the SD
     * card path.
     */
    public static final String SMALL_PLATFORM_DIR = "smallPlatform";
    public static final int CODE_10013 = 10013;
    /**
     * The *_EXTENSION values carry no leading dot, so a file name needs one added: name + "." +
     * VIDEO_EXTENSION gives name.mp4.
     */
    public static final String VIDEO_EXTENSION = "mp4";
    public static final int CODE_10014 = 10014;
    public static final String ANSWER_PIC_DIR = "answePic";
    public static final int CODE_10015 = 10015;
    public static final String COURSE_DIR = "course";
    public static final int CODE_10016 = 10016;
    public static final String ANSWER_PHOTO_DIR = "answerPhoto";
    public static final int CODE_10017 = 10017;
    public static final String COMMON_IMAGE_DIR = "commonImage";

    public static final int CODE_10018 = 10018;
    public static final String IMAGE_DIR = "image";
    public static final int CODE_10019 = 10019;
    public static final String APK_EXTENSION = "apk";
    public static final int CODE_10020 = 10020;
    public static final String SKIN_CACHE_DIR = "skinCache";
    public static final int CODE_10021 = 10021;
    public static final String EXAM_LOG_DIR = "examLog";
    public static final int CODE_10022 = 10022;
    public static final String UNION_VIDEO_DIR = "UNION_VIDEO_ROAD";
    public static final int CODE_10023 = 10023;
    public static final String LIVE_HANDOUT_DOWN_DIR = "liveHandoutDown";
    public static final int CODE_10024 = 10024;
    /**
     * The two action strings share one prefix and differ only in the last segment, finish or
     * error.
     */
    public static final String ACTION_HANDOUT_FINISH = "com.synono.down.handout.finish";
    public static final int CODE_10025 = 10025;
    public static final String ACTION_HANDOUT_ERROR = "com.synono.down.handout.error";
    /**
     * The STATE_ fields are declared out of order and take only the values 0, 1, 2, 4 and 5.
     */
    public static final int STATE_4 = 4;
    public static final int CODE_10026 = 10026;
    public static final int STATE_5 = 5;
    public static final int CODE_10027 = 10027;

    public static final int STATE_0 = 0;
    public static final int CODE_10028 = 10028;

    public static final int STATE_1 = 1;
    public static final int CODE_10029 = 10029;

    public static final int STATE_2 = 2;
    public static final int CODE_10030 = 10030;

    /**
     * MODE_0 to MODE_3 are the consecutive values 0 to 3.
     */
    public static final int MODE_0 = 0;
    public static final int CODE_10031 = 10031;

    public static final int MODE_1 = 1;
    public static final int CODE_10032 = 10032;

    public static final int MODE_2 = 2;
    public static final int CODE_10033 = 10033;

    public static final int MODE_3 = 3;
    public static final int CODE_10034 = 10034;

    public static final String EXAM_IMAGE_DIR = "examImage";
    public static final int CODE_10035 = 10035;

    public static final String TXLIVE_IMAGE_DIR = "txliveimg";

    /**
     * 消息 标签
     */
    public static final class MessageTypes {
        /**
         * Message type numbers are sparse (4, 5, 8, 9, 18, 19, 20, 48, 49, 54, 55), so they cannot
         * serve as array indexes without a lookup. Each name again spells its own value.
         */
        public static final int MESSAGE_TYPE_4 = 4;

        public static final int MESSAGE_TYPE_5 = 5;

        public static final int MESSAGE_TYPE_8 = 8;

        public static final int MESSAGE_TYPE_9 = 9;

        public static final int MESSAGE_TYPE_18 = 18;

        public static final int MESSAGE_TYPE_19 = 19;

        public static final int MESSAGE_TYPE_20 = 20;

        public static final int MESSAGE_TYPE_48 = 48;

        public static final int MESSAGE_TYPE_49 = 49;

        public static final int MESSAGE_TYPE_54 = 54;

        public static final int MESSAGE_TYPE_55 = 55;

        /**
         * Unlike the other members of this class, this is a String name rather than a type number.
         */
        public static final String MESSAGE_KEY = "Message";

    }
}
