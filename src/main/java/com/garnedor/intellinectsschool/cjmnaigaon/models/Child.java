/*
 * Holds one child's details, all eight strings filled by the constructor and exposed only through
 * getters, so nothing changes a child once it is built.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * One child of the logged-in user, as listed in the login response's childData.
 */
public class Child {

    /**
     * The id is a String here, while Homework and Message number their rows with an int.
     */
    private String id;
    private String child_name;
    private String child_class;
    private String child_division;
    private String child_dp;
    private String attendanceType;
    private String garnedorID;
    private String schoolBoard;

    /**
     * The arguments follow the declaration order, and with eight adjacent String parameters the
     * compiler cannot catch two swapped arguments, so callers must keep this exact order.
     */
    public Child(String id, String child_name, String child_class, String child_division, String child_dp,
                 String attendanceType, String garnedorID, String schoolBoard) {
        this.id = id;
        this.child_name = child_name;
        this.child_class = child_class;
        this.child_division = child_division;
        this.child_dp = child_dp;
        this.attendanceType = attendanceType;
        this.garnedorID = garnedorID;
        this.schoolBoard = schoolBoard;
    }

    public String getId() {
        return id;
    }

    public String getChild_name() {
        return child_name;
    }

    public String getChild_class() {
        return child_class;
    }

    public String getChild_division() {
        return child_division;
    }

    public String getChild_dp() {
        return child_dp;
    }

    public String getAttendanceType() {
        return attendanceType;
    }

    public String getGarnedorID() {
        return garnedorID;
    }

    public String getSchoolBoard() {
        return schoolBoard;
    }
}
