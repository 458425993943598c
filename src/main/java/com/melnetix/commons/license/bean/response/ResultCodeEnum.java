/*
 * Numeric result codes grouped by hundreds: 2xx passes, some with a warning; 3xx request-parameter
 * errors; 4xx HTTP-style errors; 5xx validation or server failures. index and indexValue map a
 * number back to a constant by scanning values().
 */
package com.melnetix.commons.license.bean.response;

public enum ResultCodeEnum {
    // > 200  代表请求成功,但是包含提示信息
    SUCCESS(200),

    NEAR_EXPIRED(201),

    /** 校验通过，  告警：License 已过期或者小于缓冲天数, 缓冲天数内允许使用  */
    EXPIRED_LESSBUFDAY(202),

    INSTANCE_CLOSE_LIMIT(203),

    INSTANCE_OVER_THAN_LIMIT(204),

    // > 300 请求参数错误
    SIGN_ERROR(300),

    CLASS_NOT_FOUND(301),

    VALIDATE_PIPELINE_EMPTY(302),
    RPC_PARAMS_ERROR(303),

    PERMISSION_ERROR(304),

    LOGIN_ERROR(305),

    // > 400 HTTP请求错误
    TIME_OUT(400),

    LICENSE_NOT_ACTIVE(401),

    PARAM_ERROR(402),

    PERMISSION_DENIED(403),

    PAGE_NOT_FOUND(404),

    // > 500 后台服务异常
    /** 校验不通过,  License已过期  */
    LICENSE_EXPIRED(500),

    SERVER_NOT_READY(501),

    EXCEPTION(502),

    /*  版本不匹配！ 此License不适用于当前版本 */
    EDITION_NO_MATCH(503),

    /** lic校验：当前时间在创建时间之前 */
    CURRENT_TIME_BEFORE_CREATE(504),

    /** lic校验：硬件标识校验失败 */
    HARDWARE_ID_NO_MATCH(505),

    /** lic校验：获取TongWeb的IP出错 */
    GET_MELNETIX_IP_ERROR(506),

    INVALID_IP_CONFIG(507),

    IP_NO_MATCH(508),

    CUSTOMER_NO_MATCH(509),

    PROJECTNAME_NO_MATCH(510),

    INSTANCE_MORE_THAN_LIMIT(511),

    LICENSE_NOT_FOUND(512),

    TOKEN_ALREADY_VALIDATE_DONE(513),

    TOKEN_NOT_FOUND(514),

    CLIENT_ID_NOT_FOUND(515),

    MAC_ADDRESS_NO_MATCH(516),

    PASSWORD_IS_OVERLIMIT(517),

    INVALID_PUBLICKEY_CONFIG(518),
    /** 数据签名验证失败！*/
    DATA_SIGNATURE_VERIFICATION_ERROR(520),

    TRAIL_END_DATE_NOT_IN_100DAYS(521),
    /** 产品名称不一致*/
    PRODUCT_NAME_NO_MATCH(522);
    /**
     * Can be changed through setCode, and the change is global because each constant is shared;
     * index then matches the new number.
     */
    private int code;

    ResultCodeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Linear scan in declaration order: the first constant with the code wins, and an unknown code
     * returns null.
     */
    public static ResultCodeEnum index(int code) {
        ResultCodeEnum[] ls = values();
        for (ResultCodeEnum result : ls) {
            if (result.code == code) {
                return result;
            }
        }
        return null;
    }



    /**
     * Returns the constant's name for a known code and an empty string otherwise. For example, 202
     * gives "EXPIRED_LESSBUFDAY", while 519, which no constant uses, gives "".
     */
    public static String indexValue(int code){
        String msg = "";
        ResultCodeEnum result = index(code);
        if(null!=result){
            msg= result.toString();
        }
        return msg;
    }



}
