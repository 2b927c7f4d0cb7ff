/*
 * Holds one exam's timetable, built in a single constructor call; only the list of papers has a
 * getter, and it returns the stored list itself, so a caller that changes that list changes this
 * timetable.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

import java.util.ArrayList;

/**
 * The timetable of one exam for one class: its papers.
 */
public class ExamTimetable {

    private Integer trno;
    private String exam_name;
    private String standard;
    private ArrayList<ExamTimetableDetails> exam_details;

    public ExamTimetable(Integer trno, String exam_name, String standard, ArrayList<ExamTimetableDetails> exam_details) {
        this.trno = trno;
        this.exam_name = exam_name;
        this.standard = standard;
        this.exam_details = exam_details;
    }

    public ArrayList<ExamTimetableDetails> getExam_details() {
        return exam_details;
    }
}
