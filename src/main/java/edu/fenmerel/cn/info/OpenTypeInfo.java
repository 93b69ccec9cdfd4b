/*
 * Wraps the open type reply: data lists account types, each with its list of cards, and each type
 * carries a check flag that callers can toggle.
 */
package edu.fenmerel.cn.info;

import java.util.List;

/**
 * Response of getopentype: the account types an agent can open.
 */
public class OpenTypeInfo {

    private int retcode;
    private String msg;
    private List<OpenTypeItem> data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public List<OpenTypeItem> getData() {
        return data;
    }

    /**
     * One account type with its card bundle; check is the local selection flag.
     */
    public static class OpenTypeItem {

        private int id;
        private List<OpenTypeCard> list;
        /**
         * Starts false, and setCheck is its only writer in this class; nothing here clears the
         * other items when one is set, so several can be checked at once.
         */
        private boolean check;

        public int getId() {
            return id;
        }

        public List<OpenTypeCard> getList() {
            return list;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    /**
     * One card of the bundle: count and name.
     */
    public static class OpenTypeCard {

        private int nums;
        private String name;

        public int getNums() {
            return nums;
        }

        public String getName() {
            return name;
        }
    }
}
