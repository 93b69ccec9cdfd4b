/*
 * Read-only holder for the url field of an image's JSON string.
 */
package edu.fenmerel.cn.info;

/**
 * An image stored as a JSON string: its url.
 */
public class ThumbInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
