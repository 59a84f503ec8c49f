/*
 * Runs one AES/CBC/PKCS5Padding operation with a fresh Cipher per call, so calls share no state.
 */
package com.ixrorio.hsp.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESCrypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AESCrypto() {
    }

    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        return crypt(Cipher.ENCRYPT_MODE, key, iv, data);
    }

    static byte[] crypt(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes; encrypting pads to the next
        // 16-byte multiple, e.g. 20 bytes become 32 and 16 become 32.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
