/*
 * Holds one month's attendance figures, all four set once in the constructor and only read back
 * through getters, so a changed figure needs a new object.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * One month of the profile's attendance summary; monthPos is the month's number (1-12).
 */
public class AttendanceContract {

    private String month;
    private String presentDays;
    private String workingDays;
    /**
     * This is the one numeric field, while the day counts stay strings, so any sum or ratio of
     * them needs parsing first.
     */
    private int monthPos;

    public AttendanceContract(String month, String presentDays, String workingDays, int monthPos) {
        this.month = month;
        this.presentDays = presentDays;
        this.workingDays = workingDays;
        this.monthPos = monthPos;
    }

    public String getMonth() {
        return month;
    }

    public String getPresentDays() {
        return presentDays;
    }

    public String getWorkingDays() {
        return workingDays;
    }

    public int getMonthPos() {
        return monthPos;
    }
}
