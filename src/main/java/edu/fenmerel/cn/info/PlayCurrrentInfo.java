/*
 * Small mutable record that ties an id, a course id and a catalogue id to a long playCurrent
 * value. The four-argument constructor fills all of them, the no-argument one leaves all four at
 * 0, and the setters change each one afterwards.
 */
package edu.fenmerel.cn.info;

public class PlayCurrrentInfo {
    private long id ;
    private long courseid;
    private long catalogueId;
    private long playCurrent;
    /**
     * The argument order is id, courseid, catalogueId, playCurrent. All four are long, so swapped
     * arguments still compile.
     */
    public PlayCurrrentInfo(long id , long courseid, long catalogueId, long playCurrent){
        this.id=id;
        this.courseid=courseid;
        this.catalogueId=catalogueId;
        this.playCurrent=playCurrent;
    }

    public PlayCurrrentInfo(){

    }

    public long getCourseid() {
        return courseid;
    }

    public void setCourseid(long courseid) {
        this.courseid = courseid;
    }

    public long getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(long catalogueId) {
        this.catalogueId = catalogueId;
    }

    public long getPlayCurrent() {
        return playCurrent;
    }

    public void setPlayCurrent(long playCurrent) {
        this.playCurrent = playCurrent;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
