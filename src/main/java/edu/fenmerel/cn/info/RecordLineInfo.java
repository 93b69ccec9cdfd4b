/*
 * Holds totals (longest_seconds, total_seconds, total_nums) and a list of per-date entries in
 * seven_data. Each entry is a RecordLineItem with a date string, a seconds value and a count.
 * Fields are only stored and returned; nothing here sums the list or checks it against the totals.
 */
package edu.fenmerel.cn.info;

import java.util.List;

public class RecordLineInfo {

    private long longest_seconds;
    private long total_seconds;
    private int total_nums;
    /**
     * Stays null until setSeven_data is called. The list reference is kept as given, so later
     * changes to that list show through getSeven_data.
     */
    private List<RecordLineItem> seven_data;
    public List<RecordLineItem> getSeven_data() {
        return seven_data;
    }

    public void setSeven_data(List<RecordLineItem> seven_data) {
        this.seven_data = seven_data;
    }
    public long getLongest_seconds() {
        return longest_seconds;
    }

    public void setLongest_seconds(long longest_seconds) {
        this.longest_seconds = longest_seconds;
    }

    public long getTotal_seconds() {
        return total_seconds;
    }

    public void setTotal_seconds(long total_seconds) {
        this.total_seconds = total_seconds;
    }

    public int getTotal_nums() {
        return total_nums;
    }

    public void setTotal_nums(int total_nums) {
        this.total_nums = total_nums;
    }

    /**
     * Inner, non-static class, so creating one in code needs an enclosing RecordLineInfo, as in
     * info.new RecordLineItem().
     */
    public class RecordLineItem{

        private String date;
        private long seconds;
        private int nums;
        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public long getSeconds() {
            return seconds;
        }

        public void setSeconds(long seconds) {
            this.seconds = seconds;
        }

        public int getNums() {
            return nums;
        }

        public void setNums(int nums) {
            this.nums = nums;
        }
    }

}
