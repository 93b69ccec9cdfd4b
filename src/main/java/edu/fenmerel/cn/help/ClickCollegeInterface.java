/*
 * Callback contract handing a CollegeDetailInfo and an int typeTitle to implementers.
 */
package edu.fenmerel.cn.help;

import edu.fenmerel.cn.info.CollegeDetailInfo;

public interface ClickCollegeInterface {
    void setType(CollegeDetailInfo infoBean, int typeTitle);
}
