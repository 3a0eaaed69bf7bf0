/*
 * Looks up the sm2p256v1 curve once in Bouncy Castle's named-curve table when the class loads, and
 * keeps its curve, order n and domain parameters as static constants for the SM2 code.
 */
package com.eldero.android.utils.gm2;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECCurve;

import java.math.BigInteger;

/**
 * The SM2 curve (sm2p256v1) and its domain parameters.
 */
public class SM2Constants {
    private static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");

    public static final ECCurve CURVE = X9.getCurve();

    public static final BigInteger SM2_ECC_N = X9.getN();

    /**
     * Joins the curve, base point G, order n and cofactor h into the one object that Bouncy
     * Castle's EC key and signer parameters take.
     */
    public static final ECDomainParameters DOMAIN_PARAMS = new ECDomainParameters(CURVE, X9.getG(), SM2_ECC_N, X9.getH());
}
