/*
 * Read-only reply for the home banners; retlist stays null when the response has no such key.
 */
package edu.fenmerel.cn.info;

import java.util.List;

/**
 * Response of getsliders: the home banner entries in retlist.
 */
public class BannerInfo {

    private int retcode;
    private String msg;
    private List<BannerDetail> retlist;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public List<BannerDetail> getRetlist() {
        return retlist;
    }

    /**
     * One banner: image, type (1 web link, 2 course topic id) and the url or id.
     */
    public static class BannerDetail {

        private String thumb;
        private int types;
        /**
         * A web address when types is 1, or a course topic id as text when types is 2.
         */
        private String url;

        public String getThumb() {
            return thumb;
        }

        public int getTypes() {
            return types;
        }

        public String getUrl() {
            return url;
        }
    }
}
