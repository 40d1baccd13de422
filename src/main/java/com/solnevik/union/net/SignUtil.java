/*
 * Builds request identifiers and MD5 request signatures. Each sign method hashes a fixed key plus
 * the caller's secret plus a serialized parameter payload, then uppercases the hex digest.
 * normalizeParams prepares string maps by dropping empty values and sorting keys. isExcludedUrl
 * tells AuthCallback which base URLs get no Authorization header.
 */
package com.solnevik.union.net;

import android.text.TextUtils;

import com.synono.library.methods.desandrsautil.Des;
import com.synono.library.methods.util.EncryptUtil;
import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.utils.GsonUtils;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class SignUtil {

    public static String createEncryptedId() {
        // Source text has the form "android_union_<millis>_<n1><n2>", where each part comes from
        // randomSuffix. It is DES-encrypted with a key made of the first 8 lowercase hex
        // characters of the MD5 of a fixed seed string.
        String src = "android_union_" + System.currentTimeMillis() + "_" + (randomSuffix() + "") + (randomSuffix() + "");
        EncryptUtil util = new EncryptUtil();
        String md5 = util.getMD5("YOUR_DES_KEY_SEED").substring(0, 8).toLowerCase();
        Des util2 = new Des();
        return util2.encryptToString(src, md5.getBytes());
    }

    /**
     * Same text as the encrypted id, left unencrypted.
     */
    public static String createTraceId() {
        return "android_union_" + System.currentTimeMillis() + "_" + (randomSuffix() + "") + (randomSuffix() + "");
    }

    private static int randomSuffix() {
        Random random = new Random();
        // nextInt(89999) gives 0..89998, so the result is 10000..99998: always five digits.
        return random.nextInt(89999) + 10000;
    }

    /**
     * Digest input is key + secret + JSON of the map. A null or empty map hashes only key +
     * secret. If an exception occurs, the unhashed concatenation is returned instead of a digest.
     */
    public static String signObjectParams(Map<String, Object> params, String signSecret) {
        String sign = "";
        sign = sign.concat("YOUR_SIGN_KEY" + signSecret);
        try {
            String paramsJson = "";
            if (params != null && params.size() > 0) {
                paramsJson = GsonUtils.toJson(params);
            }
            if (!TextUtils.isEmpty(paramsJson)) {
                sign = sign.concat(paramsJson);
            }
            EncryptUtil util = new EncryptUtil();
            sign = util.getMD5(sign);
            sign = sign.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Same scheme as signObjectParams, with the File map serialized to JSON.
     */
    public static String signFileParams(Map<String, File> params, String signSecret) {
        String sign = "";
        sign = sign.concat("YOUR_SIGN_KEY" + signSecret);
        try {
            String paramsJson = "";
            if (params != null && params.size() > 0) {
                paramsJson = GsonUtils.toJson(params);
            }
            if (!TextUtils.isEmpty(paramsJson)) {
                sign = sign.concat(paramsJson);
            }
            EncryptUtil util = new EncryptUtil();
            sign = util.getMD5(sign);
            sign = sign.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Same scheme as signObjectParams for a String map. JSON key order follows the map's iteration
     * order, so a sorted map from normalizeParams gives a stable digest.
     */
    public static String signStringParams(Map<String, String> params, String signSecret) {
        String sign = "";
        sign = sign.concat("YOUR_SIGN_KEY" + signSecret);
        try {
            String paramsJson = "";
            if (params != null && params.size() > 0) {
                paramsJson = GsonUtils.toJson(params);
            }
            if (!TextUtils.isEmpty(paramsJson)) {
                sign = sign.concat(paramsJson);
            }
            EncryptUtil util = new EncryptUtil();
            sign = util.getMD5(sign);
            sign = sign.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Appends entries as k=v joined by "&", in map iteration order, and skips entries with empty
     * values; for example {a=1, b=2} signs key + secret + "a=1&b=2". The separator depends on the
     * entry's position among all entries, including skipped ones.
     */
    public static String signQueryParams(Map<String, String> params, String signSecret) {
        String sign = "";
        sign = sign.concat("YOUR_SIGN_KEY" + signSecret);
        try {
            if (params != null && params.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                int i = 0;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String k = entry.getKey();
                    String v = entry.getValue();
                    if (!TextUtils.isEmpty(v)) {
                        stringBuffer.append(k).append("=").append(v);
                        if (i != params.size() - 1) {
                            stringBuffer.append("&");
                        }
                    }
                    i++;
                }
                sign = sign.concat(stringBuffer.toString());
            }
            EncryptUtil util = new EncryptUtil();
            sign = util.getMD5(sign);
            sign = sign.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static Map<String, String> sortParams(Map<String, String> params) {
        // The comparator is plain String.compareTo, so keys sort in natural ascending order, as a
        // TreeMap would without one.
        Map<String, String> tree = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
        tree.putAll(params);
        return tree;
    }

    /**
     * Returns a new HashMap without entries whose value is null or "", and an empty map for null
     * input. The caller's map is not modified.
     */
    public static Map<String, String> removeEmptyParams(Map<String, String> params) {
        Map<String, String> m = new HashMap<>();
        if (params != null && params.size() > 0) {
            for (String k : params.keySet()) {
                if (params.get(k) != null && !"".equals(params.get(k))) {
                    m.put(k, params.get(k));
                }
            }
        }
        return m;
    }

    /**
     * If either argument is empty, the input string is returned unhashed rather than signed.
     */
    public static String signString(String paramsStr, String signSecret) {
        if (!TextUtils.isEmpty(paramsStr) && !TextUtils.isEmpty(signSecret)) {
            String sign = "";
            sign = sign.concat("YOUR_SIGN_KEY" + signSecret);
            try {
                sign = sign.concat(paramsStr);
                EncryptUtil util = new EncryptUtil();
                sign = util.getMD5(sign);
                sign = sign.toUpperCase();
                return sign;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sign;
        } else {
            return paramsStr;
        }
    }

    /**
     * True when the URL is non-empty and contains any of the three API base URLs; AuthCallback
     * omits the Authorization header for those.
     */
    public static boolean isExcludedUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.contains(ApiUrls.getJapiBaseUrl())
                || url.contains(ApiUrls.getCjBaseUrl()) || url.contains(ApiUrls.getEntryUrl()));
    }

    /**
     * Filtering must come first, because sortParams' putAll would fail on a null map, while
     * removeEmptyParams returns an empty one. Example: {b=2, a="", c=1} becomes a sorted map {b=2,
     * c=1}.
     */
    public static Map<String, String> normalizeParams(Map<String, String> params) {
        params = removeEmptyParams(params);
        params = sortParams(params);
        return params;
    }
}
