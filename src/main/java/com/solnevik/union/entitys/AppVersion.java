/*
 * Holds one app version record parsed by Gson from a JSON string. It keeps separate Android and
 * iOS fields for version text, update flag, forced-update flag and status. getAppVersion maps each
 * JSON key to the field with exactly the same name, so the snake_case and camelCase field names
 * below are the expected key spellings. Every other method reads or writes a single field.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class AppVersion implements Serializable{

    private int id;
    /**
     * 团队的Id
     */
    private String union_id;
    /**
     * App 的名字
     */
    private String appname;
    /**
     * App 的android 版本
     */
    private String android_package_version;
    /**
     * android 是否升级
     */
    private int android_update;
    /**
     * android 是否强制升级
     */
    private int android_force_update;
    /**
     * android 是否上线
     */
    private int android_status;
    /**
     * App 的ios 版本
     */
    private String ios_package_version;
    /**
     * ios 是否升级
     */
    private int ios_update;
    /**
     * ios 是否强制升级
     */
    private int ios_force_update;
    /**
     * ios 是否上线
     */
    private int ios_status;
    /**
     * 是否关闭
     */
    private int packing_stop;
    /**
     * These audit values are kept as plain strings, and no date parsing happens here, so any
     * timestamp format in the JSON passes through unchanged.
     */
    private String create_time;
    private String create_by;
    private String update_time;
    /**
     * Typed as Object, so Gson stores whatever JSON value arrives: a string stays a String, a
     * number becomes a Double, an object becomes a map, and JSON null leaves it null. Callers must
     * check the runtime type before casting.
     */
    private Object update_by;
    private String android_online;
    private String ios_online;
    /**
     * Unlike its neighbours, this name is camelCase, so the JSON key must be spelled
     * androidAppDownLoad with that exact capitalisation for Gson to fill it.
     */
    private String androidAppDownLoad;

    /**
     * Returns null for null or empty input and throws Gson's JsonSyntaxException on malformed
     * JSON. Keys with no matching field are ignored, and missing keys leave the Java defaults of 0
     * or null. A new default Gson is built on each call.
     */
    public static AppVersion getAppVersion(String json) {
        return new Gson().fromJson(json, AppVersion.class);
    }

    public String getAndroidAppDownLoad() {
        return androidAppDownLoad;
    }

    /**
     * Returns the raw int. A key absent from the JSON leaves it at 0, so a missing flag looks the
     * same as an explicit 0.
     */
    public int getAndroid_force_update() {
        return android_force_update;
    }

    public String getAndroid_online() {
        return android_online;
    }

    public String getAndroid_package_version() {
        return android_package_version;
    }

    public int getAndroid_status() {
        return android_status;
    }

    public int getAndroid_update() {
        return android_update;
    }

    public String getAppname() {
        return appname;
    }

    public String getCreate_by() {
        return create_by;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public int getIos_force_update() {
        return ios_force_update;
    }

    public String getIos_online() {
        return ios_online;
    }

    public String getIos_package_version() {
        return ios_package_version;
    }

    public int getIos_status() {
        return ios_status;
    }

    public int getIos_update() {
        return ios_update;
    }

    public int getPacking_stop() {
        return packing_stop;
    }

    public String getUnion_id() {
        return union_id;
    }

    public Object getUpdate_by() {
        return update_by;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setAndroidAppDownLoad(String androidAppDownLoad) {
        this.androidAppDownLoad = androidAppDownLoad;
    }

    public void setAndroid_force_update(int android_force_update) {
        this.android_force_update = android_force_update;
    }

    public void setAndroid_online(String android_online) {
        this.android_online = android_online;
    }

    public void setAndroid_package_version(String android_package_version) {
        this.android_package_version = android_package_version;
    }

    public void setAndroid_status(int android_status) {
        this.android_status = android_status;
    }

    public void setAndroid_update(int android_update) {
        this.android_update = android_update;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIos_force_update(int ios_force_update) {
        this.ios_force_update = ios_force_update;
    }

    public void setIos_online(String ios_online) {
        this.ios_online = ios_online;
    }

    public void setIos_package_version(String ios_package_version) {
        this.ios_package_version = ios_package_version;
    }

    public void setIos_status(int ios_status) {
        this.ios_status = ios_status;
    }

    public void setIos_update(int ios_update) {
        this.ios_update = ios_update;
    }

    public void setPacking_stop(int packing_stop) {
        this.packing_stop = packing_stop;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public void setUpdate_by(Object update_by) {
        this.update_by = update_by;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Declared after the accessors but still an ordinary instance field, so Gson fills it from an
     * upgradeVersion key like the rest. It stays 0 when that key is absent.
     */
    private int upgradeVersion;

    public int getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(int upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }
}
