/*
 * Dispatches one license validation result code to a matching hook, using a fixed chain of
 * comparisons against ResultCodeEnum codes where the first match wins. Subclasses supply the
 * behaviour of every hook through the abstract methods. The isExit flag is passed only to the
 * hooks that take it. A missing license is handled here directly, without a hook. Codes that match
 * nothing are logged at SEVERE, and a FINE message is logged after whichever branch ran.
 */
package com.melnetix.commons.license.handler;

import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.license.utils.message.LicenseErrorReporter;
import com.melnetix.commons.utils.SystemExitUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * License结果校验处理的顶层抽象类
 *
 */
public abstract class ValidateResultHandler {
    /**
     * java.util.logging logger shared by all subclasses, used for unmatched codes and the final
     * FINE message.
     */
    private static final Logger logger = Logger.getLogger(ValidateResultHandler.class.getName());

    /**
     * 执行license错误处理策略
     * 
     * @param resultCode license校验结果的错误码
     * @param exceptionMsg 异常信息
     */
    public final void handler(int resultCode, String exceptionMsg, boolean isExit) {
        // 在这里做统一的License校验错误处理方法
        if (resultCode == ResultCodeEnum.TIME_OUT.getCode()) {
            // Branch order matters only if two enum constants share a code; in that case the
            // earlier branch wins.
            doNetworkException(resultCode, exceptionMsg, isExit);
        } else if (resultCode == ResultCodeEnum.INVALID_PUBLICKEY_CONFIG.getCode()) {
            doInvalidPublicConfigException(resultCode, exceptionMsg, isExit);
        } else if (resultCode == ResultCodeEnum.SUCCESS.getCode()) {
            // The SUCCESS, NEAR_EXPIRED, EXPIRED_LESSBUFDAY and INSTANCE_CLOSE_LIMIT hooks do not
            // receive isExit.
            doSuccess(resultCode, exceptionMsg);
        }else if (resultCode == ResultCodeEnum.NEAR_EXPIRED.getCode()) {
            doNearExpired(resultCode, exceptionMsg);
        }else if (resultCode == ResultCodeEnum.EXPIRED_LESSBUFDAY.getCode()) {
            doExpiredLessBufDay(resultCode, exceptionMsg);
        } else if (resultCode == ResultCodeEnum.LICENSE_EXPIRED.getCode()){
            doLicenseExpired(resultCode, exceptionMsg, isExit);
        } else if (resultCode == ResultCodeEnum.INSTANCE_MORE_THAN_LIMIT.getCode()) {
            doInstanceMoreThanLimit(resultCode, exceptionMsg, isExit);
        } else if (resultCode == ResultCodeEnum.INSTANCE_OVER_THAN_LIMIT.getCode()){
            doInstanceOverThanLimit(resultCode, exceptionMsg, isExit);
        } else if (resultCode == ResultCodeEnum.EDITION_NO_MATCH.getCode()){
            doEditionNoMatch(resultCode, exceptionMsg, isExit);
        } else if (resultCode == ResultCodeEnum.INSTANCE_CLOSE_LIMIT.getCode()){
            doInstanceClosedLimit(resultCode, exceptionMsg);
        } else if (resultCode == ResultCodeEnum.EXCEPTION.getCode()){
            doException(resultCode, exceptionMsg, isExit);
        } else if (resultCode == ResultCodeEnum.LICENSE_NOT_FOUND.getCode()){
            // No hook applies here and isExit is ignored. The error is reported, then
            // SystemExitUtil.exit is called whatever the caller asked for.
            LicenseErrorReporter.report(resultCode);
            SystemExitUtil.exit();
        } else if (exceptionMsg == null || exceptionMsg.isEmpty()) {
            // Null and empty messages are logged the same way. Example: code 99 with "" logs
            // "ResultCode:99 Message: null".
            logger.severe("ResultCode:" + resultCode + " Message: null");
        } else {
            logger.severe("ResultCode:" + resultCode + " Message:" + exceptionMsg);
        }

        // The isLoggable check skips building the message string when FINE logging is off.
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("License validate failed by fail code : " + resultCode);
        }
    }

    /**
     * Receives results whose code equals ResultCodeEnum.EXCEPTION, together with the caller's
     * isExit flag.
     */
    public abstract void doException(int resultCode, String exceptionMsg, boolean isExit);

    /*Success*/
    public abstract void doSuccess(int resultCode, String exceptionMsg);
    /*NearExpired*/
    public abstract void doNearExpired(int resultCode, String exceptionMsg);
    /*ExpiredLessBufDay*/
    public abstract void doExpiredLessBufDay(int resultCode, String exceptionMsg);

    /**
     * 执行网络异常情况下的处理策略
     *
     * @param resultCode license校验结果的错误码
     * @param exceptionMsg 异常信息
     */
    public abstract void doNetworkException(int resultCode, String exceptionMsg,
                                            boolean isExit);

    /**
     * 执行授权过期情况下的处理策略
     *
     * @param resultCode license校验结果的错误码
     * @param exceptionMsg 异常信息
     */
    public abstract void doLicenseExpired(int resultCode, String exceptionMsg, boolean isExit);

    /**
     * 执行无效公钥异常情况下的处理策略
     *
     * @param resultCode license校验结果的错误码
     * @param message 异常信息
     */
    public abstract void doInvalidPublicConfigException(int resultCode, String message,
                                                        boolean isExit);

    /**
     * 执行实例数溢出情况下的处理策略
     *
     * @param resultCode license校验结果的错误码
     * @param exceptionMsg 异常信息
     */
    public abstract void doInstanceMoreThanLimit(int resultCode, String exceptionMsg,
                                                 boolean isExit);

    /**
     * 执行实例数超限情况下的处理策略
     *
     * @param resultCode license校验结果的错误码
     * @param exceptionMsg 异常信息
     */
    public abstract void doInstanceOverThanLimit(int resultCode, String exceptionMsg,
                                                 boolean isExit);

    /**
     * 闭环超限
     */
    public abstract void doInstanceClosedLimit(int resultCode, String exceptionMsg);

    /**
     * TongWeb产品版本不匹配
     */
    public abstract void doEditionNoMatch(int resultCode, String exceptionMsg, boolean isExit);
}
