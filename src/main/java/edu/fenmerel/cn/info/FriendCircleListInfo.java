/*
 * Adds one head value to the hasnext and retlist page, so all posts on a page share the avatar
 * held by that page object.
 */
package edu.fenmerel.cn.info;

/**
 * One page of friend-circle posts with the avatar shown on every post.
 */
public class FriendCircleListInfo extends ReponseListInfo<FriendCircleListInfo.FriendCircleItem> {

    private String head;

    public String getHead() {
        return head;
    }

    /**
     * One post: text, comma separated images or a video and its shape (1 wide).
     */
    public static class FriendCircleItem {

        private String content;
        private String created_at;
        /**
         * The string "a.jpg,b.jpg" splits into two image addresses, and a post may use video
         * instead; shape stays 0 when absent.
         */
        private String imgs;
        private String video;
        private int shape;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getImgs() {
            return imgs;
        }

        public String getVideo() {
            return video;
        }

        public int getShape() {
            return shape;
        }
    }
}
