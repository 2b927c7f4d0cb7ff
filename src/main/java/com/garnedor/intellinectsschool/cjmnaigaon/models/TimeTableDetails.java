/*
 * Holds one row of a timetable: one time slot and the subject for each day from Monday to
 * Saturday. Each field has its own setter, and its getter returns it unchanged.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * One row of a class timetable: the time and the subject of each weekday.
 */
public class TimeTableDetails {

    private String time;
    /**
     * Each weekday field stays null until its setter runs, so a reader should expect null for a
     * day the row leaves out.
     */
    private String mon;
    private String tue;
    private String wed;
    private String thur;
    private String fri;
    private String sat;
    private String period;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMon() {
        return mon;
    }

    public void setMon(String mon) {
        this.mon = mon;
    }

    public String getTue() {
        return tue;
    }

    public void setTue(String tue) {
        this.tue = tue;
    }

    public String getWed() {
        return wed;
    }

    public void setWed(String wed) {
        this.wed = wed;
    }

    public String getThur() {
        return thur;
    }

    public void setThur(String thur) {
        this.thur = thur;
    }

    public String getFri() {
        return fri;
    }

    public void setFri(String fri) {
        this.fri = fri;
    }

    public String getSat() {
        return sat;
    }

    public void setSat(String sat) {
        this.sat = sat;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
