/*
 * Encrypts strings with Triple DES under a key fixed in the class, returns Base64 text, and
 * decrypts such text back. Each call builds a fresh key and Cipher, so calls share no mutable
 * state.
 */
package edu.fenmerel.cn.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtils {

    //密钥  本地的 相同的密钥
    private static final String secretKey = "DES_KEY_PLACEHOLDER_000000000000000000000000";
    //向量
    private static final String iv_key = "12345678";
    private static final String KEY_ALGORITHM = "DESede";
    private static final String CIPHER_ALGORITHM = "desede/ECB/PKCS7Padding";

    // 生成密钥  template 密钥
    private static SecretKey keyGenerator(String keyStr) throws Exception {

        byte input[] = keyStr.getBytes("UTF-8");
        byte[] inputNew;

        if (input.length < 24) {
            inputNew = new byte[24];
            System.arraycopy(input, 0, inputNew, 0, input.length);
        } else {
            inputNew = new byte[input.length];
            System.arraycopy(input, 0, inputNew, 0, inputNew.length);
        }

        DESedeKeySpec KeySpec = new DESedeKeySpec(inputNew);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generateSecret(KeySpec);

    }

    public static String encrypt(String plainData) throws Exception {
        // Null or empty input returns an empty string without running the cipher; decrypt has no
        // such guard.
        if (TextUtils.isEmpty(plainData)) {
            return "";
        }
        return encrypt(plainData, iv_key);
    }

    public static String encrypt(String plainText, String iv) throws Exception {
        // DESedeKeySpec uses the first 24 key bytes and throws if there are fewer. getBytes uses
        // the platform charset, which is UTF-8 on Android.
        DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] doFinal = cipher.doFinal(plainText.getBytes());
        // PKCS7 pads to the 8-byte block, so a 5-byte plaintext becomes one 8-byte block and 12
        // Base64 characters. Base64.DEFAULT also wraps at 76 characters and adds a trailing
        // newline, which decode accepts.
        return new String(Base64.encode(doFinal, Base64.DEFAULT));
    }

    public static String decrypt(String cipherText) throws Exception {
        return decrypt(cipherText, iv_key);
    }

    public static String decrypt(String cipherText, String iv) throws Exception {
        //setup key
        DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, key);
        // The decoded bytes must be whole 8-byte blocks, or doFinal throws.
        byte[] doFinal = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(doFinal);
    }

}
