package com.quaralia.sso.mobile;

import f.b_2;
import f.c.d_2;
import f.c.e_2;
import f.c.k;
import f.c.o;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Paths are relative to the base URL the service is created with; SsoMobileLoginClient uses a base
 * ending in "mobilelogin/", so "login" resolves to "mobilelogin/login". Only login declares the
 * urlencoded UTF-8 Content-Type header explicitly.
 */
public interface SsoMobileLoginService {

    /**
     * <P>密码登录获取Token</P>
     *
     * @param params "client_id":"clientid"
     *               "client_secret":"clientsecret"
     *               "scope":"","grant_type":"password"
     *               "username":"admin"
     *               "password":"admin"
     */
    @e_2
    @k(a = "Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @o(a = "login")
    b_2<ResponseBody> login(@d_2 Map<String, String> params);

    /**
     * <P>刷新token</P>
     *
     * @param params "client_id":"clientid",
     *               "client_secret":"clientsecret",
     *               "refresh_token":"refreshtoken",
     *               "grant_type":"refresh_token",
     */
    @e_2
    @o(a = "refreshtoken")
    b_2<ResponseBody> refreshToken(@d_2 Map<String, String> params);

    /**
     * <P>注销登录</P>
     *
     * @param params "access_token":"accesstoken"
     */
    @e_2
    @o(a = "logout")
    b_2<ResponseBody> logout(@d_2 Map<String, String> params);

    /**
     * <P>获取一次性密码</P>
     */
    @e_2
    @o(a = "common/getOneTimePassword")
    b_2<ResponseBody> getOneTimePassword(@d_2 Map<String, String> params);
}
