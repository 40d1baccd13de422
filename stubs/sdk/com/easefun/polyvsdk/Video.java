// Stand-in for the Polyv video SDK's video info type.
package com.easefun.polyvsdk;

public interface Video {

    /** Byte size of the video at the given bit rate, 0 when unknown. */
    long getFileSizeMatchVideoType(int bitRate);

    interface OnVideoLoaded {
        void onloaded(Video video);
    }

    enum HlsSpeedType {
        SPEED_1X("1x");

        private final String name;

        HlsSpeedType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static HlsSpeedType getHlsSpeedType(String name) {
            for (HlsSpeedType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return SPEED_1X;
        }
    }
}
