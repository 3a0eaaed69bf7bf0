package com.quaralia.core.util.security;

import java.util.Arrays;

/**
 * How request data is protected: securityType 0 = none, 1 = AES (keys: key, iv), 2 = SM
 * (keys: the SM2/SM4 keys); securityParams holds the keys.
 */
public class SecurityParam {
    public int securityType;
    public String[] securityParams;

    public SecurityParam() {
        this(0);
    }

    public SecurityParam(int securityType) {
        this(securityType, new String[0]);
    }

    public SecurityParam(int securityType, String[] securityParams) {
        this.securityType = securityType;
        this.securityParams = securityParams == null ? new String[0] : securityParams;
    }

    public boolean isSecurityEnable() {
        return securityType != 0;
    }

    @Override
    public String toString() {
        return securityType + ":" + Arrays.toString(securityParams);
    }
}
