/*
 * Adds data to the inherited retcode, msg and message; data is null when absent.
 */
package edu.fenmerel.cn.info;

/**
 * Response wrapper: a return code, a message under msg or message, and one value of type T in data.
 */
public class ReponseDataInfo<T> extends ReponseInfo {

    private T data;

    public T getData() {
        return data;
    }
}
