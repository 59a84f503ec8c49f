/*
 * Encrypts text to one Base64 line and back, deriving both the AES-128 key and the CBC IV from the
 * SHA-256 digest of a seed string, so the same seed and text always give the same output.
 */
package com.ixrorio.hsp.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;

/** AES-128 of a text under a key and iv made from a seed (SHA-256), as one Base64 line */
final class AES128 {

    private AES128() {
    }

    static String encrypt(String seed, String text) throws GeneralSecurityException {
        byte[] hash = hash(seed);
        // The 32-byte digest splits into bytes 0 to 15 as the key and 16 to 31 as the IV.
        byte[] data = AESCrypto.crypt(Cipher.ENCRYPT_MODE, Arrays.copyOf(hash, 16), Arrays.copyOfRange(hash, 16, 32),
                text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static String decrypt(String seed, String encrypted) throws GeneralSecurityException {
        byte[] hash = hash(seed);
        // Bad Base64 throws IllegalArgumentException; a wrong seed usually fails the padding check
        // with BadPaddingException.
        byte[] data = AESCrypto.crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(hash, 16), Arrays.copyOfRange(hash, 16, 32),
                Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] hash(String seed) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
    }
}
