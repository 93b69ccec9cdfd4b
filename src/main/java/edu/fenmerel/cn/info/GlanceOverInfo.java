/*
 * Combines a visitor page with three counters that sit beside hasnext and retlist on each page
 * object, so every page carries its own copies and nothing here adds them across pages.
 */
package edu.fenmerel.cn.info;

/**
 * One page of visitors with the visitor counts.
 */
public class GlanceOverInfo extends ReponseListInfo<GlanceOverInfo.GlanceOverItem> {

    private int uv;
    private int today_d;
    private int yesterday_d;

    public int getUv() {
        return uv;
    }

    public int getToday_d() {
        return today_d;
    }

    public int getYesterday_d() {
        return yesterday_d;
    }

    /**
     * One visitor: who, when, from which channel and customer state.
     */
    public static class GlanceOverItem {

        /**
         * Fields under student__ describe the visiting student; channel, level and status are raw
         * ints, 0 when absent, and this class gives them no names.
         */
        private String student__nick_name;
        private String student__avatar;
        private String student__mobile;
        private String created_at;
        private int channel;
        private int level;
        private int status;

        public String getStudent__nick_name() {
            return student__nick_name;
        }

        public String getStudent__avatar() {
            return student__avatar;
        }

        public String getStudent__mobile() {
            return student__mobile;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getChannel() {
            return channel;
        }

        public int getLevel() {
            return level;
        }

        public int getStatus() {
            return status;
        }
    }
}
