/*
 * Reuses its parent's paging, with each retlist entry a live session.
 */
package edu.fenmerel.cn.info;

/**
 * One page of live sessions.
 */
public class LiveListInfo extends ReponseListInfo<LiveListInfo.LiveItem> {

    /**
     * One live session: status 1 not started, 2 and 4 live, 3 ended.
     */
    public static class LiveItem {

        private long id;
        private String theme;
        private String thumb;
        private String start_time;
        /**
         * An absent status reads as 0, which none of the listed codes covers, so callers need a
         * fallback for it.
         */
        private int status;
        /**
         * An int here, while CreateLiveInfo keeps live_types as a String.
         */
        private int live_types;

        public long getId() {
            return id;
        }

        public String getTheme() {
            return theme;
        }

        public String getThumb() {
            return thumb;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getStatus() {
            return status;
        }

        public int getLive_types() {
            return live_types;
        }
    }
}
