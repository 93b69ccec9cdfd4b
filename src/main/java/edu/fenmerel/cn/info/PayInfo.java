/*
 * Carries a pay reply with two alternatives side by side, orderstring for Alipay and wechat_params
 * for WeChat Pay; a caller reads whichever matches the chosen method, and the other may be null.
 */
package edu.fenmerel.cn.info;

/**
 * Response of a pay request: the Alipay order string or the WeChat Pay parameters.
 */
public class PayInfo {

    private int retcode;
    private String msg;
    private String orderstring;
    private WechatParams wechat_params;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderstring() {
        return orderstring;
    }

    public WechatParams getWechat_params() {
        return wechat_params;
    }

    /**
     * The parameters of a WeChat Pay request.
     */
    public static class WechatParams {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is a String, not a number, so it passes through unchanged; sign is read as
         * received, and nothing here checks it.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
