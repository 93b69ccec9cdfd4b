/*
 * Holds a course-search response whose data is the shared ReponseListInfo page typed to
 * CourseTypeInfo, with the status code and message beside it.
 */
package edu.fenmerel.cn.info;

/**
 * Response of a course search: one page of courses in data.
 */
public class SearchListInfo {

    private int retcode;
    private String msg;
    private ReponseListInfo<CourseTypeInfo> data;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public ReponseListInfo<CourseTypeInfo> getData() {
        return data;
    }
}
