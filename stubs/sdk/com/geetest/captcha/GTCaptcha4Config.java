// Stand-in for the GeeTest CAPTCHA v4 SDK (a captcha service, not served): the client's settings.
package com.geetest.captcha;

import java.util.Map;

public class GTCaptcha4Config {
    Map<String, Object> params;
    boolean debug;
    String language;
    int timeOut;
    boolean canceledOnTouchOutside;

    public static class Builder {
        private final GTCaptcha4Config config = new GTCaptcha4Config();

        public Builder setParams(Map<String, Object> params) {
            config.params = params;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setLanguage(String language) {
            config.language = language;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            config.timeOut = timeOut;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            config.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public GTCaptcha4Config build() {
            return config;
        }
    }
}
