/*
 * Holds the role-list response: status and message at the top, and in data a retlist of
 * VipRoleItem, each giving a role's id, charge and expire_days.
 */
package edu.fenmerel.cn.info;

import java.util.List;

/**
 * Response of getrolelist: the VIP roles on sale.
 */
public class VipRoleListInfo {

    private int retcode;
    private String msg;
    private VipRoleData data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public VipRoleData getData() {
        return data;
    }

    /**
     * The VIP roles.
     */
    public static class VipRoleData {

        private List<VipRoleItem> retlist;

        public List<VipRoleItem> getRetlist() {
            return retlist;
        }
    }

    /**
     * One VIP role: id, price in cents and days of validity.
     */
    public static class VipRoleItem {

        /**
         * The id is a long, so role ids beyond the int range still fit.
         */
        private long id;
        private double charge;
        private int expire_days;

        public long getId() {
            return id;
        }

        public double getCharge() {
            return charge;
        }

        public int getExpire_days() {
            return expire_days;
        }
    }
}
