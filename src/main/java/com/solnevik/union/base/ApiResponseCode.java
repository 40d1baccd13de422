package com.solnevik.union.base;

/**
 * 接口应答码
 */
public enum ApiResponseCode {

    RESPONSESUCCESS(10006), // 调用成功
    HADBUILDUPGRADEORDER(10008), // 已有创建升级订单请求
    NODATA(10009), // 没有数据
    LOGINOUTTIME(10001), // 登录会话过期
    SERVEREXCEPTION(10007), // 服务器异常
    NOMOREQUES(20001), // 没有更多题了
    JAVARESPONSESUCCESS(200), // Java应答码：响应成功
    JAVARESPONSESYSTEMERROR(500), // Java应答码：系统错误
    JAVARESPONSELOGINOUT(401), // Java应答码：登录会话过期
    JAVARESPONSENOPERMISSION(403), // Java应答码：无权限
    JAVARESPONSENORESOURCE(404), // Java应答码：找不到资源
    JAVARESPONSEPARAMERROR(601), // Java应答码：参数错误
    JAVARESPONSEBUSINESSFAULT(999), // Java应答码：业务异常
    JAVARESPONSEPWDCOUNT(233000), // 密码或者用户名错误次数
    JAVABINDTELOTHER(233001);//手机绑定其他账号

    /**
     * Raw numeric code compared against server responses; the Java-style codes (200, 401...) and
     * the older codes (10006...) are distinct ranges and must not be merged.
     */
    public int TYPEVALUE;

    ApiResponseCode(int TYPEVALUE) {
        this.TYPEVALUE = TYPEVALUE;
    }
}
