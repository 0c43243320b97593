/*
 * Defines the error codes used in responses, each constant pairing a five-digit code string with a
 * message. The leading digit groups them: 0 for success, 1 for client-side login, token, register,
 * key and rate-limit failures, 2 for service failures, 3 for parameter and business checks, 4 for
 * HTTP request errors. Within a group the following digits pick a family and then a cause, so
 * 10600 is the frozen-key family and 10601 to 10603 are its causes.
 */
package com.vallavia.ps.common.response;

public enum ErrorCode {
    OK("00000", "成功"),

    /**
     * 客户端异常
     */
    AUTH_ERROR("10000", "用户端出错"),
    AUTH_LOGIN_ERROR("10100", "登录失败"),
    AUTH_LOGIN_USER_FREEZED("10101", "用户被冻结"),
    AUTH_LOGIN_USER_NOTEXIST("10102", "用户不存在"),
    AUTH_LOGIN_PW_INVALID("10103", "密码错误"),

    AUTH_TOKEN_ERROR("10200", "用户TOKEN无效"),
    /**
     * AUTH_TOKEN_ERROR and this constant share both code 10200 and message, so a code string alone
     * cannot be mapped back to a single constant.
     */
    AUTH_TOKEN_INVALIDE("10200", "用户TOKEN无效"),
    AUTH_TOKEN_INVALIDE_EXPIRE("10201", "TOKEN过期"),
    AUTH_TOKEN_INVALIDE_FORMAT("10202", "TOKEN格式不正确无法解析"),
    AUTH_TOKEN_INVALIDE_ENCRYPTED("10203", "TOKEN加密方式不正确无法解析"),

    AUTH_REGISTER_ERROR("10300", "注册失败"),
    AUTH_REGISTER_USER("10301", "用户名已存在"),
    AUTH_REGISTER_PW("10302", "密码格式不符合要求"),

    AUTH_KEY_INVALID("10400", "KEY无效"),
    AUTH_KEY_INVALID_NOTEXIST("10401", "KEY不存在"),
    AUTH_KEY_INVALID_EXPIRED("10402", "KEY过期"),

    AUTH_KEY_PERMISSION_INVALID("10500", "KEY无对应访问权限"),
    AUTH_KEY_PERMISSION_INVALID_IP("10501", "KEY无对应IP访问权限"),
    AUTH_KEY_PERMISSION_INVALID_API("10502", "KEY无对应服务访问权限"),

    AUTH_KEY_FREEZED("10600", "KEY已冻结"),
    AUTH_KEY_FREEZED_SYS("10601", "系统人为冻结KEY"),
    AUTH_KEY_FREEZED_QPS("10602", "KEY因QPS超标被冻结"),
    AUTH_KEY_FREEZED_REQUEST("10603", "KEY因最大访问量超标被冻结"),



    AUTH_API_LIMIT("10700", "接口访问被限制了"),
    AUTH_API_LIMIT_FLOW("10701", "接口访问被限流了"),
    AUTH_API_LIMIT_PARAMFLOW("10702", "热点参数限流了"),
    AUTH_API_LIMIT_DEGRADE("10703", "服务被降级了"),
    AUTH_API_LIMIT_SYS("10704", "触发系统保护规则了"),
    AUTH_API_LIMIT_AUTHORITY("10705", "授权规则不通过"),



    /**
     * 服务端异常
     */
    SERVICE_ERROR("20000", "执行出错"),
    SERVICE_TIMEOUT("20100", "执行超时"),
    SERVICE_EXCPTION("20200", "执行异常"),

    /**
     * 参数异常
     */
    PARAM_ERROR("30100", "参数不符合要求"),

    /**
     * 业务异常
     */
    BUSINESS_ERROR("30200", "业务规则校验不通过"),

    /**
     * HTTP请求错误
     */
    HTTP_ERROR("40000", "http请求错误"),
    HTTP_BAD_REQUEST("40400", "请求错误"),
    HTTP_NO_PERMISSION("40401", "无请求权限"),
    HTTP_NOTFOUND("40404", "地址不存在"),
    HTTP_METHOD_NOT_ALLOWED("40405", "请求方式不允许"),;

    private String msg;
    private String code;

    /**
     * The constructor takes the code first and the message second, the reverse of the field order
     * above.
     */
    ErrorCode(String code,String msg) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Each enum constant is a single shared instance, so this setter, like setCode, changes the
     * value that every later caller sees for this constant.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
