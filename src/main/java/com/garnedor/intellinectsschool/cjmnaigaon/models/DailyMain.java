/*
 * Groups one month's DailyDetails under a month and year; the setter stores the list reference it
 * is given, so later changes to that list show through getMArrDailyDetails.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

import java.util.ArrayList;

/**
 * One month of daily attendance.
 */
public class DailyMain {

    private int month;
    private int year;
    private ArrayList<DailyDetails> mArrDailyDetails;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public ArrayList<DailyDetails> getMArrDailyDetails() {
        return mArrDailyDetails;
    }

    public void setMArrDailyDetails(ArrayList<DailyDetails> mArrDailyDetails) {
        this.mArrDailyDetails = mArrDailyDetails;
    }
}
