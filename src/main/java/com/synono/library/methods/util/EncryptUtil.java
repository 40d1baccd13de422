package com.synono.library.methods.util;

import com.solnevik.union.utils.CommonUtils;

/**
 * Digest helper; the MD5 itself is CommonUtils.md5 (lowercase hex).
 */
public class EncryptUtil {

    /**
     * Gives the same result as CommonUtils.md5 for the same text.
     */
    public String getMD5(String str) {
        return CommonUtils.md5(str);
    }
}
