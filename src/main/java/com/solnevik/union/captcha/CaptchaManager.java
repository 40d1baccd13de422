package com.solnevik.union.captcha;

import android.content.Context;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.solnevik.union.utils.FileUtils;

import java.util.HashMap;

/**
 * Wraps a single GeeTest captcha client; verify builds it on first use, and release destroys it
 * and clears the field.
 */
public class CaptchaManager {
    private GTCaptcha4Client client;
    /**
     * Decrypted through FileUtils.decryptString at init time, so this field holds only the encoded
     * form.
     */
    private String encodedKey = "/Jr4yPbqZ4Y/ZdNQykWqSlPFmOOvw/ra1GFpsTIQ5v7G6DuBvICIKQ==";

    public void initCaptcha(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hideSuccess", true);
        String captchaKey = FileUtils.decryptString(encodedKey);
        GTCaptcha4Config config = new GTCaptcha4Config.Builder()
                .setParams(params)
                .setDebug(false)
                .setLanguage("zh")
                .setTimeOut(10000)
                .setCanceledOnTouchOutside(true)
                .build();
        // The client exists only after this line succeeds; a failure here leaves client null, so
        // the next verify tries init again.
        client = GTCaptcha4Client.getClient(context).init(captchaKey, config);
    }

    public void verify(Context context, GTCaptcha4Client.OnSuccessListener onSuccessListener,
            GTCaptcha4Client.OnFailureListener onFailureListener) {
        try {
            // When client is null the call initialises it first and then shows the challenge.
            if (client == null) {
                // First call prepares the client
                initCaptcha(context);
            }
            // A null context skips the challenge quietly, and neither listener fires.
            if (context != null) {
                client.addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener).verifyWithCaptcha();
            }
        } catch (Exception e) {
            // Any exception from init or verify ends here, so callers get no failure callback for
            // it.
            e.printStackTrace();
        }
    }

    public void release() {
        if (client != null) {
            // The field is cleared after destroy, so a later verify builds a new client.
            client.destroy();
            client = null;
        }
    }
}
