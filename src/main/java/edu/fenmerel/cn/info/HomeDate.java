/*
 * Groups one BannerInfo, two CourseTypeInfo lists (categories and recommend) and a list of
 * CharterItem. It only stores and returns references, so a list passed to a setter is the same
 * object a getter later returns.
 */
package edu.fenmerel.cn.info;

import com.zenbetec.base.view.CharterItem;

import java.util.List;

public class HomeDate {

    private BannerInfo bannerInfo;
    private List<CourseTypeInfo> categories;
    private List<CourseTypeInfo> recommend;
    private List<CharterItem> experience;

    public BannerInfo getBannerInfo() {
        return bannerInfo;
    }

    public void setBannerInfo(BannerInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public List<CourseTypeInfo> getCategories() {
        return categories;
    }

    public void setCategories(List<CourseTypeInfo> categories) {
        this.categories = categories;
    }

    public List<CourseTypeInfo> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<CourseTypeInfo> recommend) {
        this.recommend = recommend;
    }

    public List<CharterItem> getExperience() {
        return experience;
    }

    public void setExperience(List<CharterItem> experience) {
        this.experience = experience;
    }
}
