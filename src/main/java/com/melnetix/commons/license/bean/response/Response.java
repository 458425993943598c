/*
 * A mutable result shared by the local checks and the license server calls. The code gives the
 * outcome and result gives pass or fail, while message explains it. Params holds an untyped
 * payload. LicenseRemoteClient replaces params with an object of the class it asked for, so
 * callers cast params to that class.
 */
package com.melnetix.commons.license.bean.response;

import java.io.Serializable;

/**
 * Result of a validation or of a license server request: code, pass flag, message and params.
 */
public class Response implements Serializable {

    private static final long serialVersionUID = 3211473925465418310L;

    private int code;

    private boolean result;

    private String message;

    private Object params;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
