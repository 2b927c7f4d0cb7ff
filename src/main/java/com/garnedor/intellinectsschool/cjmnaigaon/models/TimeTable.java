/*
 * Groups the rows of one class timetable with its class and division; setTimetableDetails stores
 * the list reference it is given, so rows the caller adds to that list afterwards also appear
 * here.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

import java.util.ArrayList;

/**
 * The class timetable of one class and division.
 */
public class TimeTable {

    private int trno;
    private String standard;
    private String division;
    private ArrayList<TimeTableDetails> timetableDetails;

    public void setTrno(int trno) {
        this.trno = trno;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setTimetableDetails(ArrayList<TimeTableDetails> timetableDetails) {
        this.timetableDetails = timetableDetails;
    }
}
