/*
 * Extends ResponseListInfo, not ReponseListInfo, so rows come from getData() beside retcode and
 * msg, and summary adds totals; seconds of 3725 is 1 h 2 min 5 s.
 */
package edu.fenmerel.cn.info;

/**
 * Response of the reading history: one page of courses and the study summary.
 */
public class HistoryListInfo extends ResponseListInfo<CourseTypeInfo> {

    private Summary summary;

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
