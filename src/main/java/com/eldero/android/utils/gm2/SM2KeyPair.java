package com.eldero.android.utils.gm2;

/**
 * An SM2 key pair as bytes: the public point's X and Y, the private D and the uncompressed public point.
 */
public class SM2KeyPair {
    private final byte[] publicKeyX;
    private final byte[] publicKeyY;
    private final byte[] privateKey;
    private final byte[] publicKey;

    public SM2KeyPair(byte[] publicKeyX, byte[] publicKeyY, byte[] privateKey, byte[] publicKey) {
        this.publicKeyX = publicKeyX;
        this.publicKeyY = publicKeyY;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public byte[] getPublicKeyX() {
        return publicKeyX;
    }

    public byte[] getPublicKeyY() {
        return publicKeyY;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }
}
