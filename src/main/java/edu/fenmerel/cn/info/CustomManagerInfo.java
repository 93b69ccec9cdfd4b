/*
 * Models a paged response: data holds a list of CustomItem records with the page count, the
 * current page index and next and previous flags, wrapped with a return code and two text fields,
 * message and msg. The paging holder and the record type are non-static inner classes, so each of
 * their instances is bound to an enclosing CustomManagerInfo.
 */
package edu.fenmerel.cn.info;

import java.util.List;

public class CustomManagerInfo {

    private CustomManagers data;
    /**
     * message and msg are separate fields and nothing here copies one into the other, so reading
     * only one may give null when the text is in the other.
     */
    private String message;
    private int retcode;
    private String msg;

    public CustomManagers getData() {
        return data;
    }

    public void setData(CustomManagers data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Because it is an inner class, creating one directly needs an outer instance, written
     * outer.new CustomManagers(), unlike the static CourseDetailInfo.CourseItem.
     */
    public class CustomManagers {

        private int total_page;
        /**
         * An int here, while AccountSuccessInfo stores a value with the same name as a String.
         */
        private int curpageidx;
        private boolean hasnext;
        private boolean hasprevious;
        private List<CustomItem> retlist;

        public List<CustomItem> getRetlist() {
            return retlist;
        }

        public void setRetlist(List<CustomItem> retlist) {
            this.retlist = retlist;
        }

        public int getCurpageidx() {
            return curpageidx;
        }

        public void setCurpageidx(int curpageidx) {
            this.curpageidx = curpageidx;
        }

        public boolean isHasnext() {
            return hasnext;
        }

        public void setHasnext(boolean hasnext) {
            this.hasnext = hasnext;
        }

        public boolean isHasprevious() {
            return hasprevious;
        }

        public void setHasprevious(boolean hasprevious) {
            this.hasprevious = hasprevious;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

    }

    public class CustomItem {

        /**
         * id is a long while student_id is an int, so values above Integer.MAX_VALUE fit only in
         * id, and moving one into the other needs a cast.
         */
        private long id;
        /**
         * The double underscore in student__nick_name, student__avatar and student__mobile is part
         * of each field and accessor name, so any lookup by name must spell it exactly.
         */
        private String student__nick_name;
        private String student__avatar;
        private int student_id;
        private String parent_name;
        /**
         * consumption is a double, while first_pay and created_at are plain Strings that are not
         * parsed or checked here.
         */
        private double consumption;
        private String first_pay;
        private String created_at;

        private String student__mobile;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getStudent__nick_name() {
            return student__nick_name;
        }

        public void setStudent__nick_name(String student__nick_name) {
            this.student__nick_name = student__nick_name;
        }

        public String getStudent__avatar() {
            return student__avatar;
        }

        public void setStudent__avatar(String student__avatar) {
            this.student__avatar = student__avatar;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public int getStudent_id() {
            return student_id;
        }

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }

        public String getParent_name() {
            return parent_name;
        }

        public void setParent_name(String parent_name) {
            this.parent_name = parent_name;
        }

        public double getConsumption() {
            return consumption;
        }

        public void setConsumption(double consumption) {
            this.consumption = consumption;
        }

        public String getFirst_pay() {
            return first_pay;
        }

        public void setFirst_pay(String first_pay) {
            this.first_pay = first_pay;
        }

        public String getStudent__mobile() {
            return student__mobile;
        }

        public void setStudent__mobile(String student__mobile) {
            this.student__mobile = student__mobile;
        }
    }
}
