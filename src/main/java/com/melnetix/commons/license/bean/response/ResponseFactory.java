/*
 * Static helpers that fill a new Response with a ResultCodeEnum code, a result flag and an
 * optional message. The flag is true for the success, near-expiry and buffer-day results, and
 * false for the error and exception results.
 */
package com.melnetix.commons.license.bean.response;

public class ResponseFactory {

    /**
     * 没有具体异常信息。
     *
     * @param type 指定具体类型（请看ResultCodeEnum定义）
     * @return
     */
    @Deprecated
    public static Response genErrorCodeResult(ResultCodeEnum type){
        // Leaves the message unset; the two-argument overload adds one.
        Response result = new Response();
        result.setCode(type.getCode());
        result.setResult(false);
        return result;
    }

    /**
     * @param type 指定具体类型（请看ResultCodeEnum定义）
     * @param message 指定异常信息。
     * @return
     */
    public static Response genErrorCodeResult(ResultCodeEnum type, String message) {
        Response result = new Response();
        result.setCode(type.getCode());
        result.setResult(false);
        result.setMessage(message);
        return result;
    }


    public static Response genSuccessResult() {
        Response result = new Response();
        result.setCode(ResultCodeEnum.SUCCESS.getCode());
        // The message is the enum constant's name, "SUCCESS".
        result.setMessage(ResultCodeEnum.SUCCESS.toString());
        result.setResult(true);
        return result;
    }

    public static Response genExceptionResult(String exceptionMessage) {
        Response result = new Response();
        result.setCode(ResultCodeEnum.EXCEPTION.getCode());
        result.setResult(false);
        result.setMessage(exceptionMessage);
        return result;
    }

    public static Response genNearExpireResult() {
        // Passes with the 201 code but sets no message.
        Response result = new Response();
        result.setCode(ResultCodeEnum.NEAR_EXPIRED.getCode());
        result.setResult(true);
        return result;
    }

    public static Response genExpiredLessBuffDay(String message) {
        Response result = new Response();
        // Code 202 with result true: per the enum's note, validation passes while the license is
        // past expiry but still within its buffer days.
        result.setCode(ResultCodeEnum.EXPIRED_LESSBUFDAY.getCode());
        result.setResult(true);
        result.setMessage(message);
        return result;
    }

    /**
     * Any code may be given here, and the result is still marked as passed.
     */
    public static Response genSuccessResponse(ResultCodeEnum type, String message) {
        Response result = new Response();
        result.setCode(type.getCode());
        result.setResult(true);
        result.setMessage(message);
        return result;
    }



}
