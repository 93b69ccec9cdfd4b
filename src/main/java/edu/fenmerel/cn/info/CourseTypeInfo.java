/*
 * Serves both as a plain course entry (id, name, thumb, desc, students, is_role) and as a history
 * row, where course_id and the course__ fields name the course and chapter points at the last
 * chapter read. All fields are read-only, so which group is filled depends only on the reply that
 * supplied the object.
 */
package edu.fenmerel.cn.info;

/**
 * A course or course category; the course__ and chapter fields are set in reading history rows.
 */
public class CourseTypeInfo {

    private long id;
    private String name;
    private String thumb;
    private String desc;
    private int students;
    private int is_role;
    private long course_id;
    private String course__name;
    private String course__thumb;
    private int course__is_show;
    private int progress;
    private String updated_at;
    /**
     * Null when the reply has no chapter object, so history code must check it before reading the
     * chapter name or sort.
     */
    private Chapter chapter;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDesc() {
        return desc;
    }

    public int getStudents() {
        return students;
    }

    public int getIs_role() {
        return is_role;
    }

    public long getCourse_id() {
        return course_id;
    }

    public String getCourse__name() {
        return course__name;
    }

    public String getCourse__thumb() {
        return course__thumb;
    }

    public int getCourse__is_show() {
        return course__is_show;
    }

    public int getProgress() {
        return progress;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public Chapter getChapter() {
        return chapter;
    }

    /**
     * The chapter last read: its name and sort number.
     */
    public static class Chapter {

        private String chapter__name;
        private long chapter__sort;

        public String getChapter__name() {
            return chapter__name;
        }

        public long getChapter__sort() {
            return chapter__sort;
        }
    }
}
