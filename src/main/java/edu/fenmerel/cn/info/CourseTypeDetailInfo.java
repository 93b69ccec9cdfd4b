/*
 * Wraps one category course page: retcode and message sit at the top, and the courses are reached
 * through data.getRetlist().
 */
package edu.fenmerel.cn.info;

/**
 * Response of a category course list: one page of courses in data.
 */
public class CourseTypeDetailInfo {

    private int retcode;
    private String message;
    private ReponseListInfo<CourseTypeInfo> data;

    public int getRetcode() {
        return retcode;
    }

    public String getMessage() {
        return message;
    }

    public ReponseListInfo<CourseTypeInfo> getData() {
        return data;
    }
}
