package com.eldero.android.utils.request;

/**
 * Entry to the JPaaS gateway's requests.
 */
public class NewHttpUtils {

    /** A signed gateway request for the app's interface at the JPaaS address. */
    public static NewJPaaSRequest jpaasPost(String jpaasUrl, String appId, String interfaceId, String secret, boolean decryptRSA) {
        return new NewJPaaSRequest(jpaasUrl, appId, interfaceId, secret, decryptRSA);
    }
}
