/*
 * Read-only holder for one template tab; url is a list of CardBillImageItem, each wrapping one
 * image address in its own url field, so two levels of url must be read.
 */
package edu.fenmerel.cn.info;

import java.util.List;

/**
 * One poster template tab of a card: its anchor title and the images under url.
 */
public class CardBillInfo {

    private String anchor;
    private List<CardBillImageItem> url;

    public String getAnchor() {
        return anchor;
    }

    public List<CardBillImageItem> getUrl() {
        return url;
    }

    /**
     * One image of a poster template tab: its url.
     */
    public static class CardBillImageItem {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
