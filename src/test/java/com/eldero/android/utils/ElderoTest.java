/*
 * Robolectric tests for the Eldero utilities. Real-name checks go through RealNameUtils against
 * the stub server, and realName turns the callback into a string that the assertions compare. The
 * SM2 tests round-trip encryption and signatures with freshly generated key pairs.
 */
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
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Eldero utilities: real-name verification (EL2), SM2 helpers (EL3). */
@RunWith(RobolectricTestRunner.class)
public class ElderoTest {

    /** Verifies a person as the real-name JS API does and waits for the outcome: "ok MESSAGE" or "fail MESSAGE". */
    static String realName(String idNumber, String name, String type) throws InterruptedException {
        // A one-element array, so the anonymous callback, which can only capture effectively final
        // locals, can hand its result back.
        String[] out = new String[1];
        RealNameUtils.getInstance().setRealName(idNumber, name, type, "", "", "", "", new RealCallBack() {
            @Override
            public void onSuccess(String message, String detail) {
                out[0] = "ok " + message;
            }

            @Override
            public void onFail(String error) {
                out[0] = "fail " + error;
            }
        });
        // Waits until one of the two callbacks has written the slot before reading it.
        com.quaralia.host.AppCalls.await(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void F_EL2_realNameVerifiedByTheGateway() throws Exception {
        // Starts the stub gateway and sets the app values before any verification is sent.
        com.quaralia.stubserver.StubServer.shared();
        Constant.init("face-name", "app-1");
        // ID card (type "1"): fields AES-encrypted; another kind: a signed, encrypted payload
        assertEquals("ok 认证成功", realName("320501199001011234", "张三", "1"));
        // The same ID number with another name comes back through onFail with the gateway's
        // mismatch message.
        assertEquals("fail 姓名与证件号码不一致", realName("320501199001011234", "李四", "1"));
        assertEquals("ok 认证成功", realName("320501199202022345", "李四", "2"));
        // The second kind of document also fails through onFail, here for an all-zero number.
        assertEquals("fail 姓名与证件号码不一致", realName("000000000000000000", "李四", "2"));
    }

    @Test
    public void F_EL3_sm2EncryptDecryptSignVerify() throws Exception {
        // A fresh key pair on each run; keys are passed as hex strings, which is how sm2Encode and
        // sm2Decode take them.
        SM2KeyPair pair = SM2KeyHelper.generateKeyPair();
        String cipher = SmCryptoUtil.sm2Encode("您好", HexUtils.bytes2HexString(pair.getPublicKey()));
        assertEquals("您好", SmCryptoUtil.sm2Decode(cipher, HexUtils.bytes2HexString(pair.getPrivateKey())));
        // another key cannot read it; bad hex gives null, not an exception
        assertNull(SmCryptoUtil.sm2Decode(cipher, HexUtils.bytes2HexString(SM2KeyHelper.generateKeyPair().getPrivateKey())));
        assertNull(SmCryptoUtil.sm2Encode("x", "zz"));

        byte[] text = "message".getBytes(StandardCharsets.UTF_8), id = "1234567812345678".getBytes(StandardCharsets.UTF_8);
        // The same 16-byte id must be given to both sign and verify, because SM2 mixes the
        // signer's id into the digest.
        SM2SignResult sign = SM2Helper.sign(text, SM2KeyHelper.buildECPrivateKeyParameters(pair.getPrivateKey()), id);
        assertTrue(SM2Helper.verifySign(text, sign, SM2KeyHelper.buildECPublicKeyParameters(pair), id));
        // Changing only the message makes the check fail.
        assertFalse(SM2Helper.verifySign("other".getBytes(StandardCharsets.UTF_8), sign, SM2KeyHelper.buildECPublicKeyParameters(pair), id));
    }
}
