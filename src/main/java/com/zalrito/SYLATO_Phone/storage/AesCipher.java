/*
 * Encrypts a string with AES and returns the ciphertext as Base64 text. encrypt turns the key
 * string's bytes directly into an AES key, runs one ECB pass with PKCS5 padding over the plaintext
 * bytes, and hands the result to the nested encoder, which emits standard padded Base64. A null or
 * empty key or plaintext short-circuits to an empty string before any cipher is created.
 */
package com.zalrito.SYLATO_Phone.storage;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {


    /**
     * 加密
     *
     * @param key
     *            KEY
     * @param plainText
     *            明文
     * @return 密文
     */
    public static String encrypt(String key, String plainText) {
        if (isEmpty(plainText) || isEmpty(key)) {
            return "";
        }
        byte[] encrypt = null;
        try {
            // AES needs the key bytes to number 16, 24 or 32; any other length makes init throw,
            // which surfaces as the IllegalStateException below.
            Key Deskey = createKey(key);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, Deskey);
            // The plaintext is encoded with the platform default charset before encryption.
            encrypt = c.doFinal(plainText.getBytes());
        } catch (Exception e) {
            // Any provider or key failure is rethrown unchecked with its cause, so callers see
            // either "" for empty input, Base64 text, or this exception.
            throw new IllegalStateException("AES encryption failed", e);
        }
        if (encrypt == null) {
            return "";
        }
        return Base64Encoder.encode(encrypt);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 生成AES Key
     */
    private static Key createKey(String strKey) throws Exception {
        try {
            // The string's whole byte array becomes the key material; nothing is hashed or
            // trimmed.
            SecretKeySpec key = new SecretKeySpec(strKey.getBytes(), "AES");
            return key;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    static class Base64Encoder {
        private static char[] ALPHABET;
        private static byte[] DECODE_TABLE;
        static {
            // Index 64 is the '=' pad character, which encode picks when a trailing group has too
            // few input bytes.
            ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
            DECODE_TABLE = new byte[256];
            for (int i = 0; i < 256; i++) {
                DECODE_TABLE[i] = (byte) -1;
            }
            for (int i = 'A'; i <= 'Z'; i++) {
                DECODE_TABLE[i] = (byte) (i - 'A');
            }
            for (int i = 'a'; i <= 'z'; i++) {
                DECODE_TABLE[i] = (byte) (i - 'a' + 'Z' - 'A' + 1);
            }
            for (int i = '0'; i <= '9'; i++) {
                DECODE_TABLE[i] = (byte) (i - '0' + 'z' - 'a' + 'Z' - 'A' + 2);
            }
            DECODE_TABLE['+'] = (byte) '>';
            DECODE_TABLE['/'] = (byte) '?';
        }
        public static String encode(byte[] data) {
            // Every started group of three input bytes yields four characters; for 5 bytes,
            // ((5+2)/3)*4 = 8 characters.
            char[] out = new char[((data.length + 2) / 3) * 4];
            for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
                boolean quad = false;
                boolean trip = false;
                // Packs up to three bytes into the low 24 bits of val; absent bytes stay zero, and
                // trip and quad record whether the second and third were present.
                int val = (0xFF & (int) data[i]);
                val <<= 8;
                if ((i + 1) < data.length) {
                    val |= (0xFF & (int) data[i + 1]);
                    trip = true;
                }
                val <<= 8;
                if ((i + 2) < data.length) {
                    val |= (0xFF & (int) data[i + 2]);
                    quad = true;
                }
                // Characters are filled from last to first, shifting 6 bits each time; a 1-byte
                // tail leaves trip and quad false, so one input byte becomes two alphabet
                // characters followed by "==".
                out[index + 3] = ALPHABET[(quad ? (val & 0x3F) : 64)];
                val >>= 6;
                out[index + 2] = ALPHABET[(trip ? (val & 0x3F) : 64)];
                val >>= 6;
                out[index + 1] = ALPHABET[val & 0x3F];
                val >>= 6;
                out[index] = ALPHABET[val & 0x3F];
            }
            return new String(out);
        }

    }
}
