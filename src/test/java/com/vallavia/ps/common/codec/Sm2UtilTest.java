/*
 * Checks the SM2 key generation, encryption and signing round trips. Each instance makes its own
 * key pair, and pairs freshly generated inside a test act as non-matching keys.
 */
package com.vallavia.ps.common.codec;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Sm2UtilTest {

    private final Sm2Util.SM2KeyPair pair = Sm2Util.SM2KeyPair.getSm2KeyPair();

    @Test
    void keyPairAndPublicQKey() {
        String q = Sm2Util.getPublicQKey(pair.getPublicKey());
        assertEquals(pair.getPublicQKey(), q);
        assertTrue(q.startsWith("04"));
        // 130 hex characters are 65 bytes: the 04 prefix of an uncompressed point plus two 32-byte
        // coordinates.
        assertEquals(130, q.length());
        assertNotEquals(pair.getPrivateKey(), Sm2Util.SM2KeyPair.getSm2KeyPair().getPrivateKey());
    }

    @Test
    void encryptThenDecryptWithAndWithoutLeading04() {
        String data = "路网数据 road-1";
        String encrypted = Sm2Util.encrypt(data, pair.getPublicKey());
        assertTrue(encrypted.startsWith("04"));
        assertEquals(data, Sm2Util.decrypt(encrypted, pair.getPrivateKey()));
        assertEquals(data, Sm2Util.decrypt(encrypted.substring(2), pair.getPrivateKey()));
        // Encryption repeats until the ciphertext, minus its first two characters, itself begins
        // with 04, so decrypt must accept an unmarked body that only looks marked.
        String unmarked;
        do {
            unmarked = Sm2Util.encrypt(data, pair.getPublicKey()).substring(2);
        } while (!unmarked.startsWith("04"));
        assertEquals(data, Sm2Util.decrypt(unmarked, pair.getPrivateKey()));
        // A different private key must make decryption throw.
        assertThrows(Exception.class, () -> Sm2Util.decrypt(encrypted, Sm2Util.SM2KeyPair.getSm2KeyPair().getPrivateKey()));
    }

    @Test
    void signThenVerify() {
        String signature = Sm2Util.signByPrivateKey("签名数据", pair.getPrivateKey());
        assertTrue(Sm2Util.verifyByPublicKey("签名数据", pair.getPublicKey(), signature));
        assertFalse(Sm2Util.verifyByPublicKey("签名数据!", pair.getPublicKey(), signature));
        assertFalse(Sm2Util.verifyByPublicKey("签名数据", Sm2Util.SM2KeyPair.getSm2KeyPair().getPublicKey(), signature));
    }
}
