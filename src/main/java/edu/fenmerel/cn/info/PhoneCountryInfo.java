/*
 * Maps the phone resource into a list of country entries; a file without data leaves getData()
 * null.
 */
package edu.fenmerel.cn.info;

import java.util.List;

/**
 * Country calling codes read from the phone raw resource: {"data":[{"name":..,"tel":..}]}.
 */
public class PhoneCountryInfo {

    private List<PhoneCountryItem> data;

    public List<PhoneCountryItem> getData() {
        return data;
    }

    /**
     * One country: name and calling code without the plus sign.
     */
    public static class PhoneCountryItem {

        private String name;
        /**
         * tel is a String, so any leading zeros in a code are kept.
         */
        private String tel;

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }
    }
}
