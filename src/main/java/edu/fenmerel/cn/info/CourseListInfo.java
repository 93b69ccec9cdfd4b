package edu.fenmerel.cn.info;

import java.util.List;

/**
 * One page of purchasable courses.
 */
public class CourseListInfo {

    private boolean hasnext;
    private List<CourseItem> retlist;

    public boolean isHasnext() {
        return hasnext;
    }

    public List<CourseItem> getRetlist() {
        return retlist;
    }
}
