/*
 * Helpers for RSA public-key encryption and for converting between raw bytes and lowercase hex
 * digits held as bytes. The hex routines take and return byte arrays rather than Strings, and each
 * returns a new array sized from its input.
 */
package com.tormevex.user;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class HexRsaUtil {
    private static final String HEX_CHARS = "0123456789abcdef";
    /**
     * Lookup table indexed by a nibble value from 0 to 15; bytesToHex picks one entry per nibble.
     */
    private static final byte[] HEX_BYTES = new byte[]{48, 49, 50, 51, 52, 53, 54, 55,
            56, 57, 97, 98, 99, 100, 101, 102};

    /**
     * Decodes pubKey as an X.509 SubjectPublicKeyInfo encoding and encrypts data in one doFinal
     * call with no padding, so data must not be longer than the key's modulus, and the output is
     * one modulus-length block.
     */
    public static byte[] rsaEncrypt(byte[] data, byte[] pubKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        KeySpec keySpec = new X509EncodedKeySpec(pubKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        return cipher.doFinal(data);
    }

    public static byte[] bytesToHex(byte[] bytes) {
        int i = 0;
        int l = bytes.length;
        // Each input byte yields two output bytes, high nibble first, so the output is twice the
        // input length.
        byte[] hexBytes = new byte[l << 1];

        for (int n = 0; n < l; ++n) {
            // For byte 0xA7, (0xA7 & 240) >>> 4 is 10 and 0xA7 & 15 is 7, which select the table's
            // entries at indexes 10 and 7.
            hexBytes[i++] = HEX_BYTES[(bytes[n] & 240) >>> 4];
            hexBytes[i++] = HEX_BYTES[bytes[n] & 15];
        }

        return hexBytes;
    }

    /**
     * Expects lowercase digits from HEX_CHARS. With an odd length the last digit is dropped,
     * because both l >> 1 and l / 2 round down.
     */
    public static byte[] hexToBytes(byte[] hexBytes) {
        int l = hexBytes.length;
        byte[] bytes = new byte[l >> 1];
        int i = 0;

        for (int j = 0; j < l / 2; ++j) {
            // Each pair of digits becomes one byte: for "a7", indexOf gives 10 and 7, and (10 <<
            // 4) | 7 is 167, stored as the byte -89.
            bytes[j] = (byte) ((byte) HexRsaUtil.HEX_CHARS.indexOf(hexBytes[i++])
                    << 4 | (byte) HexRsaUtil.HEX_CHARS.indexOf(hexBytes[i++]));
        }

        return bytes;
    }
}
