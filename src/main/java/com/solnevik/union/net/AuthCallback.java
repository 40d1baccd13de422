/*
 * Adds request signing and response parsing to OkGo callbacks. When a request starts, onStart
 * builds a Basic Authorization header from an MD5 signature over a fixed key, a seconds timestamp
 * and a nonce, skips that header for base URLs SignUtil excludes, and always sets a User-Agent.
 * Parsing is handed to ResponseConverter using an explicit Type, a Class, or the subclass's
 * generic argument.
 */
package com.solnevik.union.net;

import android.os.Build;
import android.text.TextUtils;

import com.synono.library.methods.desandrsautil.Base64;
import com.synono.library.methods.util.EncryptUtil;
import com.synono.library.methods.util.MethodsUtil;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.manager.PrefsManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import okhttp3.Response;

public abstract class AuthCallback<T> extends AbsCallback<T> {
    private Type responseType;
    private Class<T> responseClass;

    public AuthCallback() {
    }

    public AuthCallback(Type type) {
        responseType = type;
    }

    public AuthCallback(Class<T> tClass) {
        responseClass = tClass;
    }

    /**
     * The three parts are sorted lexicographically before joining, so the digest does not depend
     * on the order they are passed in; the hex MD5 is lowercased.
     */
    private String md5Signature(String A, String B, String C) {
        String[] strArray = new String[]{A, B, C};
        Arrays.sort(strArray);
        String join = TextUtils.join("", strArray);
        EncryptUtil util = new EncryptUtil();
        String sign = util.getMD5(join);
        sign = sign.toLowerCase();
        return sign;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // Precedence is explicit Type, then Class, then the generic argument. The reflective path
        // needs a subclass that binds T, such as an anonymous new AuthCallback<Foo>(){}, or the
        // ParameterizedType cast fails; the result is cached in responseType so later calls skip
        // reflection.
        if (responseType == null) {
            if (responseClass != null) {
                ResponseConverter<T> converter = new ResponseConverter<>(responseClass);
                return converter.convertResponse(response);
            }
            // 通过对象的父类泛型位置得到泛型的真实类型
            // 如果多泛型 getActualTypeArguments()[1] 改为对应位置即可
            responseType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
        ResponseConverter<T> converter = new ResponseConverter<>(responseType);
        return converter.convertResponse(response);
    }

    private String buildAuthHeader() throws UnsupportedEncodingException {
        TimeZone cn = TimeZone.getTimeZone("Asia/Shanghai");
        // Sets the process-wide default time zone, which the SimpleDateFormat below then uses for
        // the nonce's date part.
        TimeZone.setDefault(cn);
        String timestamp = new Date().getTime() / 1000L + "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        int randomInt = (new Random()).nextInt(100000);
        // Avoids reusing the previous random part: if 42 comes up twice in a row, the second nonce
        // uses 1292.
        if (lastNonce == randomInt) {
            randomInt += 1250;
        }
        lastNonce = randomInt;
        String nonce = sdf.format(new Date()) + randomInt;
        String signature = md5Signature("YOUR_AUTH_APP_KEY", timestamp, nonce);
        // The header value is Base64 of "signature:timestamp:nonce:union" encoded as ISO-8859-1
        // bytes.
        byte[] bytes = (signature + ":" + timestamp + ":" + nonce + ":" + "union").getBytes("iso-8859-1");
        String value = com.synono.library.methods.desandrsautil.Base64.encode(bytes);
        return "Basic " + value;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        try {
            String authHeader = buildAuthHeader();
            if (!SignUtil.isExcludedUrl(request.getBaseUrl())) {
                request.headers("Authorization", authHeader);
            }
        } catch (Exception ignored) {
        }
        request.headers("User-Agent", String.format("Unionwx233/%s(%s;Android%s;%s)",
                PrefsManager.getInstance(CrashApplication.getInstance()).getVersionName(),
                Build.BRAND + Build.MODEL,
                Build.VERSION.RELEASE,
                new MethodsUtil().getNetworkType(CrashApplication.getInstance())));
    }

    /**
     * Static, so the repeat check in buildAuthHeader compares across all callback instances.
     */
    public static int lastNonce = 0;
}
