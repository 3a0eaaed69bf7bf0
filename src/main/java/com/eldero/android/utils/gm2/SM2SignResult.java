package com.eldero.android.utils.gm2;

import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.util.BigIntegers;

import java.io.IOException;
import java.math.BigInteger;

/**
 * An SM2 signature split into its r and s values, each 32 bytes.
 */
public class SM2SignResult {
    private byte[] signR;
    private byte[] signS;

    /**
     * Reads the DER signature SM2Signer gives (SEQUENCE of r and s).
     */
    public void decodeStandardDSA(byte[] sig) throws IOException {
        BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(SM2Constants.SM2_ECC_N, sig);
        signR = BigIntegers.asUnsignedByteArray(32, rs[0]);
        signS = BigIntegers.asUnsignedByteArray(32, rs[1]);
    }

    public byte[] getSignR() {
        return signR;
    }

    public byte[] getSignS() {
        return signS;
    }
}
