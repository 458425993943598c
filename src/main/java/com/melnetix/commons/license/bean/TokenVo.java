package com.melnetix.commons.license.bean;

import java.io.Serializable;

/**
 * Answer of the license server to a token request.
 */
public class TokenVo implements Serializable {

    private static final long serialVersionUID = -4163312529786396414L;

    private String clientId;

    private String token;

    public String getClientId() {
        return clientId;
    }

    public String getToken() {
        return token;
    }
}
