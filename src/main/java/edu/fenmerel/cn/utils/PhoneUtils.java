/*
 * Formats an eleven-character phone string for display. It is either split 3-4-4 with spaces, or
 * has characters 4 to 7 replaced by four asterisks. Null or any other length comes back unchanged.
 */
package edu.fenmerel.cn.utils;

/**
 * Phone numbers as shown: spaced (138 0013 8000) or with the middle hidden (138****8000).
 */
public class PhoneUtils {

    public static String spacePhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    public static String dotPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
