package edu.fenmerel.cn.info;

/**
 * One page of purchasable courses.
 */
public class CourseListInfo extends ReponseListInfo<CourseItem> {
}
