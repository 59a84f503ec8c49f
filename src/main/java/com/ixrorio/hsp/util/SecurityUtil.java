/*
 * Hashes a string with MD5 and returns the digest as 32 lower-case hex characters through
 * ByteUtil.
 */
package com.ixrorio.hsp.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecurityUtil {

    private SecurityUtil() {
    }

    /** lower-case hex MD5 of the UTF-8 bytes of str */
    public static String makeMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return ByteUtil.toHexString(md.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wrapped exception is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
