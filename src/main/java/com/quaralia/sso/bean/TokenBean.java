package com.quaralia.sso.bean;

/**
 * A token as the SSO server answers it; expires_since1970 is the local time in milliseconds from which the token
 * counts as expired (set when it is saved).
 */
public class TokenBean {
    public String access_token;
    public String refresh_token;
    public String token_type;
    public String scope;
    public long expires_in;
    public long expires_since1970;
}
