package com.quaralia.sso.bean;

/**
 * The app's OAuth client settings sent with a password login or a token refresh.
 */
public class SsoConfigBean {
    public String oauthclientid;
    public String oauthclientsecret;
    public String oauthscope;
}
