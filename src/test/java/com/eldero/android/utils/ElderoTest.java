package com.eldero.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldero.android.utils.gm2.HexUtils;
import com.eldero.android.utils.gm2.SM2Helper;
import com.eldero.android.utils.gm2.SM2KeyHelper;
import com.eldero.android.utils.gm2.SM2KeyPair;
import com.eldero.android.utils.gm2.SM2SignResult;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The Eldero utilities: SM2 helpers (EL3). */
public class ElderoTest {

    @Test
    public void F_EL3_sm2EncryptDecryptSignVerify() throws Exception {
        SM2KeyPair pair = SM2KeyHelper.generateKeyPair();
        String cipher = SmCryptoUtil.sm2Encode("您好", HexUtils.bytes2HexString(pair.getPublicKey()));
        assertEquals("您好", SmCryptoUtil.sm2Decode(cipher, HexUtils.bytes2HexString(pair.getPrivateKey())));
        // another key cannot read it; bad hex gives null, not an exception
        assertNull(SmCryptoUtil.sm2Decode(cipher, HexUtils.bytes2HexString(SM2KeyHelper.generateKeyPair().getPrivateKey())));
        assertNull(SmCryptoUtil.sm2Encode("x", "zz"));

        byte[] text = "message".getBytes(StandardCharsets.UTF_8), id = "1234567812345678".getBytes(StandardCharsets.UTF_8);
        SM2SignResult sign = SM2Helper.sign(text, SM2KeyHelper.buildECPrivateKeyParameters(pair.getPrivateKey()), id);
        assertTrue(SM2Helper.verifySign(text, sign, SM2KeyHelper.buildECPublicKeyParameters(pair), id));
        assertFalse(SM2Helper.verifySign("other".getBytes(StandardCharsets.UTF_8), sign, SM2KeyHelper.buildECPublicKeyParameters(pair), id));
    }
}
