package edu.fenmerel.cn.info;

import java.util.List;

/**
 * Response of the reading history: one page of courses and the study summary.
 */
public class HistoryListInfo {

    private int retcode;
    private String msg;
    private boolean hasnext;
    private List<CourseTypeInfo> data;
    private Summary summary;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isHasnext() {
        return hasnext;
    }

    public List<CourseTypeInfo> getData() {
        return data;
    }

    public Summary getSummary() {
        return summary;
    }

    /**
     * Number of courses studied and seconds spent.
     */
    public static class Summary {

        private int nums;
        private long seconds;

        public int getNums() {
            return nums;
        }

        public long getSeconds() {
            return seconds;
        }
    }
}
