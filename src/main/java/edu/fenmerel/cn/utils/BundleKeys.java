/*
 * Defines fixed key strings for name-value storage such as a Bundle, each value being its
 * constant's name in lower case. Writers and readers must use the same constant, since a value
 * stored under one spelling is not found under another.
 */
package edu.fenmerel.cn.utils;

public class BundleKeys {

    public static final String GOODS_INFO = "goods_info";
    public static final String AUDIO_OR_VIDEO = "audio_or_video";
    public static final String PLAY_POSITION = "play_position";
    public static final String PLAY_STATE = "play_state";
    public static final String MCC = "mcc";
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String OPEN_ID = "open_id";
    public static final String TITLE = "title";
    public static final String LIST = "list";
    public static final String URL_BACKGROUND = "url_background";
    /**
     * URL_ and URI_ keys differ by one letter and name separate entries, so "url_background" and
     * "uri_background" never overlap. All values in this class are distinct.
     */
    public static final String URI_BACKGROUND = "uri_background";
    public static final String URL = "url";
    public static final String TYPE = "type";
    public static final String URL_COVER = "url_cover";
    public static final String SUB_TITLE = "sub_title";
    public static final String INFO = "info";
    public static final String URI_IMAGE = "uri_image";
    public static final String URI_CODE = "uri_code";
    public static final String COURSE_ID = "course_id";
    public static final String POSITION = "position";
    public static final String COURSE_NAME = "course_name";
    public final static String PATH_IMAGE = "path_image";
    public final static String TIME = "time";
    public final static String PROCESS = "process";
    public final static String PHONE = "phone";
    public final static String PASSWORD = "password";
    public final static String CODE = "code";
    public static final String CARD_NUMBER = "card_number";
    public static final String BANK_CODE = "bank_code";
    public final static String STATUS = "status";
    public final static String MONEY = "money";
    public final static String MONTH = "month";
    public final static String YEAR = "year";


}
