package edu.fenmerel.cn.info;

/**
 * Response wrapper: a return code, a message under msg or message, and one value of type T in data.
 */
public class ReponseDataInfo<T> {

    private int retcode;
    private String msg;
    private String message;
    private T data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
