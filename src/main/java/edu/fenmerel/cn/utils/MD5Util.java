/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string when no MD5 digest is available.
 */
package edu.fenmerel.cn.utils;

import java.security.MessageDigest;

public class MD5Util {

    //MD5加密，32位
    public static String ObtainMD5String(String str) {
        MessageDigest md;
        byte[] b = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Each char keeps only its low 8 bits, so text beyond U+00FF is not hashed as its UTF-8
        // bytes.
        char[] charArray = str.toCharArray();
        b = new byte[charArray.length];
        for (int i = 0; i < charArray.length; i++) {
            b[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md.digest(b);
        StringBuffer hexValue = new StringBuffer();
        for (int j = 0; j < md5Bytes.length; j++) {
            int val = md5Bytes[j] & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();

    }

}
