/*
 * Hashes bytes with MD5 and spells the 16-byte digest as 32 lowercase hex characters, two per
 * byte, high nibble first. A platform without MD5 raises an IllegalStateException.
 */
package com.melrelor.cloudpublishapp.modules.encrypt.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest the platform stores and compares for the cash (pay) password: MD5 as lowercase hex.
 * Callers upper-case it before sending.
 */
public final class PasswordHasher {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private PasswordHasher() {
    }

    public static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The & 0xf drops the sign bits that >> copies from a negative byte, so -1 (0xff)
                // still gives "ff".
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
