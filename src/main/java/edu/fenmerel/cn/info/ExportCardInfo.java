/*
 * Reuses its parent's hasnext and retlist paging, with each retlist entry an export record.
 */
package edu.fenmerel.cn.info;

import java.util.List;

/**
 * One page of card exports.
 */
public class ExportCardInfo extends ReponseListInfo<ExportCardInfo.RetListInfo> {

    /**
     * One export: count, time and the exported cards.
     */
    public static class RetListInfo {

        /**
         * nums is read as sent; nothing here ties it to the size of cards.
         */
        private int nums;
        private String created_at;
        private List<CardItems> cards;

        public int getNums() {
            return nums;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<CardItems> getCards() {
            return cards;
        }
    }
}
