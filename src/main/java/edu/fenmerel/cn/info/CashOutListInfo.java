package edu.fenmerel.cn.info;

import java.util.List;

/**
 * Response of withdrawal_list: one page of cash-out records.
 */
public class CashOutListInfo {

    private int retcode;
    private String msg;
    private CashOutData data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public CashOutData getData() {
        return data;
    }

    /**
     * One page of cash-out records.
     */
    public static class CashOutData {

        private boolean hasnext;
        private List<CashOutItem> retlist;

        public boolean isHasnext() {
            return hasnext;
        }

        public List<CashOutItem> getRetlist() {
            return retlist;
        }
    }

    /**
     * One cash-out record.
     */
    public static class CashOutItem {
    }
}
