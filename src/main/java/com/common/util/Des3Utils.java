/*
 * Encrypts UTF-8 text with Triple DES in ECB mode with PKCS5 padding and returns Base64 without
 * line breaks. A new Cipher is built for every call, so callers share no cipher state.
 */
package com.common.util;

import com.elmevia.model.Configs;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES 加密(DESede/ECB/PKCS5Padding)，密钥为 Configs.EncryptConfuse 的 UTF-8 字节，
 * 不足 24 字节时从头循环补足(16 字节即双倍长密钥 K1K2K1)；结果为 Base64(NO_WRAP)。
 */
public class Des3Utils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encodeText(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes())));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF8));
        return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
    }

    private static byte[] keyBytes() {
        byte[] key = Configs.EncryptConfuse.getBytes(UTF8);
        byte[] result = new byte[24];
        for (int i = 0; i < result.length; i++) {
            // The index wraps by modulo: a 16-byte key fills bytes 0–15, then bytes 16–23 repeat
            // key bytes 0–7; an 8-byte key is repeated three times.
            result[i] = key[i % key.length];
        }
        return result;
    }
}
