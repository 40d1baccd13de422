/*
 * Holds the result fields returned by a verification widget and builds the object from a JSON
 * string with Gson. Gson fills the snake_case fields by matching their names to the JSON keys, and
 * the camelCase accessors expose them.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 
 * @类名称 CaptchaBean
 * @类描述 极验 获取的数据bean
 */
public class CaptchaBean implements Serializable {
    private String gen_time;
    private String lot_number;
    private String pass_token;
    //验证码的id
    private String captcha_id;
    //极验验证生成的字符串  用于验证 这串字符串是服务器拿到以后去请求极验获得用户的信息
    private String captcha_output;

    /**
     * Gson throws on malformed JSON. Keys with no matching field are skipped, and fields with no
     * matching key stay null.
     */
    public static CaptchaBean getCaptchaBean(String json) {
        Gson gson = new Gson();
        CaptchaBean bean = gson.fromJson(json, CaptchaBean.class);
        return bean;
    }

    public String getGenTime() {
        return gen_time;
    }

    public void setGenTime(String gen_time) {
        this.gen_time = gen_time;
    }

    public String getLotNumber() {
        return lot_number;
    }

    public void setLotNumber(String lot_number) {
        this.lot_number = lot_number;
    }

    public String getPassToken() {
        return pass_token;
    }

    public void setPassToken(String pass_token) {
        this.pass_token = pass_token;
    }

    public String getCaptchaId() {
        return captcha_id;
    }


    public void setCaptchaId(String captcha_id) {
        this.captcha_id = captcha_id;
    }

    public String getCaptchaOutput() {
        return captcha_output;
    }

    public void setCaptchaOutput(String captcha_output) {
        this.captcha_output = captcha_output;
    }
}
