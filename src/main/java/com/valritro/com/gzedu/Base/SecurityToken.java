package com.valritro.com.gzedu.Base;

/**
 * Temporary video credentials from the server: STS key id, secret and token.
 */
public class SecurityToken {

    private String key;
    private String secret;
    private String security;

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public String getSecurity() {
        return security;
    }
}
